/*
 * Runs a fragment's save. doInBackground asks the fragment for its bitmap; on success it puts the
 * bitmap in BitmapCache and sets usedCachedFile, so the activity's save button will later write it
 * to disk. onPreExecute and onPostExecute show and dismiss the fragment's progress dialog, then
 * toast the outcome and close the fragment in both cases.
 */
package com.lorsanex.meitu;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorsanex.meitu.update.BitmapCache;

public final class FragmentSaveTask extends AsyncTask {
	final BaseFragment fragment;
	private String imagePath = "";

	private String saveBitmap(String... args) {
		String errorTip = "";
		imagePath = args[0];
		try {
			Bitmap bitmap;
			bitmap = fragment.getBitmap();
			if (bitmap == null) {
				// A null bitmap yields a non-empty tip, which onPostExecute reports as a failed
				// save.
				errorTip = "异常";
			} else {
				BitmapCache.setCurrentBitmap(bitmap);
				BitmapCache.usedCachedFile = true;
			}
		} catch (Exception exception) {
			// String.valueOf turns a null message into "null", so an exception without a message
			// still counts as a failure.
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
		if (fragment.progressDialog != null) {
			fragment.progressDialog.dismiss();
		}
		Toast toast;
		if (!TextUtils.isEmpty(tip)) {
			toast = Toast.makeText(fragment.getActivity(), "操作保存异常",
					Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(fragment.getActivity(), "操作已保存",
					Toast.LENGTH_SHORT);
		}
		toast.show();
		// The fragment closes after a failure too, so the user returns to the activity either way.
		fragment.closeFragment();
	}

	protected final void onPreExecute() {
		if (fragment.progressDialog != null) {
			// Dismissing before showing resets the dialog, so it is displayed afresh for this run.
			fragment.progressDialog.dismiss();
			fragment.progressDialog.show();
		}
	}

	protected FragmentSaveTask(BaseFragment baseFragment) {
		super();
		fragment = baseFragment;
	}
}
