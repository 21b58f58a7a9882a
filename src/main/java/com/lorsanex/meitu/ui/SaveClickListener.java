/*
 * A click handler that calls MeihuaActivity.saveImage for any click, whichever view it is attached
 * to.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

final class SaveClickListener
    implements android.view.View.OnClickListener
{

    final MeihuaActivity activity;

    SaveClickListener(MeihuaActivity meihuaactivity)
    {
        activity = meihuaactivity;
    }

    public final void onClick(View view)
    {
        activity.saveImage();
    }
}
