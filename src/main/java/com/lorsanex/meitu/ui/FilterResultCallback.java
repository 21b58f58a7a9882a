/*
 * Receives FilterManager's outcome for FilterFragment. On success it closes the progress dialog
 * and calls prepare on the image before reading its bitmap. It then shows that bitmap, stores it
 * as filteredBitmap and reveals the compare button. On failure it closes the dialog and shows the
 * message in a short toast, leaving the original that onItemClick put in the preview.
 */
package com.lorsanex.meitu.ui;

import android.view.View;
import android.widget.Toast;

import com.lorsanex.meitu.filter2.FilterListener;
import com.lorsanex.meitu.image.FilteredImage;

final class FilterResultCallback implements FilterListener {

	final FilterFragment filterFragment;

	FilterResultCallback(FilterFragment filterFragment) {
		super();
		this.filterFragment = filterFragment;
	}

	@Override
	public void onFilterApplied(FilteredImage filteredImage) {
		if (filterFragment.progressDialog != null) {
			filterFragment.progressDialog.dismiss();
		}

		filteredImage.prepare();

		filterFragment.filteredBitmap = filteredImage.bitmap;
		filterFragment.previewImage.setImageBitmap(filterFragment.filteredBitmap);
		filterFragment.compareButton.setVisibility(View.VISIBLE);
		// lastPosition is the tap that started this filter, unless another tap arrived before the
		// result.
		filterFragment.filterAdapter.setSelected(filterFragment.lastPosition);
		filterFragment.filterAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFilterFailed(String message) {
		if (filterFragment.progressDialog != null) {
			filterFragment.progressDialog.dismiss();
		}

		Toast.makeText(filterFragment.getActivity(), "Exception = " + message, Toast.LENGTH_SHORT).show();
	}
}
