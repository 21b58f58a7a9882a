/*
 * Click listener for the confirm button of BaseActivity's alert dialog. Any click cancels the
 * dialog, and the activity reference is only stored.
 */
package com.lorsanex.meitu;

import android.content.DialogInterface;

final class DialogCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final BaseActivity activity;

	DialogCancelListener(BaseActivity baseactivity) {
		activity = baseactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int which) {
		dialoginterface.cancel();
	}
}
