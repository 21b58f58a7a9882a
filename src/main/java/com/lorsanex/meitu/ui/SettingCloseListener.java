/*
 * Any click finishes the activity; the view that was clicked is ignored.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

/**
 * 设置页面标题栏的返回按钮：关闭设置页面。
 */
final class SettingCloseListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingCloseListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
