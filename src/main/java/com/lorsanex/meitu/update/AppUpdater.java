/*
 * Holds the state of one update offer and shares it, through package-private fields, with the two
 * dialog listeners, the download thread and the handler. showUpdateDialog builds the offer dialog,
 * the update button starts the download, and the handler turns download messages into progress and
 * an install prompt.
 */
package com.lorsanex.meitu.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.lorsanex.meitu.net.NewsClient;

public final class AppUpdater {
	
	/**
	 * Set when the offer dialog is shown; cleared by the cancel button, or by UpdateHandler after
	 * a finished download while the dialog still shows.
	 */
	boolean downloading;
	Dialog dialog;
	ProgressDialog progressDialog;
	NewsClient httpHelper;
	int contentLength;
	int downloadedBytes = 0;
	
	public final void showUpdateDialog(Context context, NewsClient client, String title, String description, String downloadUrl) {
		// 没有对话框、对话框未显示或不在更新流程中时，才显示更新对话框
		if (dialog == null || !dialog.isShowing() || !downloading) {
			
			httpHelper = client;
			UpdateHandler handler = new UpdateHandler(this, context);
			StringBuffer message = new StringBuffer();
			message.append("发现新版本:").append(title).append("\n").append("更新内容：").append("\n").append(description);
			
			dialog = new AlertDialog.Builder(context).setTitle("软件更新").setMessage(message.toString())
					.setPositiveButton("更新", new DownloadClickListener(this, context, handler, downloadUrl))
					.setNegativeButton("暂不更新", new CancelClickListener(this)).create();
			dialog.show();
			downloading=true;
		}
	}	
	
}
