/*
 * Removes a chosen photo by its stored index when clicked, refreshes the chosen list and
 * recomputes how many more can be picked.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

/**
 * 点击删除已选中的照片
 *
 */

final class SelectedPhotoRemover implements View.OnClickListener {
	SelectedPhotoRemover(final ChoosePhotoAdapter choosePhotoAdapter, final int pos) {
		owner = choosePhotoAdapter;
		position = pos;
	}

	@Override
	public final void onClick(final View v) {
		// position is an int, so this removes by index; e.g. 3 chosen leaves 2 and the text shows
		// 4 - 2 = 2.
		owner.activity.chosenPictures.remove(position);
		owner.activity.chosenAdapter.notifyDataSetChanged();
		String description = "还能选择 " + (4 - owner.activity.chosenPictures.size())
						+ " 张图片";
					owner.activity.descriptionText.setText(description);
	}

	final ChoosePhotoAdapter owner;
	private final int position;
}
