/*
 * Builds a composite image by drawing a background asset and a set of puzzle pieces into an
 * offscreen RGB_565 bitmap, which onDraw then copies onto the view shifted right by offsetX and
 * down by 10 px. The constructor decodes the background, sizes the offscreen bitmap, and places
 * each piece by translating its matrix so the bitmap is centred on the piece's stored center.
 * onTouchEvent picks the piece under a press and moves it to index pieceCount - 1. Later
 * single-finger moves drag the piece at that index, and two-finger events resize and rotate it;
 * each event redraws the background, the lower pieces and that piece, then calls invalidate. Piece
 * state (matrix, pivot, center, size, bitmap, order) lives in the PuzzlePiece objects of the
 * caller's array, and all bitmaps are recycled when the view detaches.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorsanex.meitu.update.BitmapUtil;

import java.io.InputStream;

/**
 * 图片拼图
 */
public final class FreePuzzleView extends View {
    /**
     * Decoded background image, drawn first on every redraw of the composite; setBackgroundBitmap
     * replaces it and recycles the old one.
     */
    private Bitmap background;

    /** 碎片数量 */
    private int pieceCount = 0;

    /** 最终拼图的宽高 */
    private int width = 0, height = 0;

    /**
     * Horizontal position at which onDraw places the composite, and the amount subtracted from
     * touch x to get composite coordinates.
     */
    private int offsetX = 0;

    /** 当前操作的碎片 */
    private PuzzlePiece selectedPiece = null;

    /**
     * Offscreen composite that canvas draws into; onDraw copies it to the screen and getBitmap
     * hands it out.
     */
    private Bitmap bitMap = null;
    /**
     * Canvas backed by bitMap; onDraw's parameter of the same name shadows it there.
     */
    private Canvas canvas = null;
    /**
     * touchX and touchY hold the latest touch in composite coordinates, that is event x minus
     * offsetX and event y minus 10.
     */
    private float touchX = 0, touchY = 0, startX = 0, startY = 0;
    /**
     * Replaced by the array given to the constructor; the caller's array is shared, not copied.
     */
    private PuzzlePiece[] pieces = new PuzzlePiece[4];
    /**
     * Vector from the touch point to the top piece's center, taken at ACTION_DOWN, so a drag moves
     * the piece by the finger's motion without snapping its middle under the finger. With center
     * (100,100) and touch (90,95) the offset is (10,5); moving the finger to (150,150) then puts
     * the center at (160,155).
     */
    private float grabOffsetX = 0, grabOffsetY = 0;
    /**
     * Lets single-finger moves drag; set on every ACTION_DOWN and cleared on ACTION_UP.
     */
    private boolean press = true;
    /**
     * Translation returned by translatePivot on the last successful drag step.
     */
    float[] pieceTranslation = new float[2];
    /**
     * Touch points mapped through mapPoint about the top piece's pivot, used for the hit tests
     * during moves and two-finger events.
     */
    float[] pivotPoint = new float[2];
    float[] secondPoint = new float[2];
    /**
     * Distances between the first two fingers. The 480 start value is overwritten on the first
     * two-pointer event of each gesture, while newPinch is true.
     */
    private float previousSpan = 480.0f;
    /**
     * Span measured on the current two-pointer event; the difference from previousSpan drives the
     * scale step.
     */
    private float currentSpan = 480.0f;
    /**
     * Angles in degrees (0 to 180) from angle(); their difference is the rotation step applied to
     * the top piece.
     */
    private float previousAngle = 0.0f, currentAngle = 0.0f;
    /**
     * True until the first two-pointer event of a gesture seeds previousSpan and previousAngle;
     * ACTION_UP sets it back to true.
     */
    private boolean newPinch = true;

