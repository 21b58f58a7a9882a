/*
 * Shows the cached bitmap in a preview fitted to the screen, with a horizontal strip of filter
 * thumbnails and three radio buttons that pick a category (filterMode 0, 1 or 2). Tapping a
 * thumbnail other than position 0 builds a FilteredImage from the cached bitmap and passes it,
 * with the position and filterMode, to FilterManager. The result comes back through
 * FilterResultCallback, which stores filteredBitmap and updates the preview. Position 0 clears the
 * result and shows the cached bitmap again. The package-private fields are shared with the
 * listener classes in this package, which read and write them directly.
 */
package com.lorsanex.meitu.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lorsanex.meitu.BaseFragment;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.adapter.HorizontalFilterAdapter;
import com.lorsanex.meitu.adapter.PresetFilterAdapter;
import com.lorsanex.meitu.filter2.FilterListener;
import com.lorsanex.meitu.filter2.FilterManager;
import com.lorsanex.meitu.image.FilteredImage;
import com.lorsanex.meitu.update.BitmapCache;

public final class FilterFragment extends BaseFragment implements AdapterView.OnItemClickListener {


	ImageView previewImage = null;
	GridView filterGrid = null;

	/**
	 * Grid position of the last tap, set for every tap. onItemClick ignores a repeated tap on the
	 * same nonzero position, and the category listeners reset it to 0 so the next tap applies.
	 */
	int lastPosition = 0;

	private FilteredImage currentFilter;
	private FilterManager filterLoader = null;
	PresetFilterAdapter filterAdapter = null;
	/**
	 * Result of the last successful filter, or null while no filter is shown; getBitmap and the
	 * compare button read it.
	 */
	Bitmap filteredBitmap = null;

	RadioButton radioLvjing, radioLvwen, radioYishu;

	/**
	 * Category index 0, 1 or 2, set by the three radio listeners and passed to
	 * FilterManager.applyFilter.
	 */
	int filterMode;

	private View.OnTouchListener mTouchListener = new FilterTouchListener(this);
	private FilterListener filterCallback = new FilterResultCallback(this);

	public FilterFragment() {
		super();
	}

