package com.lorsanex.meitu.ui;

import android.content.DialogInterface;

/**
 * Closes the delete dialog and keeps the photo.
 */
final class DialogDismissListener implements DialogInterface.OnClickListener {
	final ViewPagerActivity activity;

	DialogDismissListener(ViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
