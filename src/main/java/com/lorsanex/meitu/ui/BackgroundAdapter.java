/*
 * Fills a grid with one image cell per entry of ToolIconIds.ids and gives each cell a
 * BackgroundItemClickListener bound to its position. Inflated cells are reused through a
 * BackgroundViewHolder kept in the view's tag.
 */
package com.lorsanex.meitu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.ToolIconIds;

final class BackgroundAdapter extends BaseAdapter {

	final BackgroundFragment fragment;
	
	/**
	 * The item and its id are both the resource id itself.
	 */
	private int[] colorIds = ToolIconIds.ids;

	public BackgroundAdapter(BackgroundFragment fragment) {
		this.fragment = fragment;
	}

	public final int getCount() {
		return this.colorIds.length;
	}

	public final Object getItem(int position) {
		return colorIds[position];
	}

	public final long getItemId(int position) {
		return colorIds[position];
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		BackgroundViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_grid_item_iv, null);
			holder = new BackgroundViewHolder(this);
			holder.imageView = ((ImageView) convertView.findViewById(R.id.view_gv_item_iv));
			convertView.setTag(holder);
		} else {
			holder = (BackgroundViewHolder) convertView.getTag();
		}

		// The same position later indexes ToolIconIds.altIds in
		// BackgroundFragment.applyBackground, so the two arrays must line up entry for entry.
		int effectId = colorIds[position];
		holder.imageView.setImageResource(effectId);
		// A fresh listener is set on each bind, so a recycled cell always applies the position it
		// currently shows.
		holder.imageView.setOnClickListener(new BackgroundItemClickListener(this, position));

		return convertView;
	}
}
