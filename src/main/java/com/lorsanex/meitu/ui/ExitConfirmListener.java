/*
 * A dialog button handler for MainActivity that exits the whole app through
 * MeituApplication.exitApp, whichever button it is attached to, rather than finishing one
 * activity.
 */
package com.lorsanex.meitu.ui;

import android.content.DialogInterface;

import com.lorsanex.meitu.MeituApplication;

final class ExitConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    ExitConfirmListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        MeituApplication.exitApp();
    }
}
