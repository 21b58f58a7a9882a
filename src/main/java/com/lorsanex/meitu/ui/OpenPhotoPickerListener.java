/*
 * A dialog button handler that opens MHChoosePhotoActivity from MeihuaActivity for a result. The
 * request code is 100, so the activity's result handling must check that code to receive the
 * chosen photo.
 */
package com.lorsanex.meitu.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class OpenPhotoPickerListener
    implements android.content.DialogInterface.OnClickListener
{

    final MeihuaActivity activity;

    OpenPhotoPickerListener(MeihuaActivity meihuaactivity)
    {
        activity = meihuaactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int which)
    {
        Intent intent = new Intent(activity, MHChoosePhotoActivity.class);
        activity.startActivityForResult(intent, 100);
    }
}
