/*
 * Clears the saved login state and then puts the settings screen's name, login and register
 * buttons, and avatar back to their logged-out defaults.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.prefs.Prefs;

/**
 * 退出登录弹出窗口的确认按钮：清除登录状态，关闭弹窗，设置页面恢复为未登录的样子。
 */
final class SettingLogoutListener implements View.OnClickListener {

	final SettingActivity activity;

	SettingLogoutListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPopup.dismiss();
		Prefs.getEditor().putBoolean("isLogin", false);
		// The username is overwritten with an empty string rather than removed from the
		// preferences.
		Prefs.getEditor().putString("username", "");
		Prefs.getEditor().commit();
		activity.userName.setText(R.string.default_user_name);
		activity.loginButton.setVisibility(View.VISIBLE);
		activity.registerButton.setText(R.string.setting_register);
		activity.headImage.setImageResource(R.drawable.default_headimg);
	}
}
