/*
 * Handles the album screen's more-actions menu and the delete confirmation. Choosing upload or
 * delete relabels the commit and save buttons, shows the tools bar and closes the menu. The
 * confirm button carries out the deletion.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

import com.lorsanex.meitu.R;

final class AlbumOperateListener implements View.OnClickListener {
    final AlbumActivity activity;
    
    AlbumOperateListener(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // The upload and delete cases touch the same four views. Only the labels put on
            // commitButton and saveButton tell the two modes apart.
            case R.id.album_operate_upload:
                activity.commitButton.setText("上传");
                activity.toolsContentContainer.setVisibility(View.VISIBLE);
                activity.saveButton.setText("取消上传");
                activity.moreMenu.dismiss();
                break;
            case R.id.album_operate_del:
                activity.saveButton.setText("取消删除");
                activity.moreMenu.dismiss();
                activity.commitButton.setText("删除");
                activity.toolsContentContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.confirm:
                // The more-actions label is restored before deleteSelectedImages runs, then the
                // confirm popup closes.
                activity.saveButton.setText("更多操作");
                activity.deleteSelectedImages();
                activity.deletePopup.dismiss();
                break;
        }
    }

}
