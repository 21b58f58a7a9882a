/*
 * Maps touch x positions to cells of a colour row loaded from a resource array. The cell under the
 * finger updates a small popup's background and is reported to the listener. The popup follows the
 * raw screen x and sits 80 px above the view. cellWidth is set in onSizeChanged, and every index
 * calculation depends on it.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorsanex.meitu.R;

/**
 * Horizontal strip of equal cells, one per draw_text_colors entry. Press shows a popup preview,
 * moving reports onColorChanged, and release reports onColorPicked.
 */
public class ColorPickerView extends View
{
    /**
     * Width in pixels of one colour cell; zero until onSizeChanged runs.
     */
    private int cellWidth;
    private Paint paint = null;
    private ColorChangeListener listener;
    private boolean pressed = false;
    /**
     * Index into colors of the last cell picked; starts at the first colour.
     */
    private int selectedIndex = 0;
    private ImageView preview;
    private PopupWindow popup;
    /**
     * Static, so every instance shares it; each init reloads it from the same resource array.
     */
    private static int[] colors;

    public ColorPickerView(Context context)
    {
        super(context);
        this.cellWidth = 0;

        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cellWidth = 0;

        init();
    }

    private void init()
    {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStrokeWidth(12.0F);
        colors = getResources().getIntArray(R.array.draw_text_colors);

        View view = inflate(getContext(), R.layout.color_picker_popup, null);
        this.preview = ((ImageView)view.findViewById(R.id.color_picker_popup));
        this.preview.setBackgroundColor(Color.WHITE);
        // The popup is 80x80 px. The touch handler subtracts 40 from x to centre it on the finger,
        // and 80 from the view's top to sit it just above.
        this.popup = new PopupWindow(view, 80, 80);
    }

    /**
     * Integer division picks the cell: with cellWidth 40, x = 95 gives 95 / 40 = 2, the third
     * cell. An x of 0 or less, at or past the width, or an index beyond the last colour leaves the
     * selection and the listener untouched.
     */
    private void selectColor(int x)
    {
        if ((x > 0) && (x < getWidth()))
            x = (int)Math.ceil(x / this.cellWidth);
        else {
            return;
        }
        if (x < colors.length) {
            this.selectedIndex = x;
            this.preview.setBackgroundColor(colors[this.selectedIndex]);
            // Invalidating the popup's content makes it redraw with the new preview colour.
            this.popup.getContentView().invalidate();
            if (this.listener != null)
                this.listener.onColorChanged(colors[this.selectedIndex]);
        }
    }

    public final void setListener(ColorChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.TRANSPARENT);
        for (int i = 0; i < colors.length; i++) {
            this.paint.setColor(colors[i]);
            // Cell i spans x from cellWidth * i to cellWidth * (i + 1), and y from 2 to the
            // measured height.
            canvas.drawRect(this.cellWidth * i, 2.0F, this.cellWidth * i + this.cellWidth, getMeasuredHeight(), this.paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Rounded cell width. For example, width 500 with 12 colours gives round(41.67) = 42, and
        // the super call then receives 42 * 12 = 504 rather than the real width.
        this.cellWidth = Math.round(1.0F * w / colors.length);

        super.onSizeChanged(this.cellWidth * colors.length, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Both calls fill the same array, so the on-screen position from the second call is what
        // sets the popup's y.
        int[] location = new int[2];
        getLocationInWindow(location);
        getLocationOnScreen(location);
        int top = location[1];

        float rawX = event.getRawX();
        float x = event.getX();
        switch (event.getAction()) {
        // A press selects the cell under the finger at once, so the listener gets onColorChanged
        // before any move, and the popup opens over the finger.
        case MotionEvent.ACTION_DOWN:
            this.pressed = true;
            selectColor((int)x);

            this.popup.showAtLocation(this, Gravity.NO_GRAVITY, (int)rawX - 40, top - 80);
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves before a press, or outside the view's horizontal bounds, are consumed without
            // changing the colour or moving the popup.
            if ((!this.pressed) ||
                (x <= 0.0F) || (x >= getWidth()))
            {
                return true;
            }
            selectColor((int)x);
            // Moves the already-shown popup to follow the finger; the final true forces the
            // reposition.
            this.popup.update((int)rawX - 40, top - 80, 80, 80, true);

            break;
        case MotionEvent.ACTION_UP:
            // On release after a press, the popup closes and the colour at selectedIndex is
            // reported. If no touch has landed inside a cell, that index is still 0.
            if (this.pressed) {
                this.popup.dismiss();

                if (this.listener != null) {
                    this.listener.onColorPicked(colors[this.selectedIndex]);
                }
                break;
            }
            this.pressed = false;
            break;
        default:
            break;
        }

        // Every event returns true, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
