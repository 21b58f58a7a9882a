/*
 * Writes the most recently cached edit to external storage as a PNG on a worker thread.
 * BaseActivity.saveImage starts it. onPreExecute shows the activity's progress dialog, and
 * saveBitmap loads the bitmap from BitmapCache and builds a timestamped path. onPostExecute
 * dismisses the dialog and toasts either the saved path or the error. A successful save clears
 * BitmapCache.usedCachedFile, so the same result is not written again.
 */
package com.lorsanex.meitu;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.update.FileUtil;
import com.lorsanex.meitu.update.BitmapCache;

import java.util.Date;

public final class SaveBitmapTask extends AsyncTask {
	final BaseActivity activity;
	private String imagePath = "";

	private String saveBitmap(String... args) {
		String errorTip = "";
		// The path built below replaces this argument on success; on failure imagePath keeps the
		// argument.
		imagePath = args[0];
		try {
			Bitmap bitmap;
			bitmap = BitmapCache.loadCachedBitmap();
			if (bitmap == null) {
				// A missing cached bitmap yields a non-empty tip, which onPostExecute treats as a
				// failure.
				errorTip = "异常";
			} else {
				Date date = new Date(System.currentTimeMillis());
				// Example: with storage root R and formatted time T, the file becomes
				// R/XinHuaXuanTu/xuantu_result/T_xuan_tu_image_result.png, so saves made at
				// different times get different names.
				StringBuilder stringbuilder = new StringBuilder(
						String.valueOf(AppConfig.timestampFormat.format(date)));
				stringbuilder.append("_");
				String prefix = stringbuilder.toString();
				stringbuilder = new StringBuilder(
						String.valueOf(FileUtil.getExternalStoragePath()));
				stringbuilder.append("/XinHuaXuanTu/xuantu_result/");
				stringbuilder.append(prefix);
				stringbuilder.append("xuan_tu_image_result.png");
				imagePath = stringbuilder.toString();
				FileUtil.savePng(imagePath, bitmap);
			}
		} catch (Exception exception) {
			// A null message becomes "null", which is still non-empty, so the exception is
			// reported as a failure.
			errorTip = String.valueOf(exception.getMessage());
			exception.printStackTrace();
		}
		return errorTip;
	}

	protected final Object doInBackground(Object params[]) {
		return saveBitmap((String[]) params);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Object result) {
		String tip = (String) result;
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// Success is decided only by saveBitmap returning an empty tip.
		boolean isSuccess = TextUtils.isEmpty(tip);
		Toast toast = null;
		if (!isSuccess) {
			tip = (new StringBuilder("图片保存异常： ")).append(tip).toString();
			toast = Toast.makeText(activity, tip, Toast.LENGTH_SHORT);
		} else {
			// The flag is cleared only after success, so a failed save can be retried from the
			// save button.
			BitmapCache.usedCachedFile = false;
			tip = (new StringBuilder("图片保存在： ")).append(imagePath).toString();
			toast = Toast.makeText(activity, tip, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	protected final void onPreExecute() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog.show();
		}
	}

	protected SaveBitmapTask(BaseActivity baseactivity) {
		super();
		activity = baseactivity;
	}
}
