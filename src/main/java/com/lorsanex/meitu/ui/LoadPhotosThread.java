package com.lorsanex.meitu.ui;

final class LoadPhotosThread extends Thread {

	/**
	 * 加载照片列表
	 */
	@Override
	public final void run() {
		// Paths are scanned and then grouped by folder off the UI thread; message 1 tells the
		// handler both are done. It is delayed like the group messages so that it comes after them.
		ChoosePhotoActivity.scanImages(activity);
		ChoosePhotoActivity.groupImages(activity);
		activity.handler.sendEmptyMessageDelayed(1, 100L);
	}

	LoadPhotosThread(final ChoosePhotoActivity choosePhotoActivity) {
		activity = choosePhotoActivity;
	}

	final ChoosePhotoActivity activity;
}
