/*
 * Shows a bitmap scaled to fit given bounds and lets the user rotate it in quarter turns. A crop
 * box, optionally locked to an aspect ratio, can be dragged over it, and the chosen region is cut
 * out of the bitmap. The box lives in cropRect as fractions of the displayed image;
 * computeCropRect turns it into view pixels for drawing, hit testing and cropping, and moves write
 * it back as fractions. setImage must run first, with layout params already present, because
 * drawing, rotating and cropping all read the bitmap. getCroppedBitmap uses the rotation matrix
 * last built in onDraw, so it matches what was drawn.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorsanex.meitu.R;

public class CropView extends View
{
    private final Paint borderPaint;
    private final Paint textPaint;
    private Drawable cornerDrawable;
    /**
     * Side length in px of each corner handle, drawn centred on the box's corners.
     */
    private final int cornerSize;
    private Bitmap bitmap;
    /**
     * Scratch array for reading and rewriting rotateMatrix's nine values in onDraw.
     */
    private float[] matrixValues = new float[9];
    /**
     * Bounds passed to setImage; layoutImage fits the bitmap into them again after each rotation.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;
    /**
     * Display pixels per bitmap pixel; getCroppedBitmap divides by it to get back to bitmap
     * pixels.
     */
    private float scale = 1.0F;
    /**
     * Clockwise quarter turns, kept in -3..3. A negative value shows the same orientation as that
     * value plus 4, e.g. -1 and 3.
     */
    private int quarterTurns = 0;
    /**
     * Static, so the chosen ratio is shared by every CropView and carries over to later ones. The
     * shown code compares it against crop_free, crop_11, crop_23, crop_32, crop_34 and crop_169.
     */
    private static String ratio = "crop_free";
    /**
     * Crop box as fractions of imageWidth and imageHeight; for example, left 0.25 on a 400 px wide
     * image is x = 100.
     */
    private final RectF cropRect;
    /**
     * canvasRect and imageRect both span from (0,0) to the displayed image size in the shown
     * setters.
     */
    private final RectF canvasRect;
    private RectF imageRect = new RectF();
    private Rect textBounds = new Rect();
    /**
     * Never changed after construction, so it stays the identity.
     */
    private final Matrix mapMatrix;
    private Matrix rotateMatrix = new Matrix();
    /**
     * Edge bits as described in the down handler; 0 means the gesture moves nothing.
     */
    private int touchMode;
    private float lastX;
    private float lastY;
    /**
     * Set once a ratio-locked corner hits an image edge during a gesture; further outward moves of
     * that corner are then ignored until the finger comes back inward.
     */
    private boolean clamped;
    /**
     * Last result of getCroppedBitmap, recycled on the next call.
     */
    private Bitmap croppedBitmap = null;
    /**
     * Displayed size in view pixels, with width and height swapped for odd quarter turns.
     */
    private float imageHeight;
    private float imageWidth;

    public CropView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.cornerDrawable = context.getResources().getDrawable(R.drawable.i_crop_corner);
        this.cornerSize = 20;
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(Color.WHITE);
        this.borderPaint.setStrokeWidth(2.0F);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextSize(24.0F);

        this.mapMatrix = new Matrix();
        this.canvasRect = new RectF();
        // Starts as a small box from 50% to 60% of each side until applyRatio replaces it.
        this.cropRect = new RectF(0.5F, 0.5F, 0.6F, 0.6F);
    }

    /**
     * Converts a change along one axis into the matching change along the other for the current
     * ratio. With horizontal true it takes a width change and returns the height change; for
     * example, crop_169 turns 32 into 9 * 32 / 16 = 18. crop_free or any other name returns 0, so
     * no cross-axis change is made.
     */
    private static float computeRatioSize(float origin, boolean horizontal)
    {
        float result = 0.0F;

        if ("crop_11".equals(ratio))
            result = 1.0F * origin / 1.0F;
        else if ("crop_23".equals(ratio)) {
            if (horizontal) {
                result = 3.0F * origin / 2.0F;
            }
            else
                result = 2.0F * origin / 3.0F;
        }
        else if ("crop_32".equals(ratio)) {
            if (horizontal)
                result = 2.0F * origin / 3.0F;
            else
                result = 3.0F * origin / 2.0F;
        }
        else if ("crop_34".equals(ratio)) {
            if (horizontal)
                result = 4.0F * origin / 3.0F;
            else
                result = 3.0F * origin / 4.0F;
        }
        else if ("crop_169".equals(ratio)) {
            if (horizontal)
                result = 9.0F * origin / 16.0F;
            else {
                result = 16.0F * origin / 9.0F;
            }
        }
        return result;
    }

    /**
     * Darkens one band with 180-alpha black; save and restore keep the clip from limiting later
     * drawing.
     */
    private static void dimRect(Canvas canvas, float left, float top, float right, float bottom)
    {
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawARGB(180, 0, 0, 0);
        canvas.restore();
    }

    /**
     * Centres the handle on the point: x = 100 with cornerSize 20 gives bounds 90 to 110.
     */
    private void drawCorner(Canvas canvas, Drawable corner, float x, float y) {
        int left = (int)x - this.cornerSize / 2;
        int top = (int)y - this.cornerSize / 2;
        corner.setBounds(left, top, left + this.cornerSize, top + this.cornerSize);
        corner.draw(canvas);
    }

    /**
     * Largest uniform scale that fits the whole bitmap in the target: 1000x500 into 400x400 gives
     * min(0.4, 0.8) = 0.4, shown as 400x200.
     */
    private static float fitScale(Bitmap bitmap, int targetWidth, int targetHeight) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float scaleX = targetWidth / bitmapWidth;
        float scaleY = targetHeight / bitmapHeight;

        return Math.min(scaleX, scaleY);
    }

    /**
     * Sets cropRect to the ratio's largest box against the longer side. crop_32 on a 600x300
     * image: 400 > 300, so right = 300/600*3/2 = 0.75, giving 450x300. crop_11 is centred.
     */
    private void applyRatio(String ratio) {
        if (ratio.equals("crop_11")) {
            // Landscape gets a full-height square centred horizontally; for example, 800x400 gives
            // left (1 - 0.5) / 2 = 0.25 and right 0.75. Portrait mirrors this vertically.
            if (this.imageWidth > this.imageHeight)
                this.cropRect.set((float)((1.0D - this.imageHeight * 1.0D / this.imageWidth) / 2.0D), 0.0F, (float)((1.0D + this.imageHeight * 1.0D / this.imageWidth) / 2.0D), 1.0F);
            else {
                this.cropRect.set(0.0F, (float)((1.0D - this.imageWidth * 1.0D / this.imageHeight) / 2.0D), 1.0F, (float)((1.0D + this.imageWidth * 1.0D / this.imageHeight) / 2.0D));
            }
        }
        if (ratio.equals("crop_32")) {
            if (2.0F * this.imageWidth / 3.0F > this.imageHeight) {
                this.cropRect.set(0.0F, 0.0F, (float)(this.imageHeight * 1.0D / this.imageWidth * 3.0D / 2.0D + 0.0D), 1.0F);
            }
            else
                this.cropRect.set(0.0F, 0.0F, 1.0F, (float)(this.imageWidth * 1.0D / this.imageHeight * 2.0D / 3.0D + 0.0D));
        }
        if (ratio.equals("crop_23")) {
            // crop_23 on a 600x600 image: 600 > 400, so right = 600 / 600 * 2 / 3 = 0.667, a
            // 400x600 box at the left edge.
            if (this.imageWidth > 2.0F * this.imageHeight / 3.0F) {
                this.cropRect.set(0.0F, 0.0F, (float)(this.imageHeight * 1.0D / this.imageWidth * 2.0D / 3.0D + 0.0D), 1.0F);
            }
            else
                this.cropRect.set(0.0F, 0.0F, 1.0F, (float)(this.imageWidth * 1.0D / this.imageHeight * 3.0D / 2.0D + 0.0D));
        }
        if (ratio.equals("crop_34")) {
            // Same top-left anchoring as crop_23, with 3:4 in place of 2:3.
            if (this.imageWidth > 3.0F * this.imageHeight / 4.0F) {
                this.cropRect.set(0.0F, 0.0F, (float)(this.imageHeight * 1.0D / this.imageWidth * 3.0D / 4.0D + 0.0D), 1.0F);
            }
            else
                this.cropRect.set(0.0F, 0.0F, 1.0F, (float)(this.imageWidth * 1.0D / this.imageHeight * 4.0D / 3.0D + 0.0D));
        }
        if (ratio.equals("crop_169")) {
            if (9.0F * this.imageWidth / 16.0F > this.imageHeight) {
                this.cropRect.set(0.0F, 0.0F, (float)(this.imageHeight * 1.0D / this.imageWidth * 16.0D / 9.0D + 0.0D), 1.0F);
            }
            else {
                this.cropRect.set(0.0F, 0.0F, 1.0F, (float)(this.imageWidth * 1.0D / this.imageHeight * 9.0D / 16.0D + 0.0D));
            }
        }

        if (ratio.equals("crop_free")) {
            // Free mode resets to a centred box covering the middle 40% of each side.
            this.cropRect.set(0.3F, 0.3F, 0.7F, 0.7F);
        }

        RectF crop = computeCropRect();

        float centeredLeft = getWidth() / 2 - crop.width() / 2.0F;
        float centeredTop = getHeight() / 2 - crop.height() / 2.0F;

        crop.offset(centeredLeft - crop.left, centeredTop - crop.top);

        invalidate();
    }

    /**
     * Fits the bitmap into the stored bounds again and resizes the view for the current rotation,
     * swapping width and height on odd turns; abs lets -1 and -3 share the odd case. It then
     * reapplies the ratio, so every rotation resets the crop box.
     */
    private void layoutImage()
    {
        this.scale = fitScale(this.bitmap, this.targetWidth, this.targetHeight);

        ViewGroup.LayoutParams params = getLayoutParams();
        switch (Math.abs(this.quarterTurns)) {
        case 0:
        case 2:
            params.width = Math.round(this.bitmap.getWidth() * this.scale);
            params.height = Math.round(this.bitmap.getHeight() * this.scale);
            break;
        case 1:
        case 3:
            params.width = Math.round(this.bitmap.getHeight() * this.scale);
            params.height = Math.round(this.bitmap.getWidth() * this.scale);
        }
        // Both rects restart at the origin with the new displayed size, which also becomes
        // imageWidth and imageHeight for the cropRect fractions.
        this.imageRect.setEmpty();
        this.imageRect.set(0.0F, 0.0F, params.width, params.height);
        this.canvasRect.setEmpty();
        this.canvasRect.set(0.0F, 0.0F, params.width, params.height);
        this.imageWidth = params.width;
        this.imageHeight = params.height;
        setLayoutParams(params);

        applyRatio(ratio);
    }

    /**
     * Scales the fractional box by the displayed size and shifts it by canvasRect's origin:
     * cropRect (0.25, 0.1, 0.75, 0.6) on 400x200 gives (100, 20, 300, 120).
     */
    private RectF computeCropRect()
    {
        float imageWidth = this.imageWidth;
        float imageHeight = this.imageHeight;

        RectF crop = new RectF(this.cropRect.left * imageWidth, this.cropRect.top * imageHeight, this.cropRect.right * imageWidth, this.cropRect.bottom * imageHeight);

        crop.offset(this.canvasRect.left, this.canvasRect.top);
        return crop;
    }

    /**
     * Returns the crop region as a new bitmap, scaled by scale and rotated by rotateMatrix. The
     * bitmap from the previous call is recycled, so callers must be done with it before calling
     * again.
     */
    public final Bitmap getCroppedBitmap()
    {
        if (this.croppedBitmap != null) {
            this.croppedBitmap.recycle();
        }
        RectF rect = computeCropRect();
        int left = (int)rect.left;
        int top = (int)rect.top;
        int imageW = (int)this.imageWidth;
        int imageH = (int)this.imageHeight;
        int x = (int)rect.left;
        int y = (int)rect.top;
        int w = (int)rect.width();
        int h = (int)rect.height();
        // Maps the box from the rotated display back onto the unrotated image, swapping width and
        // height on odd turns. For a quarter turn right, box (100, 50, 300, 150) on a 400 px wide
        // display gives x = 50, y = 400 - 300 = 100, w = 100, h = 200.
        switch (this.quarterTurns) {
        case -3:
        case 1:
            y = (int)Math.abs(imageW - rect.right);
            w = (int)rect.height();
            h = (int)rect.width();
            x = top;
            break;
        // A half turn mirrors both axes, so the box's far edges give the near ones.
        case 2:
        case -2:
            x = (int)Math.abs(imageW - rect.right);
            y = (int)Math.abs(imageH - rect.bottom);
            break;
        // A quarter turn left takes x as the distance from the box's bottom to the image height,
        // and y as the box's left.
        case -1:
        case 3:
            x = (int)Math.abs(imageH - top - rect.height());
            w = (int)rect.height();
            h = (int)rect.width();
            y = left;
            break;
        case 0:
        default:
            break;
        }
        // Dividing by scale turns display pixels into bitmap pixels; for example, x = 50 at scale
        // 0.5 starts at bitmap column 100. The matrix then scales and rotates the region to match
        // the display.
        this.croppedBitmap = Bitmap.createBitmap(this.bitmap, (int)(x / this.scale), (int)(y / this.scale), (int)(w / this.scale), (int)(h / this.scale), this.rotateMatrix, true);

        return this.croppedBitmap;
    }

    /**
     * Stores the bitmap and bounds and sizes the view to the fitted, unrotated bitmap; it leaves
     * quarterTurns and cropRect as they are.
     */
    public final void setImage(Bitmap bitmap, int targetWidth, int targetHeight)
    {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.bitmap = bitmap;

        this.scale = fitScale(this.bitmap, targetWidth, targetHeight);

        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = Math.round(this.bitmap.getWidth() * this.scale);
        params.height = Math.round(this.bitmap.getHeight() * this.scale);
        this.imageRect.setEmpty();
        this.imageRect.set(0.0F, 0.0F, params.width, params.height);
        this.canvasRect.setEmpty();
        this.canvasRect.set(0.0F, 0.0F, params.width, params.height);
        this.imageWidth = params.width;
        this.imageHeight = params.height;
        setLayoutParams(params);
    }

    /**
     * Stores the ratio for all instances and resets the box to that ratio's default placement.
     */
    public final void setRatio(String newRatio)
    {
        Log.d("CropView config", newRatio);
        ratio = newRatio;
        applyRatio(newRatio);
    }

    /**
     * One quarter turn left; stepping below -3 wraps to 0.
     */
    public final void rotateLeft() {
        this.quarterTurns -= 1;
        if (this.quarterTurns < -3) {
            this.quarterTurns = 0;
        }
        layoutImage();
    }

    /**
     * One quarter turn right; stepping above 3 wraps to 0.
     */
    public final void rotateRight() {
        this.quarterTurns += 1;
        if (this.quarterTurns > 3) {
            this.quarterTurns = 0;
        }
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        // Rebuilt on every draw: scale first, then rotate about the image centre.
        this.rotateMatrix.reset();
        this.rotateMatrix.setScale(this.scale, this.scale);
        this.rotateMatrix.postRotate(90 * this.quarterTurns, this.imageWidth / 2.0F, this.imageHeight / 2.0F);

        // Only the scale and rotation parts are kept; the translation is replaced so the rotated
        // image starts at (0,0). A quarter turn right maps the bitmap onto x from -imageWidth to
        // 0, so it is shifted right by imageWidth. A quarter turn left needs imageHeight down, and
        // a half turn needs both.
        this.rotateMatrix.getValues(this.matrixValues);

        switch (this.quarterTurns) {
        case 0:
            this.matrixValues[Matrix.MTRANS_X] = 0.0F;
            this.matrixValues[Matrix.MTRANS_Y] = 0.0F;
            break;
        case 2:
        case -2:
            this.matrixValues[Matrix.MTRANS_X] = this.imageWidth;
            this.matrixValues[Matrix.MTRANS_Y] = this.imageHeight; break;
        case 1:
        case -3:
            this.matrixValues[Matrix.MTRANS_X] = this.imageWidth;
            this.matrixValues[Matrix.MTRANS_Y] = 0.0F; break;
        case 3:
        case -1:
            this.matrixValues[Matrix.MTRANS_X] = 0.0F;
            this.matrixValues[Matrix.MTRANS_Y] = this.imageHeight;
        }

        this.rotateMatrix.setValues(this.matrixValues);
        canvas.drawBitmap(this.bitmap, this.rotateMatrix, null);

        // Four non-overlapping bands outside the box, so each outside pixel is dimmed once: the
        // full-width band above, the left and right strips down to the bottom, and the part below
        // the box.
        RectF cropRect = computeCropRect();
        dimRect(canvas, this.canvasRect.left, this.canvasRect.top, this.canvasRect.right, cropRect.top);

        dimRect(canvas, this.canvasRect.left, cropRect.top, cropRect.left, this.canvasRect.bottom);

        dimRect(canvas, cropRect.right, cropRect.top, this.canvasRect.right, this.canvasRect.bottom);

        dimRect(canvas, cropRect.left, cropRect.bottom, cropRect.right, this.canvasRect.bottom);

        canvas.drawRect(cropRect, this.borderPaint);

        int cropWidth = (int)cropRect.width();
        int cropHeight = (int)cropRect.height();
        String scaleText = String.valueOf(cropWidth) + "\u00d7" + cropHeight;

        this.textBounds.setEmpty();
        this.textPaint.getTextBounds(scaleText, 0, scaleText.length(), this.textBounds);

        int textActualWidth = this.textBounds.width();
        int textActualHeight = this.textBounds.height();

        // Centres the label in the box; drawText takes the baseline, so half the text height is
        // added to the centre y.
        canvas.drawText(scaleText, cropWidth / 2 + cropRect.left - textActualWidth / 2, cropHeight / 2 + cropRect.top + textActualHeight / 2, this.textPaint);

        drawCorner(canvas, this.cornerDrawable, cropRect.left, cropRect.top);
        drawCorner(canvas, this.cornerDrawable, cropRect.right, cropRect.bottom);
        drawCorner(canvas, this.cornerDrawable, cropRect.left, cropRect.bottom);
        drawCorner(canvas, this.cornerDrawable, cropRect.right, cropRect.top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        // A disabled view consumes the event without changing the box.
        if (!isEnabled()) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            RectF cropRect = computeCropRect();

            // touch mode bits: 1 left, 2 top, 4 right, 8 bottom edge; 16 drags the whole rect
            this.touchMode = 0;
            // An edge within 25 px of the touch is grabbed, and the nearer side wins when both
            // sides are in range. A touch at (110, 60) on box (100, 50, 300, 150) gives 1 | 2 = 3,
            // the top-left corner.
            float adx = Math.abs(x - cropRect.left);
            float ady = Math.abs(y - cropRect.top);
            float bdx = Math.abs(x - cropRect.right);
            float bdy = Math.abs(y - cropRect.bottom);

            if ((adx <= 25.0F) && (adx < bdx))
                this.touchMode |= 1;
            else if (bdx <= 25.0F)
                this.touchMode |= 4;
            if ((ady < bdy) & (ady <= 25.0F))
                this.touchMode |= 2;
            else if (bdy <= 25.0F)
                this.touchMode |= 8;
            // A touch inside the box but away from its edges drags the whole box. A touch outside
            // and away from the edges leaves mode 0, so the gesture does nothing.
            if ((cropRect.contains(x, y)) && (this.touchMode == 0)) {
                this.touchMode = 16;
            }
            invalidate();
            this.lastX = x;
            this.lastY = y;
            // Each new gesture starts unclamped.
            this.clamped = false;
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Clearing the mode makes any later move without a new press do nothing.
            this.touchMode = 0;
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE: {
            float offsetX = x - this.lastX;
            float offsetY = y - this.lastY;

            // Once clamped, only a move back inward for that corner gets through: mode 3 needs
            // both offsets positive, mode 12 both negative, mode 6 left and down, mode 9 right and
            // up. This break skips the lastX/lastY update, so offsets keep counting from the last
            // accepted point.
            if (this.clamped) {
                if (((this.touchMode != 3) || (offsetX <= 0.0F) || (offsetY <= 0.0F)) && ((this.touchMode != 12) || (offsetX >= 0.0F) || (offsetY >= 0.0F)) && ((this.touchMode != 6) || (offsetX >= 0.0F) || (offsetY <= 0.0F)) && ((this.touchMode != 9) || (offsetX <= 0.0F) || (offsetY >= 0.0F)))
                {
                    break;
                }

                this.clamped = false;
            }
            // At the top-left and bottom-right corners both edges move the same way, so offsetY
            // follows offsetX scaled by the ratio; for example, crop_169 turns 32 into 18.
            // crop_free keeps the raw offsetY.
            if ((this.touchMode == 3) || (this.touchMode == 12))
            {
                if ("crop_11".equals(ratio))
                    offsetY = offsetX;
                else if ("crop_23".equals(ratio))
                    offsetY = offsetX / 2.0F * 3.0F;
                else if ("crop_32".equals(ratio))
                    offsetY = offsetX / 3.0F * 2.0F;
                else if ("crop_34".equals(ratio))
                    offsetY = offsetX / 3.0F * 4.0F;
                else if ("crop_169".equals(ratio))
                    offsetY = offsetX / 16.0F * 9.0F;
            } else if ((this.touchMode == 6) || (this.touchMode == 9))
            {
                // The other two corners grow one way in x and the other way in y, so the
                // ratio-scaled offset is negated.
                if ("crop_11".equals(ratio))
                    offsetY = -1.0F * offsetX;
                else if ("crop_23".equals(ratio))
                    offsetY = -1.0F * (offsetX / 2.0F) * 3.0F;
                else if ("crop_32".equals(ratio))
                    offsetY = -1.0F * (offsetX / 3.0F) * 2.0F;
                else if ("crop_34".equals(ratio))
                    offsetY = -1.0F * (offsetX / 3.0F) * 4.0F;
                else if ("crop_169".equals(ratio)) {
                    offsetY = -1.0F * (offsetX / 16.0F) * 9.0F;
                }
            } else if ((this.touchMode == 1) || (this.touchMode == 2) || (this.touchMode == 4) || (this.touchMode == 8)) {
                // A single edge is never moved; only corners and whole-box drags change the box.
                break;
            }

            if (this.touchMode != 0) {
                RectF r = computeCropRect();

                if (this.touchMode == 16) {
                    // Limits the move so the box stays on the image: with right edge 380, canvas
                    // right 400 and offsetX 50, the box moves by min(20, 50) = 20.
                    offsetX = offsetX > 0.0F ? Math.min(this.canvasRect.right - r.right, offsetX) : Math.max(this.canvasRect.left - r.left, offsetX);

                    offsetY = offsetY > 0.0F ? Math.min(this.canvasRect.bottom - r.bottom, offsetY) : Math.max(this.canvasRect.top - r.top, offsetY);

                    r.offset(offsetX, offsetY);
                }
                else {
                    // canvasRect and imageRect have equal sizes in the shown setters, so this
                    // minimum is 2 px.
                    float minCropWidth = 2.0F * this.canvasRect.width() / this.imageRect.width();
                    float minCropHeight = 2.0F * this.canvasRect.height() / this.imageRect.height();

                    float oldLeft = r.left;
                    float oldRight = r.right;
                    float oldTop = r.top;
                    float oldBottom = r.bottom;
                    boolean resized = false;
                    boolean heightResized = false;

                    // The left edge follows offsetX but stays at least minCropWidth left of the
                    // right edge.
                    if ((this.touchMode & 0x1) != 0) {
                        r.left = Math.min(r.left + offsetX, r.right - minCropWidth);

                        // When a locked ratio pushes the left edge past the image, the corner is
                        // clamped, and the other axis moves only by the ratio share of the
                        // distance left had to go. For crop_11 with oldLeft 10 and offsetX -30,
                        // left becomes -20 and offsetY = -10. Mode 3 then moves top up 10, and
                        // intersect later trims left to 0, so both sides grow by 10.
                        if ((r.left <= 0.0F) && (!"crop_free".equals(ratio)) && (!this.clamped)) {
                            this.clamped = true;
                            boolean horizontal = true;

                            offsetY = computeRatioSize(0.0F - oldLeft, horizontal);

                            if (this.touchMode == 9) {
                                offsetY *= -1.0F;
                                r.bottom = (oldBottom + offsetY);
                                heightResized = true;
                            } else if (this.touchMode == 3) {
                                r.top = (oldTop + offsetY);
                                // resized keeps the top branch from overwriting this top.
                                resized = true;
                            }
                        }
                    }
                    // The top edge follows the same pattern: the vertical distance to 0 becomes a
                    // horizontal change for the right edge (mode 6) or the left edge (mode 3).
                    if ((this.touchMode & 0x2) != 0) {
                        if (!resized) {
                            r.top = Math.min(r.top + offsetY, r.bottom - minCropHeight);
                        }
                        if ((r.top <= 0.0F) && (!"crop_free".equals(ratio)) && (!this.clamped)) {
                            this.clamped = true;
                            boolean horizontal = false;

                            offsetX = computeRatioSize(0.0F - oldTop, horizontal);

                            if (this.touchMode == 6) {
                                offsetX *= -1.0F;
                                r.right = (oldRight + offsetX);
                                // resized here keeps the right branch from overwriting this right
                                // edge.
                                resized = true;
                            } else if (this.touchMode == 3) {
                                r.left = (oldLeft + offsetX);
                            }
                        }
                    }
                    // The right edge clamps at the image width and moves bottom (mode 12) or top
                    // (mode 6) by the ratio share; heightResized keeps the bottom branch from
                    // overwriting that bottom.
                    if ((this.touchMode & 0x4) != 0) {
                        if (!resized) {
                            r.right = Math.max(r.right + offsetX, r.left + minCropWidth);
                        }
                        if ((r.right >= this.imageRect.width()) && (!"crop_free".equals(ratio)) && (!this.clamped)) {
                            this.clamped = true;
                            boolean horizontal = true;
                            offsetY = computeRatioSize(this.imageRect.width() - oldRight, horizontal);

                            if (this.touchMode == 12) {
                                r.bottom = (oldBottom + offsetY);
                                heightResized = true;
                            } else if (this.touchMode == 6) {
                                offsetY *= -1.0F;
                                r.top = (oldTop + offsetY);
                            }
                        }
                    }
                    // The bottom edge clamps at the image height and moves right (mode 12) or left
                    // (mode 9) by the ratio share.
                    if ((this.touchMode & 0x8) != 0) {
                        if (!heightResized) {
                            r.bottom = Math.max(r.bottom + offsetY, r.top + minCropHeight);
                        }
                        if ((r.bottom >= this.imageRect.height()) && (!"crop_free".equals(ratio)) && (!this.clamped)) {
                            this.clamped = true;
                            boolean horizontal = false;
                            offsetX = computeRatioSize(this.imageRect.height() - oldBottom, horizontal);

                            if (this.touchMode == 12) {
                                r.right = (oldRight + offsetX);
                            } else if (this.touchMode == 9) {
                                offsetX *= -1.0F;
                                r.left = (oldLeft + offsetX);
                            }
                        }
                    }

                    // Trims any overshoot to the image; for example, left -20 becomes 0.
                    r.intersect(this.canvasRect);
                }
                RectF cropRect = this.cropRect;
                // An empty imageRect would mean dividing by a zero size, so the box is cleared
                // instead.
                if (this.imageRect.isEmpty()) {
                    cropRect.setEmpty();
                } else {
                    // mapMatrix is the identity, so this copies r; dividing by the image size then
                    // turns pixels back into fractions, e.g. left 100 on a 400 px image becomes
                    // 0.25.
                    this.mapMatrix.mapRect(cropRect, r);
                    cropRect.set(cropRect.left / this.imageRect.width(), cropRect.top / this.imageRect.height(), cropRect.right / this.imageRect.width(), cropRect.bottom / this.imageRect.height());
                }

                invalidate();
            }
            // Moves that reach this point, including those in mode 0, advance the reference point;
            // the breaks above leave it in place.
            this.lastX = x;
            this.lastY = y;
            break;
        }
        }

        return true;
    }
}
