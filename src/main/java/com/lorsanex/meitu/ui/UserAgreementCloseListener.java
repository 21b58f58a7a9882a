/*
 * Click handler that finishes the UserAgreementActivity it was given, so that screen closes when
 * the button is tapped.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

/**
 * 用户协议页面的返回按钮：关闭页面。
 */
final class UserAgreementCloseListener implements View.OnClickListener {

	final UserAgreementActivity activity;

	UserAgreementCloseListener(UserAgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
