/*
 * Starts the download when the update button is pressed. It resets the byte counter, creates a
 * horizontal progress dialog on the updater for UpdateHandler to drive, and launches a
 * DownloadThread with the handler and URL.
 */
package com.lorsanex.meitu.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	final AppUpdater updater;
	private final Handler handler;
	private final String url;

	DownloadClickListener(AppUpdater updater, Context context, Handler handler, String url) {
		this.updater = updater;
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Zeroing matters because the thread adds to this counter, and the same updater can serve
		// another download after an error.
		updater.downloadedBytes = 0;
		updater.progressDialog = new ProgressDialog(context);
		updater.progressDialog.setTitle("正在下载");
		updater.progressDialog.setMessage("请稍候...");
		updater.progressDialog.setProgress(0);
		updater.progressDialog.setIndeterminate(false);
		updater.progressDialog.setCancelable(true);
		updater.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		updater.progressDialog.show();

		new DownloadThread(this, handler, url).start();
	}

}
