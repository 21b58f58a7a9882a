/*
 * Binds one grid position to a click: onClick applies the background at that position through
 * BackgroundFragment.applyBackground on the adapter's fragment.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

final class BackgroundItemClickListener
    implements android.view.View.OnClickListener
{

    final BackgroundAdapter adapter;

    BackgroundItemClickListener(BackgroundAdapter backgroundadapter, int position)
    {
        adapter = backgroundadapter;
        this.position = position;
    }

    public final void onClick(View view)
    {
    	BackgroundFragment.applyBackground(adapter.fragment, position);
    }

    private final int position;
}
