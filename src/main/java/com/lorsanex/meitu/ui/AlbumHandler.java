/*
 * Receives messages from the album-loading code and updates AlbumActivity's folder list, empty
 * view and loading dialog on this handler's thread. Each of the message codes 0 to 3 selects one
 * UI update, and any other code is ignored.
 */
package com.lorsanex.meitu.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.lorsanex.meitu.update.ImageGroup;

final class AlbumHandler extends Handler {
    final AlbumActivity activity;

    AlbumHandler(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 0 carries one ImageGroup in obj. If the empty view is still showing, the folder
            // list is cleared and the empty view hidden first, so the first real folder replaces
            // the empty state.
            case 0:
                if (activity.emptyView.getVisibility() == View.VISIBLE) {
                    activity.albumFolders.clear();
                    activity.contentContainer.setGravity(Gravity.NO_GRAVITY);
                    activity.emptyView.setVisibility(View.GONE);
                }
                activity.albumFolders.add((ImageGroup) msg.obj);
                activity.listAdapter.notifyDataSetChanged();
                break;
            case 1:
                activity.listAdapter.notifyDataSetChanged();
                break;
            // Code 2 means there is nothing to show: the loading dialog closes and the centered
            // empty view appears.
            case 2:
                activity.loadingDialog.dismiss();
                activity.contentContainer.setGravity(Gravity.CENTER);
                activity.emptyView.setVisibility(View.VISIBLE);
                break;
            case 3:
                activity.loadingDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
