package com.lorsanex.meitu.ui;

import android.content.DialogInterface;

import java.io.File;

/**
 * 确定删除当前照片: deletes the file, drops it from the pager, and closes the viewer when no photo
 * is left.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ViewPagerActivity activity;

	DeleteConfirmListener(ViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String path = activity.photoPaths.remove(activity.currentPosition);
		new File(path).delete();
		if (activity.photoPaths.isEmpty()) {
			activity.finish();
			return;
		}
		activity.pagerAdapter.notifyDataSetChanged();
		activity.currentPosition = activity.pager.getCurrentItem();
	}
}
