/*
 * Remembers the album a grid cell showed when it was bound, and on click passes that album's path
 * list to ChoosePhotoActivity.setPictureList through the adapter's activity.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

import com.lorsanex.meitu.update.ImageGroup;

final class DirectoryClickListener implements View.OnClickListener {
    final DirectoryAdapter adapter;
    private final ImageGroup album;

    DirectoryClickListener(DirectoryAdapter directoryAdapter, ImageGroup album) {
        this.adapter = directoryAdapter;
        this.album = album;
    }

    @Override
    public final void onClick(View v) {
        ChoosePhotoActivity.setPictureList(adapter.activity, album.paths);
    }
}
