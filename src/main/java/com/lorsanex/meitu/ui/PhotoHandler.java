/*
 * Applies album scan results to ChoosePhotoActivity on this handler's thread. Code 0 appends one
 * ImageGroup and refreshes the album grid. Code 1 shows the first album's pictures and closes the
 * loading dialog.
 */
package com.lorsanex.meitu.ui;

import android.os.Handler;
import android.os.Message;

import com.lorsanex.meitu.update.ImageGroup;

final class PhotoHandler extends Handler{
    final ChoosePhotoActivity activity;
    PhotoHandler(ChoosePhotoActivity choosePhotoActivity) {
        this.activity =choosePhotoActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // An exception here, for example a wrong type in obj, is swallowed and that album
                // is skipped.
                try {
                    activity.albumList.add((ImageGroup) msg.obj);
                    activity.directoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
            case 1:
                // At least one album must have arrived through code 0 first; with an empty
                // albumList, get(0) throws.
                activity.pictureList = activity.albumList.get(0).paths;
                ChoosePhotoActivity.setPictureList(activity, activity.pictureList);
                activity.loadingDialog.dismiss();
                break;
        }
    }
}
