package com.lorsanex.meitu.ui;

final class LoadPhotosThread extends Thread {

	/**
	 * 加载照片列表
	 */
	@Override
	public final void run() {
		// Titles and then paths load off the UI thread; message 1 tells the handler both are
		// ready.
		activity.getAllPhotosTitle();
		activity.getAllPhotosPath();
		activity.handler.sendEmptyMessage(1);
	}

	LoadPhotosThread(final ChoosePhotoActivity choosePhotoActivity) {
		activity = choosePhotoActivity;
	}

	final ChoosePhotoActivity activity;
}
