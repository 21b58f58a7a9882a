package com.lorsanex.meitu.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One page per photo path. Each page is an ImageView filled by the activity's image loader with
 * its display options.
 */
final class ImagePagerAdapter extends PagerAdapter {
	final ViewPagerActivity activity;
	private ArrayList<String> paths;

	ImagePagerAdapter(ViewPagerActivity activity, ArrayList<String> paths) {
		this.activity = activity;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// The list is read on each call, so items removed from it are reflected after
		// notifyDataSetChanged.
		return paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		activity.imageLoader.displayImage("file://" + paths.get(position), imageView,
				activity.displayOptions);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the ImageView that instantiateItem returned for this position.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 删除图片后所有页面重新加载
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
