package com.lorsanex.meitu.ui;

import android.view.View;

final class ReselectClickListener
    implements android.view.View.OnClickListener
{

    final MeihuaActivity activity;

    ReselectClickListener(MeihuaActivity meihuaactivity)
    {
        activity = meihuaactivity;
    }

    /**
     * Forwards every click to MeihuaActivity.reselectPhoto, whatever view was clicked.
     */
    public final void onClick(View view)
    {
        MeihuaActivity.reselectPhoto(activity);
    }
}
