/*
 * Supplies the background thumbnails for the puzzle strip from the fixed MenuIconIds.ids array.
 * Each item's value and id is its drawable resource id. getView reuses views through a
 * GridItemHolder kept in the view's tag. On every bind it attaches a new PuzzleItemClickListener
 * carrying that position, so a recycled view always reports the position it currently shows.
 */
package com.lorsanex.meitu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.MenuIconIds;

final class PuzzleGridAdapter extends BaseAdapter {
	final PuzzleFragment fragment;
	private int[] imageIds = MenuIconIds.ids;

	public PuzzleGridAdapter(PuzzleFragment puzzleFragment) {
		fragment = puzzleFragment;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return imageIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.view_grid_item_iv, null);
			holder = new GridItemHolder(this);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.view_gv_item_iv);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		int resId = imageIds[position];
		holder.imageView.setImageResource(resId);
		holder.imageView.setOnClickListener(new PuzzleItemClickListener(this, position));

		return convertView;
	}

}
