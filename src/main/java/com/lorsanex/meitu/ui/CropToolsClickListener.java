/*
 * Handles the crop tool bar buttons for a CropFragment, using the visibility of its previewImage
 * as the mode flag. While that image is GONE the user is editing and can rotate; preview renders
 * the cropped bitmap into the image and swaps it in for the crop view, and reset swaps back.
 */
package com.lorsanex.meitu.ui;

import android.view.View;

import com.lorsanex.meitu.R;

final class CropToolsClickListener implements View.OnClickListener {
	CropToolsClickListener(final CropFragment cropFragment) {
		fragment = cropFragment;
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.crop_btn_turn_left:
			// Rotation is ignored in preview mode so the crop view is not changed behind the
			// preview.
			if (View.GONE == fragment.previewImage.getVisibility()) {
				fragment.cropView.rotateLeft();
			}
			break;
		case R.id.crop_btn_turn_right:
			if (View.GONE == fragment.previewImage.getVisibility()) {
				fragment.cropView.rotateRight();
			}
			break;
		case R.id.crop_btn_reset:
			fragment.cropView.setVisibility(View.VISIBLE);
			fragment.previewImage.setVisibility(View.GONE);
			fragment.previewButton.setVisibility(View.VISIBLE);
			fragment.resetButton.setVisibility(View.GONE);
			break;
		case R.id.crop_btn_preview:
			// A second preview click while already previewing does nothing.
			if (View.GONE == fragment.previewImage.getVisibility()) {
				fragment.previewImage.setImageBitmap(fragment.cropView
						.getCroppedBitmap());
				fragment.previewImage.setVisibility(View.VISIBLE);
				fragment.cropView.setVisibility(View.GONE);
				fragment.resetButton.setVisibility(View.VISIBLE);
				fragment.previewButton.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	final CropFragment fragment;
}
