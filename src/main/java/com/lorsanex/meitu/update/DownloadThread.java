/*
 * Downloads the update package on its own thread with the HTTP client held by the updater's
 * NewsClient, writing the body to a fixed APK file in the external storage root. Progress reaches
 * UpdateHandler as bare message codes: 0 once the content length is stored, 1 after each chunk, 2
 * when the file is closed and 3 on any exception. The counts themselves live in the updater's
 * fields, which the handler reads.
 */
package com.lorsanex.meitu.update;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class DownloadThread extends Thread {
	final DownloadClickListener clickListener;
	private final Handler handler;
	private final String url;
	
	DownloadThread(DownloadClickListener clickListener, Handler handler, String url) {
		this.clickListener = clickListener;
		this.handler = handler;
		this.url = url;
	}

	public final void run() {
		
		try {

			AppUpdater updater = clickListener.updater;
			
			try {
				HttpGet httpGet = updater.httpHelper.createGet(url);
				HttpClient httpClient = updater.httpHelper.httpClient;
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				// Stored before message 0 is sent, so the handler can set the progress maximum
				// from it.
				updater.contentLength = (int) entity.getContentLength();
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
				InputStream inputStream = entity.getContent();
				FileOutputStream outputStream = null;
				if (inputStream != null) {
					File file = new File(Environment.getExternalStorageDirectory(), "XinhuaXuanTuSetup.apk");
					outputStream = new FileOutputStream(file);
					byte buffer[] = new byte[1024];
					int ch = -1;
					for (; ;) {
						// Reads up to 1024 bytes at a time, so a 3000-byte body sends at least
						// three progress messages, one per read.
						ch = inputStream.read(buffer);
						if (ch == -1)
							break;
						outputStream.write(buffer, 0, ch);
						updater.downloadedBytes += ch;
						message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					
					}
					inputStream.close();
					

				}		
				outputStream.flush();
				if (outputStream != null) {
					outputStream.close();
				}				
				message = new Message();
				message.what = 2;
				handler.sendMessage(message);
				
			} catch (Exception ex) {
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
				ex.printStackTrace();
			}

		} catch (Exception e) {
		
		}
		
		

	}
}
