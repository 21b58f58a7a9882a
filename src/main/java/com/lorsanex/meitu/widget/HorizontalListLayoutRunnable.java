/*
 * Wraps a requestLayout call on the held HorizontalListView in a Runnable, so a layout request can
 * be run later.
 */
package com.lorsanex.meitu.widget;

final class HorizontalListLayoutRunnable implements Runnable
{
    final HorizontalListView listView;

    HorizontalListLayoutRunnable(final HorizontalListView horizontalListView)
    {
        super();
        this.listView = horizontalListView;
    }

    @Override
    public final void run()
    {
        this.listView.requestLayout();
    }
}
