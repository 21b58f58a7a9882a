/*
 * Runs on the looper of the thread that created it and turns DownloadThread's message codes into
 * UI work. Code 0 sets the progress maximum and 1 the current progress. Code 2 closes the dialogs
 * and asks the system to open the downloaded file as a package archive. Code 3 shows an error
 * toast and closes the progress dialog.
 */
package com.lorsanex.meitu.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class UpdateHandler extends Handler {
	private final Context context;
	final AppUpdater updater;
	
	UpdateHandler(AppUpdater updater, Context context) {
		this.updater = updater;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages are ignored while the handling thread is marked interrupted.
		if (Thread.currentThread().isInterrupted()) {
		
		} else {
			switch (msg.what) {
			
			//开始下载文件
			case 0:
				updater.progressDialog.setMax(updater.contentLength);
				break;
			
			//下载中
			case 1:
				updater.progressDialog.setProgress(updater.downloadedBytes);	
				break;
			
			//下载完成，开始安装
			case 2:
				updater.progressDialog.cancel();
				if (updater.dialog != null && updater.dialog.isShowing()) {
					updater.dialog.dismiss();
					updater.downloading=false;
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "XinhuaXuanTuSetup.apk")), "application/vnd.android.package-archive");
				context.startActivity(intent);
				break;
			
			//下载出错
			case 3:
				Toast.makeText(context.getApplicationContext(), "下载出错,请重试", Toast.LENGTH_LONG).show();
				updater.progressDialog.cancel();
				break;
			default:	
			}
		}

	}
	
	
	

}
