/*
 * Downloads an image over the network off the main thread for a RemoteUrlImageView and caches it
 * in the application's state, keyed by URL. doInBackground keeps the bitmap in a field and returns
 * the URL. onPostExecute shows the bitmap only if the view's imageUrl still matches; otherwise it
 * starts a load for the newer URL.
 */
package com.lorsanex.meitu.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lorsanex.meitu.MeituApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class RemoteImageLoadTask extends AsyncTask {

	private Bitmap bitmap = null;
	final RemoteUrlImageView view;
	private String url;

	RemoteImageLoadTask(RemoteUrlImageView view) {
		this.view = view;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Object doInBackground(Object... params) {
		return downloadBitmap((String[]) params);
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		view.hideProgress();

		if (bitmap != null) {
			if (view.imageUrl != null && result.equals(view.imageUrl)) {
				view.setImageBitmap(bitmap);
			} else if (view.imageUrl != null && view.imageUrl.length() > 1) {
				view.loadImage(view.imageUrl);
			}
		} else if (view.imageUrl != null && view.imageUrl.length() > 1) {
			// A failed download of the still-current URL is not retried.
			if (!result.equals(view.imageUrl)) {
				view.loadImage(view.imageUrl);
			}
		}
	}

	private String downloadBitmap(String... params) {
		
		url = params[0];
		InputStream in = null;
		try {
			URL imgUrl = new URL(url);
			in = imgUrl.openStream();
			// decodeStream returns null when the bytes are not a decodable image, and nothing is
			// cached then.
			Bitmap temp = BitmapFactory.decodeStream(in);

			if (null == temp) {
				return url;
			} else {
				bitmap = temp;
				// Only decoded bitmaps are cached, under the exact URL string.
				MeituApplication.instance.getAppState().put(url, temp);
			}

		} catch (IOException e) {
		} finally{
			// Closing in finally releases the stream on success, on an IOException and on the
			// early null return alike.
			if(in !=  null){
				try {
					in.close();
				} catch (IOException e) {
				}
			}	
		}

		return url;
	}
}
