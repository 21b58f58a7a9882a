/*
 * Closes the login activity by calling finish on it when the view it is attached to is clicked.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

final class LoginCancelClickListener implements View.OnClickListener {

	final LoginActivity loginActivity;

	LoginCancelClickListener(LoginActivity loginActivity) {
		super();
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		loginActivity.finish();
	}

}
