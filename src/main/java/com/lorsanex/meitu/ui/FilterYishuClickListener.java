/*
 * Switches the filter screen to category 2. It checks only its own radio button, sets filterMode
 * to 2 and resets lastPosition so any thumbnail tap applies again. It then reloads the adapter for
 * that category and calls setupGrid, which resizes the grid to the new item count.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

final class FilterYishuClickListener implements View.OnClickListener {

	final FilterFragment filterFragment;

	FilterYishuClickListener(FilterFragment filterFragment) {
		super();
		this.filterFragment = filterFragment;
	}

	@Override
	public void onClick(View v) {
		filterFragment.radioLvjing.setChecked(false);
		filterFragment.radioLvwen.setChecked(false);
		filterFragment.radioYishu.setChecked(true);
		filterFragment.filterMode = 2;
		filterFragment.lastPosition = 0;
		filterFragment.filterAdapter.loadCategory(filterFragment.filterMode);
		filterFragment.filterAdapter.notifyDataSetChanged();
		filterFragment.setupGrid(filterFragment.filterGrid, filterFragment.filterAdapter, filterFragment.filterAdapter.getCount());
	}

}
