/*
 * Lets the user paint freehand strokes over a picture scaled to fit the screen, then exports the
 * result. setBitmap must run first: it sizes the view, draws the scaled picture into strokeBitmap,
 * and creates an empty overlayBitmap that receives every stroke. onTouchEvent grows one Path per
 * gesture and redraws it onto the overlay after each event. onDraw and exportBitmap both stack the
 * overlay on the picture. Erase mode sets the stroke paint to CLEAR, so strokes remove overlay
 * pixels and reveal the untouched picture beneath.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsanex.meitu.R;

public class FreeDrawView extends View implements View.OnClickListener {

	/**
	 * Holds the scaled source picture; strokes are never drawn into it.
	 */
	private Bitmap strokeBitmap;
	private Bitmap overlayBitmap;
	private Canvas strokeCanvas;
	private Canvas overlayCanvas;
	private Path path;
	private Paint bitmapPaint;
	private Paint strokePaint;
	private Paint scalePaint;
	private Matrix scaleMatrix = new Matrix();
	private float lastX;
	private float lastY;
	private int bitmapWidth = 0;
	private int bitmapHeight = 0;
	
	private boolean eraseMode = false;
	private int strokeColor = Color.WHITE;

	public FreeDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public FreeDrawView(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * The default stroke color, kept in strokeColor, is the last entry of draw_text_colors.
	 */
	private void initPaints() {
		// The color array must be non-empty, since its last entry is read unchecked.
		int[] colors = getResources().getIntArray(R.array.draw_text_colors);
		path = new Path();
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokeColor = colors[colors.length - 1];
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(12);
		scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setClickable(true);
		setOnClickListener(this);
	}

	public final Bitmap exportBitmap() {
		// The size comes from setBitmap; with no bitmap set, both dimensions are 0 and
		// Bitmap.createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(strokeBitmap,0,0, bitmapPaint);
		canvas.drawBitmap(overlayBitmap,0,0, bitmapPaint);
		return bitmap;
	}

	public final void setStrokeColor(final int color) {
		this.strokeColor = color;
		strokePaint.setColor(color);
	}

	/**
	 * Uses the same fit-and-never-enlarge scale as the text view, but the board here is 20 px
	 * narrower than the screen rather than 30.
	 */
	public final void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			int board_width = (getContext().getResources().getDisplayMetrics().widthPixels - 20);
			int board_height = (getContext().getResources().getDisplayMetrics().heightPixels - 300);

			float sourceWidth = bitmap.getWidth();
			float sourceHeight = bitmap.getHeight();

			float scale = 0.0f;
			scale = Math
					.min((board_width > sourceWidth ? sourceWidth : board_width) / sourceWidth,
							(board_height > sourceHeight ? sourceHeight : board_height)
									/ sourceHeight);
			if (scale > 1) {
				scale = 1;
			}

			bitmapWidth = Math.round(bitmap.getWidth() * scale);
			bitmapHeight = Math.round(bitmap.getHeight() * scale);

			scaleMatrix.setScale(scale, scale, 0, 0);

			this.getLayoutParams().width = bitmapWidth;
			this.getLayoutParams().height = bitmapHeight;

			strokeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			strokeCanvas = new Canvas(strokeBitmap);
			// The draw filter turns on anti-aliasing and bitmap filtering for the scaled picture
			// draw.
			strokeCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			strokeCanvas.drawBitmap(bitmap, scaleMatrix, scalePaint);

			overlayBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			overlayCanvas = new Canvas(overlayBitmap);
			overlayCanvas.drawColor(Color.TRANSPARENT);

		}
	}

	public final void setEraseMode(boolean eraseMode) {
		this.eraseMode = eraseMode;
		if(this.eraseMode) {
			strokePaint.setColor(strokeColor);
			// With CLEAR the color has no effect; setting the Xfermode to null restores normal
			// painting.
			strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		else {
			strokePaint.setColor(strokeColor);
			strokePaint.setXfermode(null);
		}
	}
	
	public final void setStrokeWidth(int strokeWidth) {
		this.strokePaint.setStrokeWidth(strokeWidth);
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
		canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the scaled picture size to the superclass instead of the measured size.
		super.onSizeChanged(bitmapWidth, bitmapHeight, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			overlayCanvas.drawPath(path, strokePaint);
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			// Moves under 4 px on both axes add no segment. Otherwise the curve uses the previous
			// point as control and ends at the midpoint: (10,10) then (20,14) gives quadTo(10,10,
			// 15,12).
			if (dx >= 4 || dy >= 4) {
				path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
				lastX = x;
				lastY = y;
			}
			// The whole path is repainted onto the overlay on every move, even when no segment was
			// added.
			overlayCanvas.drawPath(path, strokePaint);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Finishes with a straight line to the last accepted point, then clears the path for
			// the next gesture.
			path.lineTo(lastX, lastY);
			overlayCanvas.drawPath(path, strokePaint);
			path.reset();
			invalidate();
			break;
		}
		return true;
	}

}
