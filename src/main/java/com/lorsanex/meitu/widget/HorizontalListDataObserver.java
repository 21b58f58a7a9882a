/*
 * Passes adapter data notifications on to a HorizontalListView: a change runs the list's static
 * reset helper while holding the list's lock, an invalidation calls resetState, and both then
 * invalidate and request a new layout.
 */
package com.lorsanex.meitu.widget;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver
{
    final HorizontalListView listView;

    HorizontalListDataObserver(final HorizontalListView horizontalListView)
    {
        super();
        this.listView = horizontalListView;
    }

    @Override
    public final void onChanged()
    {
        // Locks on the list view itself, the same monitor the gesture listener holds while
        // changing scrollOffset.
        synchronized (this.listView)
        {
            HorizontalListView.resetForDataChange(this.listView);
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override
    public final void onInvalidated()
    {
        this.listView.resetState();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
