/*
 * Touch handler for the compare button. Pressing down shows the cached original in the preview,
 * and lifting shows filteredBitmap again. It returns false so the button still processes the event
 * itself.
 */
package com.lorsanex.meitu.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lorsanex.meitu.update.BitmapCache;

final class FilterTouchListener implements View.OnTouchListener {

	final FilterFragment filterFragment;

	FilterTouchListener(FilterFragment filterFragment) {
		super();
		this.filterFragment = filterFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			filterFragment.previewImage.setImageBitmap(BitmapCache.loadCachedBitmap());
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			filterFragment.previewImage.setImageBitmap(filterFragment.filteredBitmap);
		}
		return false;
	}

}
