/*
 * Routes clicks on the camera screen by view id. The id camrea_layout_preview_cancel takes a
 * photo, the title back button acts like the back key, and camrea_layout_preview_meihua calls
 * goToMeihua.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

import com.lorsanex.meitu.R;

final class CameraClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraClickListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.camrea_layout_preview_cancel:
                activity.takePhoto();
                break;
            case R.id.title_btn_back:
                activity.onBackPressed();
                break;
            case R.id.camrea_layout_preview_meihua:
                activity.goToMeihua();
                break;
        }
    }
}
