/*
 * Draws a source picture scaled to fit the screen, with movable, resizable and rotatable text
 * lines on top, and exports both as one bitmap. The lines come from a static array. layoutLines
 * builds one horizontal path and one touch box per line around a center point. relayoutLines
 * rebuilds them after a size change and maps them through the accumulated rotation matrix.
 * onTouchEvent drives all changes: dragging the text moves it, dragging the handle or pinching
 * rescales and rotates it, and two quick taps ask the listener to edit. setSourceBitmap must run
 * before drawing or export, since both read the bitmap and scale it sets.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorsanex.meitu.R;

import java.util.ArrayList;

public class CustomTextDrawView extends View {

	private TextDrawCallback listener;
	/**
	 * True only while exportBitmap runs; onDraw skips the handle image while it is set.
	 */
	private boolean exporting;
	/**
	 * Set once the text differs from the built-in default text; exportBitmap draws the text only
	 * when this is true and then clears it.
	 */
	private boolean textChanged;

	private Bitmap moveHandle;

	private RectF layoutBounds = new RectF();
	private RectF handleBounds = new RectF();
	/**
	 * Union of the per-line touch boxes; ACTION_DOWN hit-tests it, and the center of its bounds is
	 * the pivot for scaling and rotation.
	 */
	private Region touchRegion = new Region();

	/**
	 * Accumulated rotation that relayoutLines applies to paths, boxes and handle; a one-finger
	 * text drag resets it.
	 */
	private Matrix transform = new Matrix();
	private Matrix scaleMatrix = new Matrix();

	private float downX = 0, downY = 0;
	/**
	 * -1 means no gesture; ACTION_DOWN sets 0 only when the touch lands on the handle or the text,
	 * so moves starting elsewhere are ignored.
	 */
	private int dragState = -1;
	/**
	 * Pointer count of the previous event; a change mid-gesture restarts the move, pinch and angle
	 * baselines.
	 */
	private int lastPointerCount = 0;

	private float lastAngle = 0;
	/**
	 * angleDelta is the rotation applied by the last step; a new rotation is applied only when the
	 * angle moved by some other amount.
	 */
	private float currentAngle = 0, angleDelta = 0;
	private boolean textTouched = false;

	/**
	 * Static, so every instance shares one text; setText replaces it by splitting on newlines.
	 */
	private static String[] textLines = "双击文字\n修改内容。"
			.split("\n");

	private int lineCount = 0;
	private int centerX = 0;
	private int centerY = 0;
	private int maxTextWidth = 0;
	private int maxTextHeight = 0;
	private int widestLineIndex = 0;
	private int tallestLineIndex = 0;

	private float lastDistance = 0;
	private float currentDistance = 0;

	private float textSize = 32;
	private int textColor = Color.WHITE;
	private Typeface typeface = Typeface.DEFAULT;

	private Path handlePath = new Path();
	private ArrayList<Path> linePaths = new ArrayList<Path>();
	private ArrayList<Rect> lineBounds = new ArrayList<Rect>();
	private ArrayList<String> lineTexts = new ArrayList<String>();

	private Bitmap sourceBitmap = null;

	private Paint borderPaint = new Paint();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Bitmap canvasBitmap = null;
	private Canvas canvas = null;

	private int canvasWidth = 0;
	private int canvasHeight = 0;

	/**
	 * Time of the first release in a possible double tap, or 0 when none is pending.
	 */
	private long lastTapTime = 0;
	private long pendingTime = 0;

	public CustomTextDrawView(Context context) {
		super(context);
		initPaints();
		layoutLines();
	}

	public CustomTextDrawView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initPaints();
		layoutLines();
	}

	/**
	 * Euclidean distance between (ax, ay) and (bx, by); note the argument order is x, x, y, y.
	 */
	private static float distance(float ax, float bx, float ay, float by) {
		float x_2 = (ax - bx) * (ax - bx);
		float y_2 = (ay - by) * (ay - by);
		return FloatMath.sqrt(x_2 + y_2);
	}

	/**
	 * Distance between pointers 0 and 1, so the event must carry at least two pointers.
	 */
	private static float spacing(MotionEvent event) {
		float x_2 = (event.getX(0) - event.getX(1))
				* (event.getX(0) - event.getX(1));
		float y_2 = (event.getY(0) - event.getY(1))
				* (event.getY(0) - event.getY(1));
		return FloatMath.sqrt(x_2 + y_2);
	}

	private static Matrix rotationMatrix(float degrees, float px, float py) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, px, py);
		return matrix;
	}

	/**
	 * Rejoins the lines with newlines; trailing empty lines dropped by String.split in setText are
	 * not restored.
	 */
	public static String getText() {
		String tmp = "";
		for (int i = 0; i < textLines.length; i++) {
			tmp += textLines[i];
			if (i != textLines.length - 1) {
				tmp += "\n";
			}
		}
		return tmp;
	}

	private void drawLines(Canvas c) {
		for (int i = 0; i < lineCount; i++) {
			c.drawTextOnPath(lineTexts.get(i), linePaths.get(i), 0, 0,
					textPaint);
		}
	}

	/**
	 * Gives the line's angle in degrees from acos(|dx| / distance). When dx and dy share a sign
	 * the result is 0..90; when the signs differ, acos of the negated ratio gives 90..180. If
	 * either difference is zero the product is 0 and it returns 0, which also avoids dividing by a
	 * zero distance. Example: (3,4) to (0,0) gives acos(0.6) ≈ 53.13; (3,-4) to (0,0) gives
	 * acos(-0.6) ≈ 126.87.
	 */
	private static float angle(float ax, float bx, float ay, float by) {
		float tmp = 0f;
		float distance = distance(ax, bx, ay, by);
		if ((ax - bx) * (ay - by) > 0) {
			tmp = (float) ((float) Math.acos(Math.abs(ax - bx) / distance)
					/ Math.PI * 180);
		}
		if ((ax - bx) * (ay - by) < 0) {
			tmp = (float) ((float) Math.acos(-(Math.abs(ax - bx)) / distance)
					/ Math.PI * 180);
		}
		return tmp;
	}

	/**
	 * Same angle rule as above, applied to pointers 0 and 1 of the event.
	 */
	private static float angle(MotionEvent event) {
		float tmp = 0f;
		float distance = spacing(event);
		if ((event.getX(0) - event.getX(1))
				* (event.getY(0) - event.getY(1)) > 0) {
			tmp = (float) ((float) Math.acos(Math.abs(event.getX(0)
					- event.getX(1))
					/ distance) / Math.PI * 180);
		}
		if ((event.getX(0) - event.getX(1))
				* (event.getY(0) - event.getY(1)) < 0) {
			tmp = (float) ((float) Math.acos(-(Math.abs(event.getX(0)
					- event.getX(1))) / distance) / Math.PI * 180);
		}
		return tmp;
	}

	/**
	 * Pushes the current color, size and typeface into textPaint, and is rerun by the setters
	 * after each change. It also decodes the handle bitmap again on every call; a decode exception
	 * is only logged.
	 */
	private void initPaints() {
		bitmapPaint.setAntiAlias(true);
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(typeface);
		textPaint.setAlpha(255);
		textPaint.setDither(true);
		textPaint.setFilterBitmap(false);

		borderPaint.setColor(Color.GREEN);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(1f);

		try {
			moveHandle = BitmapFactory.decodeResource(getResources(),
					R.drawable.move_text_pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Measures every line, then stacks one path per line under a center point, each line
	 * maxTextHeight below the previous one. The center is a quarter of the board size: a
	 * 1080-pixel-wide screen gives (1080 - 30) >> 2 = 262. Because the center is recomputed, any
	 * earlier drag position is discarded.
	 */
	private void layoutLines() {

		linePaths.clear();
		lineBounds.clear();
		lineTexts.clear();
		widestLineIndex = 0;
		maxTextHeight = 0;
		maxTextWidth = 0;
		lineCount = textLines.length;
		centerX = (getContext().getResources().getDisplayMetrics().widthPixels - 30) >> 2;
		centerY = (getContext().getResources().getDisplayMetrics().heightPixels - 300) >> 2;

		// The region is rebuilt from the new line boxes below.
		touchRegion.setEmpty();

		if (!"双击文字\n修改内容。".equals(getText())) {
			textChanged = true;
		}

		for (int i = 0; i < lineCount; i++) {
			Rect textBounds = new Rect();
			String textLine = textLines[i];
			// Tracks the tallest and widest lines; the widest index is what relayoutLines
			// remeasures later.
			textPaint.getTextBounds(textLine, 0, textLine.length(), textBounds);

			if (textBounds.height() > maxTextHeight) {
				maxTextHeight = textBounds.height();
				tallestLineIndex = i;
			}

			if (textBounds.width() > maxTextWidth) {
				maxTextWidth = textBounds.width();
				widestLineIndex = i;
			}

			lineBounds.add(textBounds);
			lineTexts.add(textLine);

		}

		int drawY = 0;
		for (int i = 0; i < lineCount; i++) {
			Path p = new Path();
			Rect b = lineBounds.get(i);

			// Every line spans the widest line's width centered on centerX, so all lines start at
			// the same x1; the last line's path slopes 5 px downward.
			int x1 = centerX - maxTextWidth / 2;
			int y1 = centerY + drawY;
			int x2 = centerX + maxTextWidth / 2;
			int y2 = centerY + drawY + ((i == lineCount - 1) ? 5 : 0);

			p.moveTo(x1, y1);
			p.lineTo(x2, y2);
			linePaths.add(p);

			// Overwrites the measured bounds in place with a touch box twice maxTextHeight tall,
			// ending at the baseline.
			b.set(x1, y1 - (maxTextHeight * 2), x1 + maxTextWidth, y1);
			touchRegion.union(b);

			drawY += maxTextHeight;

			if (i == lineCount - 1) {
				handlePath.reset();
				// The handle path runs from (x2 - 2h, y2 - 2h) to (x2, y2), with h =
				// maxTextHeight. The bounds are then reset to a 40×40 box whose top-left is (x2,
				// y2 - h). Example: h = 30, x2 = 400, y2 = 500 gives the box (400, 470)–(440,
				// 510).
				handlePath.moveTo(x2 - maxTextHeight * 2, y2 - maxTextHeight * 2);
				handlePath.lineTo(x2, y2);

				handleBounds.setEmpty();
				handlePath.computeBounds(handleBounds, true);
				handleBounds.set(handleBounds.left + maxTextHeight * 2, handleBounds.top
						+ maxTextHeight, handleBounds.left + 40 + maxTextHeight * 2,
						handleBounds.top + 40 + maxTextHeight);
			}
		}

	}

	/**
	 * Remeasures only the line that was widest at the last layoutLines, and takes both width and
	 * height from it. It reuses the existing path and box objects. Everything is mapped through
	 * transform, so the lines, boxes and handle follow the current rotation.
	 */
	private void relayoutLines() {

		Rect bounds = new Rect();
		textPaint.getTextBounds(textLines[widestLineIndex], 0,
				textLines[widestLineIndex].length(), bounds);
		maxTextWidth = bounds.width();
		maxTextHeight = bounds.height();

		touchRegion.setEmpty();

		int drawY = 0;
		for (int i = 0; i < lineCount; i++) {
			Path path = linePaths.get(i);
			Rect b = lineBounds.get(i);

			int x1 = centerX - maxTextWidth / 2;
			int y1 = centerY + drawY;
			int x2 = centerX + maxTextWidth / 2;
			int y2 = centerY + drawY;

			path.reset();
			path.moveTo(x1, y1);
			path.lineTo(x2, y2 + 15);

			linePaths.set(i, path);
			linePaths.get(i).transform(transform);

			// The box here is one maxTextHeight tall, not the two used by layoutLines.
			b.set(x1, y1 - maxTextHeight, x1 + maxTextWidth, y1);

			RectF rect = new RectF(b);
			// mapRect gives the axis-aligned bounds of the rotated box, truncated to ints before
			// it joins the region.
			transform.mapRect(rect);

			int left = (int) rect.left;
			int top = (int) rect.top;
			int right = (int) rect.right;
			int bottom = (int) rect.bottom;

			b.set(left, top, right, bottom);
			touchRegion.union(b);

			lineBounds.get(i).set(b);

			drawY += maxTextHeight;

			if (i == lineCount - 1) {
				handlePath.reset();
				// Both conditionals are inside the last-line branch, so they always add 5 px,
				// matching the sloped last line in layoutLines.
				handlePath.moveTo(x2 - maxTextHeight * 2, ((i == lineCount - 1) ? 5 : 0) + y2 - maxTextHeight * 2);
				handlePath.lineTo(x2, ((i == lineCount - 1) ? 5 : 0) + y2);
				handlePath.transform(transform);
				handlePath.computeBounds(handleBounds, true);
				handleBounds.set(handleBounds.left + maxTextHeight * 2, handleBounds.top
						+ maxTextHeight, handleBounds.left + 40 + maxTextHeight * 2,
						handleBounds.top + 40 + maxTextHeight);
			}
		}

	}
	
	
	public final void setTextColor(final int textColor) {
		this.textColor = textColor;
		this.textPaint.setColor(this.textColor);
		invalidate();
	}

	/**
	 * The scale is the smaller of min(board, source) / source on each axis, capped at 1, so the
	 * picture only shrinks. Example: a 1050×1620 board with a 2100×1620 bitmap gives min(0.5, 1) =
	 * 0.5 and a 1050×810 view. getLayoutParams must already be non-null.
	 */
	public final void setSourceBitmap(Bitmap bitmap) {
		this.sourceBitmap = bitmap;
		if (sourceBitmap != null) {
			int board_width = (getContext().getResources().getDisplayMetrics().widthPixels - 30);
			int board_height = (getContext().getResources().getDisplayMetrics().heightPixels - 300);
			float sourceWidth = sourceBitmap.getWidth();
			float sourceHeight = sourceBitmap.getHeight();
			float scale = 0.0f;
			scale = Math
					.min((board_width > sourceWidth ? sourceWidth : board_width) / sourceWidth,
							(board_height > sourceHeight ? sourceHeight : board_height)
									/ sourceHeight);
			if (scale > 1) {
				scale = 1;
			}

			ViewGroup.LayoutParams lp = getLayoutParams();

			lp.width = Math.round(sourceBitmap.getWidth() * scale);
			lp.height = Math.round(sourceBitmap.getHeight() * scale);

			scaleMatrix.setScale(scale, scale, 0, 0);

			// The internal canvas bitmap is board-sized, while canvasWidth and canvasHeight hold
			// the scaled picture size used by exportBitmap and onSizeChanged.
			canvasBitmap = Bitmap.createBitmap(board_width, board_height,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(canvasBitmap);
			canvas.drawColor(Color.TRANSPARENT);

			canvasWidth = lp.width;
			canvasHeight = lp.height;

		}
	}
	
	/**
	 * Relaying out also returns the text to its starting center; transform is left as it was.
	 */
	public final void setTypeface(final Typeface typeface) {
		this.typeface = typeface;
		this.textPaint.setTypeface(typeface);
		initPaints();
		layoutLines();
		invalidate();
	}
	
	public final void setListener(final TextDrawCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Passing the built-in default text is ignored. Any other text replaces the shared lines and
	 * lays them out from the starting center.
	 */
	public final void setText(String string) {
		if (!"双击文字\n修改内容。".equals(string)) {
			textChanged = true;
			CustomTextDrawView.textLines = string.split("\n");
			initPaints();
			layoutLines();
		}
	}

	/**
	 * Composites the scaled picture and, only if textChanged, the text lines. Clearing textChanged
	 * means a second export includes the text only after the text has been laid out again.
	 */
	public final Bitmap exportBitmap() {
		exporting = true;
		Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(sourceBitmap, scaleMatrix, null);
		if (textChanged) {
			drawLines(canvas);
		}
		textChanged = false;
		exporting = false;
		return bitmap;
	}

	/**
	 * Like setTypeface, this relays out from the starting center.
	 */
	public final void setTextSize(final int textSize) {
		this.textSize = textSize;
		this.textPaint.setTextSize(textSize);
		initPaints();
		layoutLines();
		invalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycles the handle and board bitmaps; sourceBitmap is dropped without recycling.
		if (moveHandle != null) {
			moveHandle.recycle();
			moveHandle = null;
		}
		if (canvasBitmap != null) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}
		sourceBitmap = null;
		canvas = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(this.sourceBitmap, scaleMatrix, null);
		drawLines(canvas);
		if (!exporting) {
			// The handle image is drawn only outside export, but its green border is drawn every
			// time.
			canvas.drawBitmap(moveHandle, null, handleBounds, null);
		}
		canvas.drawRect(handleBounds, borderPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		layoutBounds.setEmpty();
		layoutBounds.set(left, top, right, bottom);
		super.onLayout(changed, left, top, right, bottom);		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes the scaled picture size to the superclass instead of the measured w and h.
		super.onSizeChanged(canvasWidth, canvasHeight, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared unmasked, so pointer down and pointer up events match no case and
		// only update lastPointerCount.
		final int action = event.getAction();
		final int pointerCount = event.getPointerCount();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;

			// The handle is tested before the text, so it wins where they overlap; only the handle
			// sets textTouched.
			if (handleBounds.contains(x, y)) {
				dragState = 0;
				textTouched = true;
			} else if (touchRegion != null
					&& touchRegion.contains((int) x, (int) y)) {
				dragState = 0;
				invalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (dragState != -1) {
				// Rebasing on a pointer count change keeps the switch from showing up as a jump;
				// lastDistance = 0 forces a fresh pinch baseline below.
				if (lastPointerCount != pointerCount) {
					downX = x;
					downY = y;
					lastDistance = 0;
					lastAngle = 0;
					currentAngle = 0;
					angleDelta = 0;
				}
				// dx and dy are old minus new, so the offsets below use -dx and -dy.
				final int dx = (int) (downX - x);
				final int dy = (int) (downY - y);

				downX = x;
				downY = y;

				if (textTouched && pointerCount == 1) {

					// On the first handle move, the baseline is the distance and angle from the
					// handle center to the text center.
					if (lastDistance == 0) {
						lastDistance = distance(handleBounds.centerX(),
								touchRegion.getBounds().centerX(),
								handleBounds.centerY(), touchRegion.getBounds()
										.centerY());
						currentDistance = distance(handleBounds.centerX(),
								touchRegion.getBounds().centerX(),
								handleBounds.centerY(), touchRegion.getBounds()
										.centerY());
						lastAngle = angle(handleBounds.centerX(),
								touchRegion.getBounds().centerX(),
								handleBounds.centerY(), touchRegion.getBounds()
										.centerY());
						angleDelta = 0;
					}

					currentDistance = distance(x, touchRegion.getBounds()
							.centerX(), y, touchRegion.getBounds().centerY());
					// The size scales by the distance ratio: 32 px with the distance going from
					// 100 to 125 becomes 40. It is capped at 90 with no lower bound.
					textSize *= (currentDistance / lastDistance);

					lastDistance = currentDistance;

					if (textSize > 90) {
						textSize = 90;
					}
					textPaint.setTextSize(textSize);

					currentDistance = distance(x, touchRegion.getBounds()
							.centerX(), y, touchRegion.getBounds().centerY());

					lastDistance = currentDistance;
					// relayoutLines runs before this step's rotation is added, so the new rotation
					// appears on the next relayout.
					relayoutLines();

					currentAngle = angle(x, touchRegion.getBounds().centerX(),
							y, touchRegion.getBounds().centerY());

					if (currentAngle - lastAngle - angleDelta != 0) {
						// setConcat(rotation, transform) applies the old transform first and then
						// the new rotation about the text center.
						transform.setConcat(
								rotationMatrix(
										currentAngle - lastAngle,
										touchRegion.getBounds().centerX(),
										touchRegion.getBounds().centerY()),
								transform);
						angleDelta = currentAngle - lastAngle;
						lastAngle = angle(x,
								touchRegion.getBounds().centerX(), y,
								touchRegion.getBounds().centerY());
					}
					invalidate();

				} else {

					if (event.getPointerCount() == 1) {
						// A plain one-finger drag on the text clears the rotation and shifts the
						// center, paths, boxes and handle by the finger's movement, rebuilding the
						// region.
						transform.reset();
						angleDelta = 0;
						lastDistance = 0;

						centerX -= dx;
						centerY -= dy;

						touchRegion.setEmpty();
						for (int i = 0; i < lineCount; i++) {
							linePaths.get(i).offset(-dx, -dy);
							lineBounds.get(i).offset(-dx, -dy);
							touchRegion.union(lineBounds.get(i));
							if (i == lineCount - 1) {
								handlePath.offset(-dx, -dy);
								handlePath.computeBounds(handleBounds, true);
								handleBounds.set(handleBounds.left + maxTextHeight * 2, handleBounds.top
										+ maxTextHeight, handleBounds.left
										+ 40 + maxTextHeight * 2, handleBounds.top
										+ 40 + maxTextHeight);
							}

						}
					}

					else if (event.getPointerCount() == 2) {

						// Pinch works like the handle drag, but it uses the spacing and angle
						// between the two fingers.
						if (lastDistance == 0) {
							lastDistance = spacing(event);
							currentDistance = spacing(event);
							lastAngle = angle(event);
							angleDelta = 0;
						}

						currentDistance = spacing(event);
						textSize *= (currentDistance / lastDistance);

						lastDistance = currentDistance;

						if (textSize > 90) {
							textSize = 90;
						}
						textPaint.setTextSize(textSize);

						currentDistance = spacing(event);

						lastDistance = currentDistance;
						relayoutLines();

						if (listener != null) {
							// Only the pinch path reports the new size to the listener.
							listener.onTextSizeChanged((int) textSize);
						}

						currentAngle = angle(event);

						if (currentAngle - lastAngle - angleDelta != 0) {
							transform.setConcat(
									rotationMatrix(currentAngle - lastAngle,
											touchRegion.getBounds().centerX(),
											touchRegion.getBounds().centerY()),
									transform);
							angleDelta = currentAngle - lastAngle;
							lastAngle = angle(event);
						}
					}
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragState = -1;
			downX = 0;
			downY = 0;
			textTouched = false;

			// two single-finger releases within 500 ms count as a double tap
			if (pointerCount == 1) {
				// Taps at 0 and 300 ms fire onEditRequested. Taps at 0 and 700 ms only clear the
				// stamp, and a third tap starts a new count.
				if (lastTapTime != 0 && System.currentTimeMillis() - lastTapTime < 500) {
					lastTapTime = 0;
					
					if(listener != null) {
						listener.onEditRequested();
					}
					
				} else if(lastTapTime != 0 && System.currentTimeMillis() - lastTapTime > 500){
					lastTapTime = 0;
				}
				else {
					// Reached with no pending stamp, or when the gap is exactly 500 ms, so this
					// release becomes the first tap of a new count.
					lastTapTime = System.currentTimeMillis();
				}
			}
			break;
		}

		// Recorded after every event so the next move can detect a change in pointer count.
		lastPointerCount = pointerCount;
		return true;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
}
