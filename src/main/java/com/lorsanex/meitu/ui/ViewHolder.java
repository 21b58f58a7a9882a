package com.lorsanex.meitu.ui;

import android.widget.ImageView;

final class ViewHolder {

	final BackgroundAdapter adapter;
	
	ImageView imageView;

	ViewHolder(BackgroundAdapter adapter) {
		this.adapter = adapter;
	}

}
