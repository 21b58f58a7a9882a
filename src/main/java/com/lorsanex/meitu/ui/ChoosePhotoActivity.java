/*
 * Lets the user pick several pictures from the device's media store and passes their paths to
 * PintuActivity. LoadPhotosThread scans in the background. scanImages fills picturePaths, and
 * groupImages sorts those paths by folder, builds one ImageGroup per folder with a thumbnail, and
 * posts each group to PhotoHandler as a what=0 message delayed 100 ms. The adapters and list
 * fields are shared with those static helpers, so onCreate builds every adapter before it starts
 * the thread. Decoded thumbnails are also kept in bitmaps so that onDetachedFromWindow can recycle
 * them.
 */
package com.lorsanex.meitu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.BitmapUtil;
import com.lorsanex.meitu.update.ImageGroup;
import com.lorsanex.meitu.widget.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChoosePhotoActivity extends Activity implements
		View.OnClickListener {

	private HorizontalListView directoryList;

	ArrayList<ImageGroup> albumList;
	DirectoryAdapter directoryAdapter;
	PhotoListAdapter photoAdapter;
	ChoosePhotoAdapter chosenAdapter;

	ProgressDialog loadingDialog;
	/**
	 * onDestroy writes this on the UI thread and groupImages reads it on the scan thread, which is
	 * why it is volatile. It is checked only once, before grouping starts.
	 */
	volatile boolean scanning = true;
	/**
	 * Created during field initialisation with this activity, and started once at the end of
	 * onCreate.
	 */
	private Thread scanThread = new LoadPhotosThread(this);

	private HorizontalListView chosenList = null;
	private GridView photoGrid = null;

	TextView descriptionText = null;

	private Button backButton = null;
	private Button saveButton = null;

	/**
	 * Every path that scanImages accepts, appended in query order and later sorted in place by
	 * groupImages.
	 */
	ArrayList picturePaths = new ArrayList();
	/**
	 * Folder names that already have a group; groupImages checks it to decide where a group ends.
	 */
	ArrayList folderNames = new ArrayList();
	/**
	 * Every thumbnail groupImages decodes, including nulls, so it can be recycled on detach.
	 */
	ArrayList bitmaps = new ArrayList();
	/**
	 * Paths shown in photoGrid. setPictureList replaces the list, and onRestoreInstanceState
	 * restores it.
	 */
	ArrayList pictureList = new ArrayList();
	/**
	 * Paths the user picked. They are sent as the CHOOSEDLIST extra and saved under
	 * choosedPictureList.
	 */
	ArrayList chosenPictures = new ArrayList();

	Handler handler = new PhotoHandler(this);

	/**
	 * Accepts only .jpg, .JPG and .png paths whose sides differ by less than a factor of three
	 * under integer division. For example, 3000x1000 gives 3 and is rejected, while 2999x1000
	 * gives 2 and passes. Only the bounds are read, so no pixel memory is allocated. A zero side
	 * makes the division throw, and the empty catch then returns false, as it does for any other
	 * exception.
	 */
	static boolean isValidImage(String path) {
		boolean valid = false;
		try {
			if (path.endsWith(".jpg") || path.endsWith(".png")
					|| path.endsWith(".JPG")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int w = options.outWidth;
				int h = options.outHeight;
				options.inJustDecodeBounds = false;
				if ((w / h) > 2 || (h / w) > 2) {
				} else {
					valid = true;
				}
			}

		} catch (Exception e) {
		}
		return valid;
	}

	/**
	 * photoAdapter must already exist; onCreate creates it before the scan thread starts.
	 */
	static void setPictureList(ChoosePhotoActivity activity, ArrayList list) {
		activity.pictureList = list;
		activity.photoAdapter.notifyDataSetChanged();
	}

	// Collects usable image paths from external and internal media storage
	static void scanImages(ChoosePhotoActivity activity) {
		// Only the _data column, which holds the file path, is read.
		String[] projection = { "_data" };
		Cursor cursor = activity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		// A null cursor skips this source. An empty cursor is closed without reading any rows.
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				int dataIndex = cursor.getColumnIndex("_data");
				while (!cursor.isAfterLast()) {
					String path = cursor.getString(dataIndex);
					// Paths containing "/." point into or name a hidden entry, such as
					// /sdcard/.thumbnails/a.jpg, and are skipped. Matches are appended and never
					// cleared.
					if (!path.contains("/.") && isValidImage(path)) {
						activity.picturePaths.add(path);
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		// The internal store is queried the same way, and its matches are appended after the
		// external ones.
		Cursor internalCursor = activity.getContentResolver().query(
				MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection,
				null, null, null);
		if (internalCursor != null) {
			internalCursor.moveToFirst();
			if (internalCursor.getCount() > 0) {
				int dataIndex = internalCursor.getColumnIndex("_data");
				while (!internalCursor.isAfterLast()) {
					String path = internalCursor.getString(dataIndex);
					if (!path.contains("/.") && isValidImage(path)) {
						activity.picturePaths.add(path);
					}
					internalCursor.moveToNext();
				}
			}
			internalCursor.close();
		}
	}

	// Groups the scanned paths by folder and posts each finished group to the handler
	static void groupImages(ChoosePhotoActivity activity) {
		// If the activity was destroyed before grouping began, nothing is sorted or posted.
		if (activity.scanning) {
			// Paths are ordered by folder name first, keeping their order within a folder, so
			// each folder's paths are consecutive below.
			Collections.sort(activity.picturePaths, new Comparator() {
				public int compare(Object a, Object b) {
					return new File(((String) a).toLowerCase()).getParentFile().getName()
							.compareTo(new File(((String) b).toLowerCase()).getParentFile().getName());
				}
			});
			// Starts as an empty placeholder, so the isEmpty check below posts nothing at i = 0.
			ImageGroup group = new ImageGroup();
			int size = activity.picturePaths.size();
			for (int i = 0; i < size; i++) {
				String path = (String) activity.picturePaths.get(i);
				// For /sdcard/DCIM/Camera/a.jpg, dir is /sdcard/dcim/camera and folderName is
				// camera. Groups are keyed on this last segment only, so two directories with the
				// same name land in one group.
				String dir = path.substring(0, path.lastIndexOf("/"))
						.toLowerCase();
				String folderName = dir.substring(dir.lastIndexOf("/") + 1,
						dir.length()).toLowerCase();
				// A new group starts only at a folder name not seen before; the sort above makes
				// one folder's paths consecutive. On a change, the previous group is finished and
				// posted.
				if (!activity.folderNames.contains(folderName)) {
					if (!group.paths.isEmpty()) {
						group.count = group.paths.size();
						// The thumbnail is decoded from the group's last path. A null decode falls
						// back to the launcher icon, but the null is still added to bitmaps.
						Bitmap bitmap = BitmapUtil.decodeSampled(
								group.paths.get(group.count - 1), 16384);
						activity.bitmaps.add(bitmap);
						if (bitmap == null) {
							group.thumbnail = activity.getResources()
									.getDrawable(R.drawable.ic_launcher);
						} else {
							group.thumbnail = new BitmapDrawable(bitmap);
						}
						Message message = new Message();
						message.what = 0;
						message.obj = group;
						activity.handler.sendMessageDelayed(message, 100L);
					}
					group = new ImageGroup();
					group.name = folderName;
					activity.folderNames.add(folderName);
				}
				group.paths.add((String) activity.picturePaths.get(i));
				// The last path closes the final group here, because no later folder change will
				// trigger it. With a single path, both branches run at i = 0: a group is opened,
				// filled and posted.
				if (i == size - 1 && !group.paths.isEmpty()) {
					group.count = group.paths.size();
					Bitmap bitmap = BitmapUtil.decodeSampled(
							group.paths.get(group.count - 1), 16384);
					activity.bitmaps.add(bitmap);
					if (bitmap == null) {
						group.thumbnail = activity.getResources()
								.getDrawable(R.drawable.ic_launcher);
					} else {
						group.thumbnail = new BitmapDrawable(bitmap);
					}
					Message message = new Message();
					message.what = 0;
					message.obj = group;
					activity.handler.sendMessageDelayed(message, 100L);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
		if (v == saveButton) {
			// With fewer than two picks, a toast asks for at least two pictures and nothing opens.
			if (chosenPictures == null || chosenPictures.size() <= 1) {

				Toast.makeText(ChoosePhotoActivity.this, "至少需要2张图片",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Stops at the first picked file that no longer exists. That file is removed from both
			// lists, both adapters are refreshed, and a toast is shown; the next tap checks again.
			// PintuActivity opens only once every file exists.
			for (int i = 0; i < chosenPictures.size(); i++) {
				String path = (String) chosenPictures.get(i);
				File imageFile = new File(path);
				if (!imageFile.exists()) {
					chosenPictures.remove(i);
					chosenAdapter.notifyDataSetChanged();
					pictureList.remove(path);
					photoAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "你选择的图片已不存在",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			Intent intent = new Intent();
			intent.putStringArrayListExtra("CHOOSEDLIST",
					chosenPictures);
			intent.setClass(ChoosePhotoActivity.this, PintuActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Application-wide state is reset and its bitmaps recycled before any new thumbnails are
		// decoded here.
		MeituApplication.resetState();
		setContentView(R.layout.activity_choose_photo);
		MeituApplication.instance.recycleBitmaps();
		loadingDialog = new ProgressDialog(ChoosePhotoActivity.this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The spinner cannot be dismissed with back or an outside touch.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setMessage("请稍后");
		loadingDialog.show();

		backButton = (Button) findViewById(R.id.title_btn_back);
		saveButton = (Button) findViewById(R.id.title_btn_save);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		backButton.setBackgroundResource(R.drawable.title_button_rect);
		saveButton.setBackgroundResource(R.drawable.title_button_rect);

		backButton.setText("返回");
		saveButton.setText("确定");

		directoryList = (HorizontalListView) findViewById(R.id.choose_lv_directory);
		chosenList = (HorizontalListView) findViewById(R.id.choose_listview);
		photoGrid = (GridView) findViewById(R.id.album_gridview);
		descriptionText = (TextView) findViewById(R.id.title_tv_description);
		descriptionText.setText("还能选择4张图片");
		albumList = new ArrayList();

		directoryAdapter = new DirectoryAdapter(this, this);
		directoryList.setListAdapter(directoryAdapter);
		photoAdapter = new PhotoListAdapter(this, this);
		photoGrid.setAdapter(photoAdapter);

		chosenAdapter = new ChoosePhotoAdapter(this, this);
		chosenList.setListAdapter(chosenAdapter);
		// Started last, after every adapter exists, because setPictureList and the posted groups
		// rely on them.
		scanThread.start();
	}

	@Override
	protected void onDestroy() {
		// This stops groupImages only if it has not begun yet; a grouping pass already running
		// continues.
		scanning = false;
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		scanThread.interrupt();
		int nsize = albumList.size();
		for (int i = 0; i < nsize; i++) {
			// Nulls and already recycled bitmaps are skipped. A group's thumbnail wraps the same
			// Bitmap that groupImages stored in bitmaps, so the second loop does not recycle it
			// twice.
			Bitmap b = ((BitmapDrawable) albumList.get(i).thumbnail)
					.getBitmap();
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}

		nsize = bitmaps.size();
		for (int j = 0; j < nsize; j++) {
			Bitmap bitmap = (Bitmap) bitmaps.get(j);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		bitmaps.clear();
		albumList.clear();
		System.gc();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Finishes on back, and the event is still passed to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Both lists are replaced by the copies saved under the keys that onSaveInstanceState
		// writes.
		chosenPictures = savedInstanceState
				.getStringArrayList("choosedPictureList");
		pictureList = savedInstanceState.getStringArrayList("picturesList");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putStringArrayList("choosedPictureList", chosenPictures);
		outState.putStringArrayList("picturesList", pictureList);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (scanThread != null) {
			try {
				// Interrupts the scan thread every time the activity stops, not only when it is
				// destroyed.
				scanThread.interrupt();
			} catch (Exception e) {
				;
			}
		}
	}
}
