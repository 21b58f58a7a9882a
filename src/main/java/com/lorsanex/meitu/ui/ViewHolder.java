package com.lorsanex.meitu.ui;

import android.widget.ImageView;

final class ViewHolder {

	final BackgroundAdapter adapter;
	
	ImageView imageView;

	private ViewHolder(BackgroundAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored. It only gives package code a way to reach the private
	 * constructor.
	 */
	ViewHolder(BackgroundAdapter adapter, byte unused) {
		this(adapter);
	}

}
