/*
 * A dialog button handler that does nothing, so a button wired to it only gets the dialog's own
 * click behaviour.
 */
package com.lorsanex.meitu.ui;

import android.content.DialogInterface;

final class NoOpDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MeihuaActivity activity;

    NoOpDialogListener(MeihuaActivity meihuaactivity)
    {
        activity = meihuaactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
    }
}
