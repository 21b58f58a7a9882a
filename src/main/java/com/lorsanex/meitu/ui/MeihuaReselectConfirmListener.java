/*
 * The handler ignores which button was pressed, so any button wired to it starts a reselect.
 */
package com.lorsanex.meitu.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorsanex.meitu.update.BitmapCache;

/**
 * 确认放弃当前操作图片：丢弃编辑过的图片，再像没有编辑时一样打开选图界面（请求码100）。
 */
final class MeihuaReselectConfirmListener implements DialogInterface.OnClickListener {
    final MeihuaActivity activity;

    MeihuaReselectConfirmListener(MeihuaActivity meihuaactivity) {
        activity = meihuaactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        // The flag is reset before the picker is launched.
        BitmapCache.usedCachedFile = false;
        // The picker's result comes back under request code 100.
        activity.startActivityForResult(new Intent(activity, MHChoosePhotoActivity.class), 100);
    }
}
