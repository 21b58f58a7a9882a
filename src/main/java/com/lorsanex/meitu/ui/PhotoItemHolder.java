/*
 * Keeps the icon view of one photo-grid row, stored as the row's tag for reuse.
 */
package com.lorsanex.meitu.ui;

import com.lorsanex.meitu.widget.RemoteImageView;

final class PhotoItemHolder {
	PhotoItemHolder(final ChoosePhotoActivity choosePhotoActivity) {
		activity = choosePhotoActivity;
	}

	RemoteImageView icon;

	final ChoosePhotoActivity activity;
}
