/*
 * Holds the thumbnail and delete-mark image views of one row, with its activity.
 */
package com.lorsanex.meitu.ui;

import android.widget.ImageView;

final class PhotoViewHolder {
	PhotoViewHolder(final ChoosePhotoActivity choosePhotoActivity) {
		activity = choosePhotoActivity;
	}

	ImageView thumbnail;
	ImageView deleteMark;

	final ChoosePhotoActivity activity;
}