    /**
     * 创建一个拼图
     */
    public FreePuzzleView(final Context context, final PuzzlePiece[] pieces) {
        super(context);

        // Exceptions from opening or decoding the asset, or from creating the bitmap, are only
        // printed, and construction continues after the catch.
        try {
            /*
             * 初始化画布与拼图底板
             */

            if (null != background && !background.isRecycled()) {
                background.recycle();
                background = null;
            }

            // Fixed background asset read from the app's assets folder; the stream is closed right
            // after decoding.
            InputStream assetStream = getContext().getAssets()
                    .open("freepuzzle/pintu_free_bg_1.png");
            background = BitmapFactory.decodeStream(assetStream);
            assetStream.close();

            // Stays {0, 0} when decoding returns null.
            int[] newSize = new int[2];
            if (null != background) {
                // 最大为控件大小
                int displayWidth = getResources().getDisplayMetrics().widthPixels;
                int displayHeight = getResources().getDisplayMetrics().heightPixels;
                // Upper bounds for the composite: display width minus 20 and display height minus
                // 400.
                int outWidth = displayWidth - 20;
                int outHeight = displayHeight - 400;

                // 最大为Bitmap实际大小
                int bitmapOriginalWidth = background.getWidth();
                int bitmapOriginalHeight = background.getHeight();
                // Each side is clamped to the background's own size, so the ratio below cannot
                // exceed 1. Example: display 720x1280 and background 800x600 give bounds 700x880,
                // canvas 700x600, ratioW 0.875, ratioH 1.0, ratio 0.875 and newSize 700x525.
                int canvasWidth = outWidth > bitmapOriginalWidth ? bitmapOriginalWidth
                        : outWidth;
                int canvasHeight = outHeight > bitmapOriginalHeight ? bitmapOriginalHeight
                        : outHeight;

                // 压缩比例
                float ratioW = (float) canvasWidth / bitmapOriginalWidth;
                float ratioH = (float) canvasHeight / bitmapOriginalHeight;
                float ratio = Math.min(ratioW, ratioH);

                // 计算压缩比例
                if (ratio > 1) {
                    ratio = 1;
                }
                newSize[0] = Math.round(background.getWidth() * ratio);
                newSize[1] = Math.round(background.getHeight() * ratio);
            }

            if (null != bitMap && !bitMap.isRecycled()) {
                bitMap.recycle();
            }

            // The composite has the scaled size while the background is later drawn at full size
            // at (0,0), so any part beyond the composite's edges is cut off.
            bitMap = Bitmap.createBitmap(newSize[0], newSize[1],
                    Bitmap.Config.RGB_565);

            if (null != background) {
                // 根据原图获得最终尺寸
                width = background.getWidth();
                height = background.getHeight();

                // Existing layout params are resized in place; otherwise new RelativeLayout params
                // of the background's size, centred in the parent, are set.
                if (null != this.getLayoutParams()) {
                    this.getLayoutParams().width = width;
                    this.getLayoutParams().height = height;
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    this.setLayoutParams(layoutParams);
                }

            }

            canvas = new Canvas(bitMap);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Half of the screen width left over beyond the composite, so the composite sits centred;
        // 720 px screen and 700 px composite give (720 - 700) >> 1 = 10.
        offsetX = getResources().getDisplayMetrics().widthPixels - bitMap.getWidth();
        offsetX = offsetX >> 1;

        // 设置抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 初始化拼图碎片列表
        this.pieces = pieces;
        /*
         * 展示拼图
         */

        // 展示底图
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(background, 0, 0, null);

        // 绘制每一个在布局中的碎片
        pieceCount = pieces.length;
        // Each piece's matrix is post-translated by its center minus half its size, putting the
        // bitmap's middle on its stored center; center (200,150) and size 100x80 give a shift of
        // (150,110). selectedPiece is left on the piece at index pieceCount - 1.
        for (int n = 0; n < pieceCount; n++) {
            // 加载碎片位图

            this.selectedPiece = PuzzlePiece.pieceAt(pieces, n);
            this.selectedPiece.getMatrix().postTranslate(
                    this.selectedPiece.getCenter(1) - this.selectedPiece.getWidth() / 2,
                    this.selectedPiece.getCenter(2) - this.selectedPiece.getHeight() / 2
                    );
            canvas.drawBitmap(this.selectedPiece.getBitmap(), this.selectedPiece.getMatrix(), null);

        }

    }

    /** 求两点的距离 **/
    private static float spacing(final MotionEvent event) {
        // Needs at least two pointers in the event; measures between pointers 0 and 1 only.
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /*******************************************************************************************************************************
     * 设置矩阵的平移量，使图片块上的一个点映射到指定的位置上
     * 
     * @param regionWidth 被操作的图片块上点的x坐标
     * @param regionHeight 被操作的图片块上点的y坐标
     * @return currentPoint 新的平移量
     ******************************************************************************************************************************/
    private static float[] translatePivot(final float regionWidth,
            final float regionHeight, final float pivotX, final float pivotY,
            final Matrix matrix) {

        // Changes only the translation of matrix, in place, so that the piece point (regionWidth,
        // regionHeight) lands on (pivotX, pivotY). Scale and skew are kept. With an identity
        // matrix, point (50,40) and pivot (200,150) give translation (150,110).
        final float[] currentPoint = new float[2];
        final float[] values = new float[9];
        // 取出Matrix中数组
        matrix.getValues(values);

        // 按照图片矩阵变换坐标
        final float x11 = values[Matrix.MSCALE_X] * regionWidth;
        final float x12 = values[Matrix.MSKEW_X] * regionHeight;
        final float y11 = values[Matrix.MSCALE_Y] * regionHeight;
        final float y12 = values[Matrix.MSKEW_Y] * regionWidth;

        final float tX = pivotX - x11 - x12;
        final float tY = pivotY - y12 - y11;

        // 矩阵中对应x,y坐标变换
        values[Matrix.MTRANS_X] = tX;
        values[Matrix.MTRANS_Y] = tY;

        // 对图片矩阵设置MATRIX组
        matrix.setValues(values);
        currentPoint[0] = tX;
        currentPoint[1] = tY;

        return currentPoint;
    }

    /**
     * 将图像上的一个点映射到放大或缩小或旋转后的新的位置上
     * 
     * @return 映射后的点
     **/

    private static float[] mapPoint(final float[] point, final float regionWidth,
            final float regionHeight, final Matrix matrix) {

        // Works relative to the anchor (regionWidth, regionHeight): the point is offset from the
        // anchor, multiplied by the matrix's scale entries with both skew signs flipped, and the
        // anchor is added back. Translation is ignored. For a pure rotation matrix this is the
        // inverse rotation about the anchor, and an identity matrix returns the point unchanged.
        final float[] dsMapPoint = new float[2];
        final float[] values = new float[9];
        // 取出Matrix中数组
        matrix.getValues(values);

        // 按照图片矩阵变换坐标

        final float tX = point[0] - regionWidth;
        final float tY = point[1] - regionHeight;

        dsMapPoint[0] = values[Matrix.MSCALE_X] * tX - values[Matrix.MSKEW_X] * tY + regionWidth;
        dsMapPoint[1] = -values[Matrix.MSKEW_Y] * tX + values[Matrix.MSCALE_Y] * tY + regionHeight;

        return dsMapPoint;
    }

    /*******************************************************************************************************************************
     * 求两点的夹角
     * 
     * @return 沿顺时针方向的夹角
     ******************************************************************************************************************************/
    private static float angle(final MotionEvent event) {
        // Angle of the line from pointer 1 to pointer 0, in degrees from 0 to 180, taken from acos
        // of the horizontal distance over the span. dx = 10, dy = 10 gives 45; dx = 10, dy = -10
        // takes the negative branch and gives 135. A horizontal line (dy of zero, dx non-zero)
        // leaves 0.
        float tempAngle = 0.0f;
        // 第二象限
        if ((event.getX(0) - event.getX(1)) * (event.getY(0) - event.getY(1)) > 0) {
            tempAngle = (float) ((float) Math
                    .acos(Math.abs(event.getX(0) - event.getX(1))
                            / spacing(event))
                    / Math.PI * 180);
        }

        // 第四象限
        else if ((event.getX(0) - event.getX(1))
                * (event.getY(0) - event.getY(1)) < 0) {
            tempAngle = (float) ((float) Math
                    .acos(-Math.abs(event.getX(0) - event.getX(1))
                            / spacing(event))
                    / Math.PI * 180);
        }
        // y轴正方向
        else if (event.getX(0) - event.getX(1) == 0) {
            tempAngle = 90.0f;
        }
        else if (event.getY(0) - event.getY(1) != 0) {
            tempAngle = 45.0f;
        }

        return tempAngle;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
            final int oldh) {
        // Passes the stored background width and height on in place of w and h.
        super.onSizeChanged(this.width, this.height, oldw, oldh);
    }

    /**
     * 获得拼图位图
     */
    public Bitmap getBitmap() {
        // Returns the live composite, not a copy; it is recycled when the view detaches.
        return this.bitMap;
    }

    /**
     * 设置拼图的背景图，必须保持原来的尺寸！
     */
    public void setBackgroundBitmap(final Bitmap bitmap) {
        // The view takes over the given bitmap: it becomes the background, the old one is
        // recycled, and onDetachedFromWindow recycles the new one later. Pieces are redrawn over
        // it with their current matrices, and no invalidate is called here.
        if (null != bitmap && !bitmap.isRecycled()) {
            // 展示底图
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(bitmap, 0, 0, null);

            if (null != background && !background.isRecycled()) {
                background.recycle();
            }

            background = bitmap;

            // 绘制每一个在布局中的碎片
            for (int n = 0; n < pieceCount; n++) {
                // 加载碎片位图
                this.selectedPiece = PuzzlePiece.pieceAt(pieces, n);
                this.selectedPiece.getMatrix().preTranslate(0, 0);
                canvas.drawBitmap(this.selectedPiece.getBitmap(), this.selectedPiece.getMatrix(), null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // Recycles every piece bitmap, then the selected piece's, the background and the
        // composite; the isRecycled checks keep a bitmap from being recycled twice. After this the
        // view has nothing left to draw.
        for (final PuzzlePiece piece : pieces) {
            final Bitmap bitmap = piece.getBitmap();
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        if (null != selectedPiece) {
            final Bitmap bitmap = selectedPiece.getBitmap();
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        if (null != background && !background.isRecycled()) {
            background.recycle();
        }

        if (null != bitMap && !bitMap.isRecycled()) {
            bitMap.recycle();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Fills onDraw's canvas parameter, not the offscreen canvas field.
        canvas.drawColor(Color.TRANSPARENT);

        if (null != bitMap && !bitMap.isRecycled()) {
            // Position (offsetX, 10) matches the offsets subtracted from every touch in
            // onTouchEvent.
            canvas.drawBitmap(bitMap, offsetX, 10, null);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches are turned into composite coordinates, since onDraw shows it offsetX across and
        // 10 px down.
        // 按下时选中碎片
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With no pieces, events are consumed and nothing is drawn.
            if (pieceCount == 0) {
                return true;
            }

            // Returning false on a down below the composite means the rest of that gesture is not
            // delivered to this view.
            if ((event.getY() - 10) > bitMap.getHeight()) {
                return false;
            }
            // Scans from the highest index down, so where pieces overlap the one drawn last is
            // hit. The test is an axis-aligned box around the stored center: center (200,150) and
            // size 100x80 accept x in (150,250) and y in (110,190), ignoring rotation.
            for (int m = pieceCount - 1; m >= 0; m--) {
                if (Math.abs(PuzzlePiece.pieceAt(pieces, m).getCenter(1) - (event.getX() - offsetX)) < (PuzzlePiece.pieceAt(pieces, m)
                        .getWidth() / 2.0f)

                        && Math.abs(PuzzlePiece.pieceAt(pieces, m).getCenter(2) - (event.getY() - 10)) < (PuzzlePiece.pieceAt(pieces, m)
                                .getHeight() / 2.0f)) {
                    final PuzzlePiece hitPiece = PuzzlePiece.pieceAt(pieces, m);
                    // 将被选中组件之上的组件Z坐标降序
                    for (final PuzzlePiece curPiece : pieces) {
                        if (curPiece.getOrder() > PuzzlePiece.pieceAt(pieces, m)
                                .getOrder()) {
                            curPiece.setOrder(curPiece.getOrder() - 1);
                        }
                    }
                    // 被选中放置于最高层
                    hitPiece.setIndex(pieceCount - 1);
                    press = true;
                    break;
                }
            }
            touchX = event.getX() - offsetX;
            touchY = event.getY() - 10;

            // Taken from the piece at index pieceCount - 1 after any reorder; if no piece was hit
            // this is the piece that was already on top.
            grabOffsetX = PuzzlePiece.pieceAt(pieces, pieceCount - 1).getCenter(1) - (event.getX() - offsetX);
            grabOffsetY = PuzzlePiece.pieceAt(pieces, pieceCount - 1).getCenter(2) - (event.getY() - 10);

            // Set even when no piece was hit; the move branch makes its own hit test before
            // dragging.
            press = true;

        }
        // Drags only while exactly one pointer is down.
        if (event.getAction() == MotionEvent.ACTION_MOVE && press == true
                && event.getPointerCount() == 1) {
            if (pieceCount == 0) {
                return true;
            }
            touchX = event.getX() - offsetX;
            touchY = event.getY() - 10;
            // Full redraw: background, then pieces 0 to pieceCount - 2 unchanged, then the top
            // piece, moved or not.
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(background, 0, 0, null);

            // 画出除最上层组件外的部分

            for (int n = 0; n < pieceCount - 1; n++) {
                this.selectedPiece = PuzzlePiece.pieceAt(pieces, n);
                this.selectedPiece.getMatrix().preTranslate(0, 0);
                canvas.drawBitmap(this.selectedPiece.getBitmap(), this.selectedPiece.getMatrix(), null);
            }
            this.selectedPiece = PuzzlePiece.pieceAt(pieces, pieceCount - 1);

            float[] lastPoint = new float[2];
            lastPoint[0] = touchX;
            lastPoint[1] = touchY;
            
            // The touch is mapped about the top piece's pivot to undo its rotation before the box
            // test against its center and half size.
            pivotPoint = mapPoint(lastPoint, this.selectedPiece.getPivotX(),
                    this.selectedPiece.getPivotY(),
                    this.selectedPiece.getMatrix());

            if (Math.abs(pivotPoint[0]
                    - PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                    .getCenter(1)) < (PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                            .getWidth() / 2.0f)

                    && Math.abs(pivotPoint[1]
                            - PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                            .getCenter(2)) < (PuzzlePiece.pieceAt(pieces,
                                    pieceCount - 1).getHeight() / 2.0f)) {

                // Moves the piece so its middle lands on touch plus grab offset, then stores that
                // point as the new pivot for later scaling and rotation.
                pieceTranslation = translatePivot(this.selectedPiece.getWidth() / 2.0f,
                        this.selectedPiece.getHeight() / 2.0f, touchX + grabOffsetX,
                        touchY + grabOffsetY, this.selectedPiece.getMatrix());

                canvas.drawBitmap(this.selectedPiece.getBitmap(), this.selectedPiece.getMatrix(), null);

                this.selectedPiece.setPivotX(touchX + grabOffsetX);
                this.selectedPiece.setPivotY(touchY + grabOffsetY);
            } else {
                // Finger outside the piece: it is redrawn where it was.
                this.selectedPiece.getMatrix().preTranslate(0, 0);
                canvas.drawBitmap(this.selectedPiece.getBitmap(), this.selectedPiece.getMatrix(), null);
            }

        }

        // Runs for any action while two or more pointers are down, including the pointer-down and
        // pointer-up actions, and uses raw event coordinates, not composite ones.
        if (event.getPointerCount() >= 2) {
            if (pieceCount == 0) {
                return true;
            }

            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(background, 0, 0, null);

            // 画出除最上层组件外的部分
            for (int n = 0; n < pieceCount - 1; n++) {
                this.selectedPiece = PuzzlePiece.pieceAt(pieces, n);
                this.selectedPiece.getMatrix().preTranslate(0, 0);
                canvas.drawBitmap(this.selectedPiece.getBitmap(), this.selectedPiece.getMatrix(), null);
            }

            this.selectedPiece = PuzzlePiece.pieceAt(pieces, pieceCount - 1);

            // 判断是否在图片块上
            float[] firstTouch = new float[2];
            firstTouch[0] = event.getX(0);
            firstTouch[1] = event.getY(0);
            pivotPoint = mapPoint(firstTouch, this.selectedPiece.getPivotX(),
                    this.selectedPiece.getPivotY(),
                    this.selectedPiece.getMatrix());
            float[] secondTouch = new float[2];
            secondTouch[0] = event.getX(1);
            secondTouch[1] = event.getY(1);
            secondPoint = mapPoint(secondTouch, this.selectedPiece.getPivotX(),
                    this.selectedPiece.getPivotY(),
                    this.selectedPiece.getMatrix());

            if (Math.abs(pivotPoint[0]
                    - PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                    .getCenter(1)) < (PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                            .getWidth() / 2.0f)

                    && Math.abs(pivotPoint[1]
                            - PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                            .getCenter(2)) < (PuzzlePiece.pieceAt(pieces,
                                    pieceCount - 1).getHeight() / 2.0f)) {

                if (Math.abs(secondPoint[0]
                        - PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                        .getCenter(1)) < (PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                                .getWidth() / 2.0f)

                        && Math.abs(secondPoint[1]
                                - PuzzlePiece.pieceAt(pieces, pieceCount - 1)
                                .getCenter(2)) < (PuzzlePiece.pieceAt(pieces,
                                        pieceCount - 1).getHeight() / 2.0f)) {
                }

            }

            // Seeding previous values from this same event makes the first step zero, so the piece
            // does not jump.
            if (newPinch == true) {
                previousSpan = spacing(event);
                previousAngle = angle(event);
                newPinch = false;
            }

            currentSpan = spacing(event);
            currentAngle = angle(event);

            if (currentSpan - previousSpan != 0) {

                // Scale factor is 1 + (current - previous) / current: spans 200 then 250 give 1 +
                // 50/250 = 1.2, so a 100 px wide piece becomes 120 px.
                final float scaleWidth = this.selectedPiece.getWidth() * (1 + (currentSpan - previousSpan) / (currentSpan));
                final float scaleHeight = this.selectedPiece.getHeight() * (1 + (currentSpan - previousSpan) / (currentSpan));

                try {
                    // The new size is accepted only when limit lies between half and three times
                    // the new width, that is width from limit / 3 to 2 * limit; with a limit of
                    // 240 the width stays within 80 to 480.
                    if (scaleWidth / 2 <= this.selectedPiece
                            .getLimit()

                            && scaleWidth * 3 >= this.selectedPiece
                                    .getLimit()) {

                        // Width and height are set before decoding, so if an OutOfMemoryError
                        // follows, the piece keeps the new size with its old bitmap.
                        this.selectedPiece.setWidth(scaleWidth);
                        this.selectedPiece.setHeight(scaleHeight);

                        // The old bitmap is kept until the new one is set, then recycled.
                        final Bitmap oldPaintBitmap = this.selectedPiece.getBitmap();
                        Bitmap bitmapResource = null;
                        Bitmap resizedBitmap = null;
                        // Each resize starts from the piece's file, with 240 * 240 as the size
                        // argument, not from the current bitmap.
                        bitmapResource = BitmapUtil.decodeSampled(
                                this.selectedPiece.getPath(),
                                240 * 240);
                        resizedBitmap = Bitmap.createScaledBitmap(bitmapResource, (int) this.selectedPiece.getWidth(),
                                (int) this.selectedPiece.getHeight(), true);
                        // createScaledBitmap may return the source itself when the size already
                        // matches, so the source is recycled only when a new bitmap was made.
                        if (resizedBitmap != bitmapResource) {
                            bitmapResource.recycle();
                        }
                        this.selectedPiece.setBitmap(resizedBitmap);
                        // 释放旧的占用内存
                        if (null != oldPaintBitmap && !oldPaintBitmap.isRecycled()) {
                            oldPaintBitmap.recycle();
                        }

                        // 以碎片中心为轴心重新设置平移量
                        final float halfWidth = this.selectedPiece.getWidth() / 2;
                        final float halfHeight = this.selectedPiece.getHeight() / 2;
                        final float pivotX = this.selectedPiece.getPivotX();
                        final float pivotY = this.selectedPiece.getPivotY();
                        final Matrix pieceMatrix = this.selectedPiece.getMatrix();
                        final float[] values = new float[9];
                        pieceMatrix.getValues(values);
                        // The rotation kept in the matrix turns the half size too.
                        values[Matrix.MTRANS_X] = pivotX - values[Matrix.MSCALE_X] * halfWidth - values[Matrix.MSKEW_X] * halfHeight;
                        values[Matrix.MTRANS_Y] = pivotY - values[Matrix.MSKEW_Y] * halfWidth - values[Matrix.MSCALE_Y] * halfHeight;
                        pieceMatrix.setValues(values);
                    }
                } catch (OutOfMemoryError e) {
                    // Logs the error and requests a garbage collection; the gesture continues with
                    // rotation below.
                    Log.e("FreePuzzleView", e.toString());
                    System.gc();
                }
            }

            // Rotates only when the current line angle lies between 3 and 177 degrees and moved by
            // less than 15 since the last event; a step from 178 to 2 (a change of 176) is
            // skipped. After postRotate, translatePivot puts the piece's middle back on its pivot,
            // so it turns about the pivot.
            if (Math.abs(currentAngle) > 3
                    && Math.abs(currentAngle) < 177
                    && Math.abs(currentAngle - previousAngle) < 15) {

                this.selectedPiece.getMatrix().postRotate(currentAngle - previousAngle);
                translatePivot(this.selectedPiece.getWidth() / 2.0f,
                        this.selectedPiece.getHeight() / 2.0f,
                        this.selectedPiece.getPivotX(), this.selectedPiece.getPivotY(),
                        this.selectedPiece.getMatrix());
            }

            // Stored for the next event's deltas whether or not a scale or rotation was applied.
            previousAngle = currentAngle;
            previousSpan = currentSpan;

            // 拼图展示至画板
            canvas.drawBitmap(this.selectedPiece.getBitmap(), this.selectedPiece.getMatrix(), null);
        }

        // 结束移动
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pieceCount == 0) {
                return true;
            }
            // UP arrives only when the last pointer lifts. Resetting newPinch makes the next
            // two-finger gesture re-seed.
            grabOffsetX = 0;
            grabOffsetY = 0;
            press = false;
            newPinch = true;
        }
        // invalidate makes onDraw copy the updated composite; returning true keeps later events of
        // the gesture coming to this view.
        this.invalidate();
        return true;
    }

}
