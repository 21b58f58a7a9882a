/*
 * ImageFilter's background task calls exactly one of these on the UI thread when the filter
 * finishes.
 */
package com.lorsanex.meitu.image;

public interface FilterCallback {
	void onFilterApplied(FilteredImage image);

	void onFilterError(String message);
}
