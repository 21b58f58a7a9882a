/*
 * Decodes a local image file off the main thread for a RemoteImageView. doInBackground keeps the
 * decoded bitmap in a field and returns the path it tried. onPostExecute compares that path with
 * the view's current imagePath. It shows the bitmap on a match, and starts a new load when the
 * view has since asked for another path.
 */
package com.lorsanex.meitu.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lorsanex.meitu.update.BitmapUtil;

/**
 * 后台任务
 */
final class LocalImageLoadTask extends AsyncTask {

	private Bitmap bitmap = null;
	final  RemoteImageView view;
	private String path;

	LocalImageLoadTask(RemoteImageView view) {
		this.view = view;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public Object doInBackground(Object... params) {
		return loadBitmap((String[]) params);
	}
	

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		view.hideProgress();

		if (bitmap != null) {
			// A match means the view still wants this image; otherwise the decoded bitmap is not
			// shown.
			if (view.imagePath != null && result.equals(view.imagePath)) {
				view.setImageBitmap(bitmap);
			} else if (view.imagePath != null && view.imagePath.length() > 1) {
				view.loadImage(view.imagePath);
			}
		} else if (view.imagePath != null && view.imagePath.length() > 1) {
			// A failed decode of the still-current path is not retried.
			if (!result.equals(view.imagePath)) {
				view.loadImage(view.imagePath);
			}
		}
	}

	/**
	 * 读取本地图片
	 * @return the path that was loaded
	 */
	private String loadBitmap(String... params) {
		path = params[0];

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the image size into options, without allocating pixels,
			// so computeSampleSize can choose a downsampling factor before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = BitmapUtil.computeSampleSize(options, 16384);
			options.inJustDecodeBounds = false;
			Bitmap temp = BitmapFactory.decodeFile(path, options);

			// decodeFile returns null for a missing or undecodable file, and bitmap then stays
			// null.
			if (null == temp) {
				return path;
			} else {
				bitmap = temp;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;
	}
}
