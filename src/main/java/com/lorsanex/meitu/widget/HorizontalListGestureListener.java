/*
 * Turns gestures on a HorizontalListView into list actions. Down and fling go to the list's
 * handleDown and handleFling, scroll distances are added to its scrollOffset, and taps and long
 * presses are matched to a child view by screen bounds and reported to the list's listeners.
 * Listeners and adapter.getItemId get the child's index plus firstPosition plus one.
 */
package com.lorsanex.meitu.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final HorizontalListView listView;

    HorizontalListGestureListener(final HorizontalListView horizontalListView)
    {
        super();
        this.listView = horizontalListView;
    }

    /**
     * Compares the event's raw screen coordinates with the child's on-screen rectangle;
     * Rect.contains excludes the right and bottom edges, so a child at (100,50) of size 80x40 is
     * hit for x 100 to 179 and y 50 to 89.
     */
    private static boolean isTouchInside(final MotionEvent event, final View view)
    {
        final Rect viewRect = new Rect();
        final int[] viewXY = new int[2];
        view.getLocationOnScreen(viewXY);

        final int x = viewXY[0], y = viewXY[1];
        final int width = view.getWidth();
        final int height = view.getHeight();

        viewRect.set(x, y, x + width, y + height);
        return viewRect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public final boolean onDown(final MotionEvent event)
    {
        return this.listView.handleDown();
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
    {
        return this.listView.handleFling(velocityX);
    }

    @Override
    public final void onLongPress(final MotionEvent event)
    {
        final int childCount = this.listView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View childView = this.listView.getChildAt(i);
            // The first child whose rectangle contains the press wins, and the loop stops there
            // even when no listener is set.
            if (isTouchInside(event, childView))
            {
                if (null != this.listView.onItemLongClickListener)
                {
                    final int index = i + this.listView.firstPosition + 1;
                    this.listView.onItemLongClickListener.onItemLongClick(this.listView, childView, index, this.listView.adapter.getItemId(index));
                }
                break;
            }
        }
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
    {
        synchronized (this.listView)
        {
            // GestureDetector reports distanceX as previous x minus current x, so a finger moving
            // left raises the offset; the int cast truncates toward zero and drops fractions.
            this.listView.scrollOffset += (int) distanceX;
        }
        // Layout is requested outside the lock so the list lays out its children at the new
        // offset.
        this.listView.requestLayout();
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent event)
    {
        // A confirmed tap on a child fires the click listener and then the selected listener, both
        // with the same position and id.
        for (int i = 0; i < this.listView.getChildCount(); i++)
        {
            final View childView = this.listView.getChildAt(i);
            if (isTouchInside(event, childView))
            {
                if (null != this.listView.onItemClickListener)
                {
                    final int index = 1 + i + this.listView.firstPosition;
                    this.listView.onItemClickListener.onItemClick(this.listView, childView, index, this.listView.adapter.getItemId(index));
                }

                if (null != this.listView.onItemSelectedListener)
                {
                    final int index = 1 + i + this.listView.firstPosition;
                    this.listView.onItemSelectedListener.onItemSelected(this.listView, childView, index, this.listView.adapter.getItemId(index));
                }
                break;
            }
        }
        return true;
    }
}
