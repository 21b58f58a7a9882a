package com.lorsanex.meitu.image;

import android.os.AsyncTask;

/**
 * A filter runs applyFilter on a background thread and reports the result to its callback on the
 * UI thread.
 */
public abstract class ImageFilter {
	protected static final double PI = Math.PI;
	FilterCallback callback;

	public final void apply(FilteredImage image) {
		new FilterTask().execute(image);
	}

	protected abstract FilteredImage applyFilter(FilteredImage image);

	private final class FilterTask extends AsyncTask<FilteredImage, Void, Object> {
		@Override
		protected Object doInBackground(FilteredImage... images) {
			try {
				return applyFilter(images[0]);
			} catch (Throwable e) {
				return String.valueOf(e);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result instanceof FilteredImage)
				callback.onFilterApplied((FilteredImage) result);
			else
				callback.onFilterError((String) result);
		}
	}
}
