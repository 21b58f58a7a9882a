/*
 * Runs on its own thread to collect image paths from the external and internal MediaStore tables,
 * skipping hidden paths and extreme aspect ratios. It then hands the paths to FolderTask workers
 * that group them by folder. The handler receives what 0 and 1 from the workers. After every
 * worker has finished, it receives 2 when no folder was found and 3 otherwise.
 */
package com.lorsanex.meitu.update;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 图片扫描线程
 *
 */
public final class ImageScanner extends Thread {
	Context context;
	Handler handler;//结果消息handler对象
	private ArrayList<String> paths = new ArrayList<String>();//保存所有的图片
	/**
	 * Shared with FolderTask and changed only while holding a lock on this scanner.
	 */
	Vector<String> folderNames = new Vector<String>();	//保存所有文件夹名
	HashMap<String, ImageGroup> groupsByFolder = new HashMap<String, ImageGroup>();	//文件夹分组容器
	private ExecutorService executor = Executors.newCachedThreadPool();//缓存线程池
	private volatile boolean running = true;//线程停止标志

	public ImageScanner(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 判断是否是合法图片
	 * @param path
	 * @return
	 */
	private static boolean isValidImage(String path) {
		boolean valid = true;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int w = options.outWidth;
			int h = options.outHeight;
			// Because the ratios are integers, an image is rejected only when one side is at least
			// three times the other. 3000x1000 gives 3 and fails, while 2900x1000 gives 2 and
			// passes. A zero dimension throws ArithmeticException, which the catch turns into a
			// rejection.
			if (w / h > 2 || h / w > 2) {
				valid = false;
			}
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}

	@Override
	public final void run() {
		String[] projection = { MediaStore.Images.Media.DATA };
		ContentResolver cr = this.context.getContentResolver();

		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (!cursor.isAfterLast()) {
					String path = cursor.getString(dataIndex);
					// Paths containing /. lie in hidden directories or are hidden files, so they
					// are skipped before the costlier bounds decode.
					if (!path.contains("/.") && isValidImage(path)) {
						paths.add(path);
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		cursor = cr.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
				projection, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				int dataIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				while (!cursor.isAfterLast()) {
					String path = cursor.getString(dataIndex);
					if (!path.contains("/.") && isValidImage(path)) {
						paths.add(path);
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		if (this.running) {
			int size = paths.size();
			String path = null;
			for (int i = 0; i < size; i++) {
				path = paths.get(i);
				// Each path gets its own task on a cached pool, which can start many threads at
				// once for a large library.
				executor.execute(new FolderTask(this, path));
			}
			// The folder list is read only once every folder task has run.
			executor.shutdown();
			try {
				executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (folderNames.isEmpty()) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(3);
			}
		}
		super.run();
	}
}
