/*
 * Clears the updater's downloading flag when the offer is declined, so the flag no longer marks an
 * update in progress.
 */
package com.lorsanex.meitu.update;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;
	
	CancelClickListener(AppUpdater updater) {
		this.updater=updater;
	}

	public final void onClick(DialogInterface dialog, int which) {
		updater.downloading=false;
	}
}
