/*
 * Feeds the picker grid from the activity's pictureList, read on every call, so callers change the
 * list and then call notifyDataSetChanged. Each row view keeps a PhotoItemHolder in its tag and
 * gets a new PhotoItemClickListener bound to its path.
 */
package com.lorsanex.meitu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.widget.RemoteImageView;

/**
 * 图片列表的Adapter
 *
 */

final class PhotoListAdapter extends BaseAdapter {
	public PhotoListAdapter(final ChoosePhotoActivity choosePhotoActivity,
			final Context c) {
		activity = choosePhotoActivity;
		context = c;
	}

	private Context context;

	@Override
	public final int getCount() {
		// Read directly from the activity's list, so the count follows any change made there.
		return activity.pictureList.size();
	}

	@Override
	public final Object getItem(final int position) {
		return activity.pictureList.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		PhotoItemHolder holder;
		View v;

		// A new row is inflated and its holder cached in the tag; a recycled row reuses the holder
		// found there.
		if (null == convertView) {
			v = LayoutInflater.from(context).inflate(R.layout.pictures_list_item,
				null);
			holder = new PhotoItemHolder(activity);
			holder.icon = (RemoteImageView) v
				.findViewById(R.id.puzzle_activity_pictures_list_item_icon);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (PhotoItemHolder) v.getTag();
		}
		// Set on every bind, recycled rows included, before the path for this position is applied.
		holder.icon.setDefaultImage(R.drawable.ic_launcher);
		holder.icon.setImagePath((String) activity.pictureList.get(position));

		String path = (String) activity.pictureList.get(position);
		// Replaced on each bind because a recycled row's old listener still holds the previous
		// path.
		holder.icon.setOnClickListener(new PhotoItemClickListener(this, path));
		return v;
	}

	final ChoosePhotoActivity activity;
}
