package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.lorsanex.meitu.update.BitmapUtil;

/**
 * Draws a movable image into an offscreen canvasBitmap through the canvas field, and onDraw only
 * copies that bitmap to the screen. onSizeChanged must run before refreshImage or any touch,
 * because it creates canvas and image.
 */
public final class DraggableImageView extends View {

	private PuzzlePiece image = null;

	private float touchDownX = 0.0f;
	private float touchDownY = 0.0f;

	private float offsetX = 0.0f;
	private float offsetY = 0.0f;

	// Draggable?
	private boolean dragging = true;

	// Record model in the translate,scale,rotate
	float[] lastPoint = new float[2];
	float[] touchPoint = new float[2];
	float[] scratchPoint = new float[2];
	
	private float defaultWidth = 480;
	private float defaultHeight = 480;

	// Path of source image
	private String imagePath = "";

	private float minScaleX = 0;
	private float minScaleY = 0;

	// Set again when the finger is lifted
	private boolean settled = true;

	// Initial after translate
	private float initialTranslateX = 0;
	private float initialTranslateY = 0;
	private float imageWidth = 0;
	private float imageHeight = 0;

	// Size of this view
	private float viewWidth = 0;
	private float viewHeight = 0;

	private Bitmap canvasBitmap;

	private Canvas canvas;

	private int type;
	private int quality;

	public DraggableImageView(Context context, String imagePath,
			int containerWidth, int containerHeight, Bitmap canvasBitmap,
			int type, int quality) {
		super(context);
		this.viewWidth = containerWidth;
		this.viewHeight = containerHeight;
		this.imagePath = imagePath;
		if(this.canvasBitmap!=null && !this.canvasBitmap.isRecycled()){
			this.canvasBitmap.recycle();
		}
		this.canvasBitmap = canvasBitmap;
		this.type = type;
		this.quality = quality;
	}

	/**
	 * Move image matrix to position
	 * 
	 * @return the new translation values
	 */
	private static float[] moveMatrixTo(float cX, float cY, float aimX,
			float aimY, Matrix matrix) {
		// Sets only the translation, so that the local point (cX, cY) lands on (aimX, aimY); scale
		// and skew are kept. With scale 2, no skew, cX 50 and aimX 300, translateX is 300 - 100 =
		// 200.
		float[] offset = new float[2];
		float[] matrixValue = new float[9];
		matrix.getValues(matrixValue);
		// Matrix:
		// MSCALE_X MSKEW_X MTRANS_X
		// MSKEW_Y MSCALE_Y MTRANS_Y
		// MPERSP_0 MPERSP_1 MPERSP_2
		//
		float translateX = aimX - matrixValue[Matrix.MSCALE_X] * cX - matrixValue[Matrix.MSKEW_X]
				* cY;
		float translateY = aimY - matrixValue[Matrix.MSKEW_Y] * cX - matrixValue[Matrix.MSCALE_Y]
				* cY;
		matrixValue[Matrix.MTRANS_X] = translateX;
		matrixValue[Matrix.MTRANS_Y] = translateY;
		matrix.setValues(matrixValue);

		// Return appended
		offset[0] = translateX;
		offset[1] = translateY;
		return offset;
	}

	// Keeps the image inside the view, reloading it when it became too small
	private void clampToBounds() {

		// The image fell below the size recorded in onSizeChanged, so it is decoded again at that
		// size and its stored values are restored.
		if (image.getWidth() < imageWidth || image.getHeight() < imageHeight) {
			// **Recompute the scale
			image.setSourceWidth(imageWidth);
			image.setSourceHeight(imageHeight);
			// Decode bitmap section
			Bitmap bitmap = image.getBitmap();
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				// The old pixels are freed before the new decode, so both are never held at once.
				bitmap.recycle();
			}
			Bitmap tempBitmap = BitmapUtil.decodeToFit(image.getPath(),
					(int) viewWidth, (int) viewHeight);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap,
					(int) imageWidth, (int) imageHeight, false);
			image.setBitmap(scaledBitmap);
			// createScaledBitmap may hand back the source itself
			if (scaledBitmap != tempBitmap) {
				tempBitmap.recycle();
			}
			// Reset matrix for centering
			float pX = image.getWidth() / 2;
			float pY = image.getHeight() / 2;
			float aX = image.getX();
			float aY = image.getY();

			Matrix mat = image.getMatrix();
			float vals[] = new float[9];
			mat.getValues(vals);