	/**
	 * Lays the grid out as one row: count columns of width itemW, with the grid itself itemW *
	 * count wide. Item size steps with screen density; for example, density 1.5 gives 130x150 px,
	 * so 10 items make a 1300 px wide grid, and any density above 2 uses 240x300.
	 */
	void setupGrid(GridView grid, HorizontalFilterAdapter adapter, int count) {
		grid.setAdapter(adapter);
		int itemW = 0, itemH = 0;
		itemH = 130;
		itemW = 150;

		float density = getResources().getDisplayMetrics().density;

		if (density <= 1) {
			itemW = 120;
			itemH = 130;
		} else if (density <= 1.5) {
			itemW = 130;
			itemH = 150;
		} else if (density <=2) {
			itemW = 150;
			itemH = 180;
		} else {
			itemW = 240;
			itemH = 300;
		}
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				itemW * count, itemH);
		grid.setLayoutParams(params);
		grid.setColumnWidth(itemW);
		grid.setNumColumns(count);
		adapter.notifyDataSetChanged();
	}

	@Override

	protected Bitmap getBitmap() {
		if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
			return filteredBitmap;
		} else {
			return BitmapCache.loadCachedBitmap();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView != null) {

			// FilterManager reports through filterCallback, so results arrive in
			// FilterResultCallback, which writes this fragment's fields.
			filterLoader = new FilterManager(filterCallback);

			filterAdapter = new PresetFilterAdapter(getActivity(),
					filterLoader);
			// A reopened fragment starts again on the first category with no result.
			filterMode = 0;
			lastPosition = 0;
			filteredBitmap = null;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			previewImage =  new ImageView(getActivity());
			Bitmap bitmap = BitmapCache.getCurrentBitmap();
			previewImage.setImageBitmap(bitmap);

			// Fit the preview into the screen without upscaling
			int[] dims = new int[2];
			// Example: on a 1080x1920 screen the box is 1060x1620. A 2000x1000 bitmap gives dw
			// 1060 and dh 1000, ratios 0.53 and 1.0, and scale 0.53, so the view is 1060x530. A
			// bitmap smaller than the box keeps scale 1. With a null bitmap, dims stay 0x0.
			if (bitmap != null) {
	            int cw = getResources().getDisplayMetrics().widthPixels - 20;
	            int ch = getResources().getDisplayMetrics().heightPixels - 300;
				float scale;

	            float bitmapWidth = bitmap.getWidth();
	            float bitmapHeight = bitmap.getHeight();
				// dw and dh are capped at the bitmap's own size, so neither ratio exceeds 1.
				int dw = cw > bitmapWidth ? (int) bitmapWidth : cw;
				int dh = ch > bitmapHeight ? (int) bitmapHeight : ch;
				float widthRatio = dw / bitmapWidth;
				float heightRatio = dh / bitmapHeight;
				scale = Math
						.min(widthRatio, heightRatio);
				if (scale > 1) {
					scale = 1;
				}

				dims[0] = Math.round(bitmapWidth * scale);
				dims[1] = Math.round(bitmapHeight * scale);
			}


			params = new RelativeLayout.LayoutParams(dims[0], dims[1]);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentContainer.addView(previewImage, params);

			RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.horizontal_grid_layout, null);
			toolsBar.addView(relativeLayout);
			toolsBar.setBackgroundColor(Color.TRANSPARENT);
			toolsBar.setVisibility(View.VISIBLE);

			// Raises the strip above earlier children of the same parent, such as the content area
			// holding the preview.
			toolsBar.bringToFront();

			backgroundBar.setVisibility(View.VISIBLE);
			// Holding the compare button swaps the original into the preview; see
			// FilterTouchListener.
			compareButton.setOnTouchListener(mTouchListener);

			filterGrid = (GridView) relativeLayout.findViewById(R.id.horizontal_grid);
			filterGrid.setOnItemClickListener(this);

			// The count is read from the adapter after it is built, so the grid width matches its
			// current number of items.
			setupGrid(filterGrid, filterAdapter, filterAdapter.getCount());


			View chooseFilterButton = inflater.inflate(
					R.layout.choose_filter_button, null);

			radioLvjing = (RadioButton) chooseFilterButton.findViewById(R.id.filter_radio_group_lvjing);
			radioLvwen = (RadioButton) chooseFilterButton.findViewById(R.id.filter_radio_group_lvwen);
			radioYishu = (RadioButton) chooseFilterButton.findViewById(R.id.filter_radio_group_yishu);


			radioLvjing.setOnClickListener(new FilterLvjingClickListener(this));
			radioLvwen.setOnClickListener(new FilterLvwenClickListener(this));
			radioYishu.setOnClickListener(new FilterYishuClickListener(this));

			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			buttonParams.width = LayoutParams.WRAP_CONTENT;
			buttonParams.height = LayoutParams.WRAP_CONTENT;
			tabContainer.addView(chooseFilterButton, buttonParams);
		}

        descriptionView.setText("特效");
		// onStart sets these again from filterMode.
		radioLvjing.setChecked(true);
		radioLvwen.setChecked(false);
		radioYishu.setChecked(false);

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position 0 means no filter. Any other position is applied only when it differs from
		// lastPosition, so tapping the selected filter again does nothing.
		if ((lastPosition != position) && position != 0) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}

			// The preview shows the original while the new filter runs.
			previewImage.setImageBitmap(BitmapCache.loadCachedBitmap());

			// The previous FilteredImage is recycled before the field is overwritten.
			if (currentFilter != null) {
				currentFilter.recycle();
				System.gc();
			}
			// Each filter starts from the cached original, not from filteredBitmap.
			currentFilter = new FilteredImage(BitmapCache.loadCachedBitmap());

            filterLoader.applyFilter(position, currentFilter, filterMode);
		}
		else if (position == 0) {

            // With no filter there is nothing to compare, so the compare button hides and
            // filteredBitmap is cleared, which makes getBitmap return the original.
            compareButton.setVisibility(View.INVISIBLE);
            previewImage.setImageBitmap(BitmapCache.loadCachedBitmap());
            filteredBitmap = null;

			// Selection is marked here at once; for other positions FilterResultCallback marks it
			// only after the filter succeeds.
			filterAdapter.setSelected(0);
			filterAdapter.notifyDataSetChanged();
		}

		// Set even when the tap was ignored; FilterResultCallback reads it to mark the selected
		// thumbnail.
		lastPosition = position;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The radio buttons show the category in filterMode, the one the strip and filters use.
		radioLvjing.setChecked(filterMode == 0);
		radioLvwen.setChecked(filterMode == 1);
		radioYishu.setChecked(filterMode == 2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
