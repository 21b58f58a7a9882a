/*
 * A dialog button handler that only dismisses the dialog that called it, for any button, and
 * leaves MainActivity untouched.
 */
package com.lorsanex.meitu.ui;

import android.content.DialogInterface;

final class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    DismissDialogListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        dialoginterface.dismiss();
    }
}
