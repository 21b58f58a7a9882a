/*
 * Holds a background row's ImageView and the adapter that owns the row.
 */
package com.lorsanex.meitu.ui;

import android.widget.ImageView;

final class BackgroundViewHolder {

	final BackgroundAdapter adapter;
	
	ImageView imageView;

	BackgroundViewHolder(BackgroundAdapter adapter) {
		this.adapter = adapter;
	}

}
