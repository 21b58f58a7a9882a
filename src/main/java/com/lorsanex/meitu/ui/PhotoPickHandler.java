/*
 * Main-thread receiver for album-loading messages sent to MHChoosePhotoActivity. what 0 carries a
 * new ImageGroup in obj, which is added to albums before the list is refreshed. 1 only refreshes
 * the list, 2 and 3 both close the loading dialog, and any other code is ignored.
 */
package com.lorsanex.meitu.ui;

import android.os.Handler;
import android.os.Message;

import com.lorsanex.meitu.update.ImageGroup;

final class PhotoPickHandler extends Handler
{

    final MHChoosePhotoActivity activity;

    PhotoPickHandler(MHChoosePhotoActivity mhchoosephotoactivity)
    {
        activity = mhchoosephotoactivity;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
        	// obj must be an ImageGroup or the cast throws. Changing albums here, on the handler's
        	// thread, keeps it in step with the adapter refresh that follows.
        	activity.albums.add((ImageGroup)message.obj);
            activity.listAdapter.notifyDataSetChanged();
            break;
        case 1:
            activity.listAdapter.notifyDataSetChanged();
            break;

        case 2:
            activity.loadingDialog.dismiss();
            break;

        case 3:
            activity.loadingDialog.dismiss();
            break;
        }
    }
}
