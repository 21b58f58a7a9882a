/*
 * A click handler for RegisterActivity that finishes the activity whichever view was clicked.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{
    final RegisterActivity activity;

    CloseClickListener(RegisterActivity registeractivity)
    {
        this.activity = registeractivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