			// Matrix:
			// MSCALE_X MSKEW_X MTRANS_X
			// MSKEW_Y MSCALE_Y MTRANS_Y
			// MPERSP_0 MPERSP_1 MPERSP_2

			// Set proper translate of matrix
			vals[Matrix.MTRANS_X] = aX - pX;
			vals[Matrix.MTRANS_Y] = aY - pY;

			mat.setValues(vals);

			// And reset our values

			image.setX(initialTranslateX);
			image.setY(initialTranslateY);
			image.getMatrix().preTranslate(
					image.getTranslate(1) - (image.getWidth() / 2),
					image.getTranslate(2) - (image.getHeight() / 2));
			return;
		}

		// Each check below moves the matrix with moveMatrixTo and stores the new value with
		// setX/setY. Later checks read those updated values, so their order matters.
		float w = image.getWidth() / 2;
		float h = image.getHeight() / 2;

		// **Recompute the translate
		if (w < image.getX()) {
			moveMatrixTo(image.getWidth() / 2, image.getHeight() / 2, w,
					image.getY(), image.getMatrix());
			image.setX(w);
		}
		if (h < image.getY()) {
			moveMatrixTo(image.getWidth() / 2, image.getHeight() / 2,
					image.getX(), h, image.getMatrix());
			image.setY(h);
		}
		// The right and bottom limits depend on viewWidth and viewHeight, which onSizeChanged
		// refreshes.
		if ((image.getWidth() + image.getX()) < (w + viewWidth)) {
			moveMatrixTo(image.getWidth() / 2, image.getHeight() / 2, viewWidth
					- (image.getWidth() / 2), image.getY(), image.getMatrix());
			image.setX(viewWidth - (image.getWidth() / 2));
		}
		if ((image.getHeight() + image.getY()) < (h + viewHeight)) {
			moveMatrixTo(image.getWidth() / 2, image.getHeight() / 2,
					image.getX(), viewHeight - (image.getHeight() / 2),
					image.getMatrix());
			image.setY(viewHeight - (image.getHeight() / 2));
		}
	}

	/** Clamp & Redraw image **/
	public void refreshImage() {
		clampToBounds();
		// Draws over the current canvas contents without clearing it first.
		canvas.drawBitmap(image.getBitmap(), image.getMatrix(), null);
	}

	/**
	 * Replaces the bitmap this view draws
	 */
	public void setCanvasBitmap(Bitmap bmp) {
		// The old bitmap is not recycled here. canvas draws into the new bitmap from now on.
		this.canvasBitmap = bmp;
		this.canvas = new Canvas(bmp);
	}
	
	public Bitmap getCanvasBitmap() {
		return canvasBitmap;
	}
	
	public Bitmap getImageBitmap() {
		return image.getBitmap();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Recycles the caller's bitmap too. After detach, getCanvasBitmap and getImageBitmap
		// return recycled bitmaps.
		if((canvasBitmap!=null)&&(!canvasBitmap.isRecycled()))
		{			
			canvasBitmap.recycle();
		}
		
		if(image!=null){
			Bitmap bitmap = image.getBitmap();
			if((bitmap!=null)&&(!bitmap.isRecycled()))
			{
				bitmap.recycle();
			}
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(canvasBitmap, 0, 0, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;

		// canvas is rebuilt on every size change and bound to the current canvasBitmap.
		canvas = new Canvas(canvasBitmap);

		Bitmap source = BitmapUtil.decodeToFit(this.imagePath, w, h);//本地的那个
		float sourceWidth = source.getWidth();
		float sourceHeight = source.getHeight();

		// The smaller ratio decides the scale so that the image covers the view. A 1000x500 source
		// in a 500x500 view gives sX 2 and sY 1, so it is scaled to height: 1000x500.
		float sX = sourceWidth / viewWidth;
		float sY = sourceHeight / viewHeight;

		/******
		 * Create scaled bitmap to make source image fit to container size
		 */
		try {
			Bitmap scaled;
			if (sX <= sY) {
				// Scale image to width
				scaled = Bitmap.createScaledBitmap(source, w,
						(int) (sourceHeight / sX), true);
			} else {
				// Scale image to height
				scaled = Bitmap.createScaledBitmap(source,
						(int) (sourceWidth / sY), h, true);
			}
			// createScaledBitmap may hand back the source itself
			if (scaled != source) {
				source.recycle();
			}
			source = scaled;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		/******
		 * Initialize image's PuzzlePiece
		 */
		if (image != null) {
			// Repeated size changes would otherwise leak the previous image's pixels.
			Bitmap bitmap = image.getBitmap();
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
		}
		
		// The last two arguments come to minus a quarter of each side. For example, a width of 800
		// gives 400 * 1.5 = 600, and -600 + 400 = -200. The division is integer division before
		// the 1.5f factor.
		image = new PuzzlePiece(source, 0, 0 - (source.getWidth() / 2 * 1.5f)
				+ (source.getWidth() / 2), 0 - (source.getHeight() / 2 * 1.5f)
				+ (source.getHeight() / 2));
		image.setSourceWidth(image.getBitmap().getWidth());
		image.setSourceHeight(image.getBitmap().getHeight());
		image.setPath(imagePath);

		/******
		 * Reset the field of 'canvas' to empty
		 */
		canvas.drawColor(Color.WHITE);
		image.getMatrix().preTranslate(
				image.getTranslate(1) - (image.getWidth() / 2),
				image.getTranslate(2) - (image.getHeight() / 2));

		// Snapshot that the reload branch of clampToBounds restores.
		this.initialTranslateX = image.getTranslate(1);
		this.initialTranslateY = image.getTranslate(2);
		this.imageWidth = image.getWidth();
		this.imageHeight = image.getHeight();

		clampToBounds();
		canvas.drawBitmap(image.getBitmap(), image.getMatrix(), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Get the proper value of translate
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.touchDownX = event.getX();
			this.touchDownY = event.getY();
			// Keeps the finger's offset from the image centre, so the image does not jump under
			// the finger.
			offsetX = image.getTranslate(1) - event.getX();
			offsetY = image.getTranslate(2) - event.getY();
			dragging = true;
		}

		// Validate whether moving and dragging is allow
		if (event.getAction() == MotionEvent.ACTION_MOVE && dragging
				&& (event.getPointerCount() == 1)) {

			// Drag
			touchDownX = event.getX();
			touchDownY = event.getY();

			// Redraw the content of canvas bitmap
			canvas.drawColor(Color.WHITE);
			image.getMatrix().preTranslate(0, 0);
			canvas.drawBitmap(image.getBitmap(), image.getMatrix(), null);

			// === Check Press Zone ===
			float[] points = { touchDownX, touchDownY };
			float imageX = image.getX();
			float imageY = image.getY();
			Matrix m = image.getMatrix();

			float[] vec = new float[2];
			float[] vecValue = new float[9];
			m.getValues(vecValue);
			// Applies the matrix's scale and skew around image X/Y. The translation terms are not
			// used.
			vec[0] = imageX + (vecValue[Matrix.MSCALE_X] * (points[0] - imageX) - vecValue[Matrix.MSKEW_X]
					* (points[1] - imageY));
			vec[1] = imageY + ((-vecValue[Matrix.MSKEW_Y] * (points[0] - imageX) + vecValue[Matrix.MSCALE_Y]
					* (points[1] - imageY)));

			touchPoint = vec;
			// The image moves only while the mapped touch stays within half its size of the
			// centre.
			if ((Math.abs(touchPoint[0] - image.getTranslate(1)) < (image
					.getWidth() / 2))
					&& (Math.abs(touchPoint[1] - image.getTranslate(2)) < (image
							.getHeight() / 2))) {
				lastPoint = moveMatrixTo(image.getWidth() / 2,
						image.getHeight() / 2, touchDownX + offsetX, touchDownY
								+ offsetY, image.getMatrix());
				canvas.drawBitmap(image.getBitmap(), image.getMatrix(), null);
				// Stores the new centre so the next hit test and clamp use it.
				image.setX(touchDownX + offsetX);
				image.setY(touchDownY + offsetY);
			} else {
				image.getMatrix().preTranslate(0, 0);
				canvas.drawBitmap(image.getBitmap(), image.getMatrix(), null);
			}

		}

		// Touch up
		if (event.getAction() == MotionEvent.ACTION_UP) {
			offsetX = 0;
			offsetY = 0;
			dragging = false;
			settled = true;
			// Clamps only on release, so the image may pass the bounds while being dragged.
			clampToBounds();
			canvas.drawBitmap(image.getBitmap(), image.getMatrix(), null);
		}

		invalidate();
		// Always consumes the event, so MOVE and UP keep arriving after DOWN.
		return true;
	}

}
