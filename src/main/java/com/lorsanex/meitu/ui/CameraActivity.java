/*
 * Captures one photo through the system camera app and passes it on to MeihuaActivity. onCreate
 * and onNewIntent call takePhoto, which prepares a timestamped target file and starts the capture
 * intent with request code 101. onActivityResult decodes that file, scales it to fit the screen
 * less fixed margins, stores it in BitmapCache, starts MeihuaActivity and finishes. A cancelled
 * capture deletes the target file and finishes too. photoFile is the state carried from the
 * capture request to its result.
 */
package com.lorsanex.meitu.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.update.BitmapUtil;
import com.lorsanex.meitu.update.FileUtil;

import java.io.File;
import java.util.Date;

public class CameraActivity extends Activity {

	// camera window
	private ImageView previewImage = null;

	// title
	private Button backButton = null;
	private Button saveButton = null;

	// about tools
	private Button cancelButton = null;
	private Button meihuaButton = null;

	/**
	 * photoPath, photoFile and photoUri describe the same capture target; photoFile is set once
	 * and then reused by later takePhoto calls.
	 */
	private String photoPath = "";
	private File photoFile = null;
	private Uri photoUri = null;
	private Bitmap bitmap = null;

	private OnClickListener clickListener = new CameraClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MeituApplication.resetState();

		setContentView(R.layout.activity_camera);

		backButton = (Button) findViewById(R.id.title_btn_back);
		saveButton = (Button) findViewById(R.id.title_btn_save);
		backButton.setBackgroundResource(R.drawable.bg_btn_home);
		saveButton.setVisibility(View.GONE);

		previewImage = (ImageView) findViewById(R.id.camrea_layout_preview);
		cancelButton = (Button) findViewById(R.id.camrea_layout_preview_cancel);
		meihuaButton = (Button) findViewById(R.id.camrea_layout_preview_meihua);
		previewImage.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setOnClickListener(clickListener);
		meihuaButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		
		takePhoto();
	}

	private void showToast(CharSequence cs) {
		Toast toast = Toast.makeText(this, cs, Toast.LENGTH_SHORT);
		toast.show();
	}

	final void takePhoto() {
		String sdStatus = Environment.getExternalStorageState();
		// Without mounted external storage there is nowhere to write the photo, so a toast is
		// shown and the activity ends.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			try {
				// A new timestamped path is built only on the first call; a capture started from
				// onNewIntent reuses the existing file.
				if (photoFile == null) {
					Date date = new Date( System.currentTimeMillis());
					String timeString = AppConfig.timestampFormat.format(date);

					photoPath = FileUtil.getExternalStoragePath() + "/XinHuaXuanTu/xuantu_camera/" + timeString + ".jpg";
					
					photoFile = new File(photoPath);
				}
				String dir = photoFile.getAbsolutePath();
				// Cuts at the last slash to get the parent directory: a path ending in
				// xuantu_camera/<time>.jpg gives the xuantu_camera folder, which mkdirs creates
				// before the empty file.
				dir = dir.substring(0, dir.lastIndexOf("/"));
				File dirFile = new File(dir);

				// 文件不存在时创建
				if (!photoFile.exists()) {
					// 先创建文件夹
					dirFile.mkdirs();
					if (!photoFile.exists()) {
						photoFile.createNewFile();
					}
				}

				// The camera app writes the full image to the file URI passed as EXTRA_OUTPUT; 101
				// must match the check in onActivityResult.
				Intent cmr = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				photoUri = Uri.fromFile(photoFile);
				
				cmr.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cmr, 101);

			} catch (Exception e) {
				// On failure the partly created file is removed so no empty image is left behind;
				// the activity stays open.
				e.printStackTrace();
				if (photoFile != null && photoFile.exists()) {
					photoFile.delete();
				}
			}
		} else {
			showToast("您没有SD卡,无法使用摄像机");
			finish();
		}

	}
	
	/**
	 * Finishing right after the start means back from MeihuaActivity does not return to this
	 * capture screen.
	 */
	final void goToMeihua() {
		
		Intent intent=new Intent(this, MeihuaActivity.class);
		startActivity(intent);
		
		finish();
	}

	

	

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				if (photoFile != null) {

					//显示的位图
					Bitmap displayBitmap=null;
					try {
						
						
						final DisplayMetrics displayMetris = getResources().getDisplayMetrics();
						
						// The target box is the screen less 20 px of width and 200 px of height; a
						// 1080x1920 display gives 1060x1720.
						final int configWidth=displayMetris.widthPixels-20;
						final int configHeight=displayMetris.heightPixels-200;
						
						Bitmap targetBitmap = BitmapUtil.decodeToSize(photoFile.getAbsolutePath(), configWidth, configHeight);
		
						if(targetBitmap!=null)
						{																	
							final float oldWidth = targetBitmap.getWidth();
							final float oldHeight = targetBitmap.getHeight();
													
							//实际宽度和期望宽度不符合，则进行缩放
							if (oldWidth != configWidth && oldHeight != configHeight) {
								final float widthScale = oldWidth / configWidth;
								final float heightScale = oldHeight / configHeight;

								Log.d("BitmapUtil scaleBitmapToMatchConfig", "config size:" + configWidth + "=" + configHeight);
								Log.d("BitmapUtil scaleBitmapToMatchConfig", "old size:" + oldWidth + "=" + oldHeight);
								Log.d("BitmapUtil scaleBitmapToMatchConfig", "scale size:" + widthScale + "=" + heightScale);

								int newWidth = 0;
								int newHeight = 0;

								displayBitmap = null;
								//宽度缩放比更大，则用宽度缩放比缩放原图
								if (widthScale > heightScale) {
									newWidth = (int) (oldWidth / widthScale);
									newHeight = (int) (oldHeight / widthScale);

									displayBitmap = Bitmap.createScaledBitmap(targetBitmap, newWidth, newHeight, false);

								} else {
									newWidth = (int) (oldWidth / heightScale);
									newHeight = (int) (oldHeight / heightScale);

									displayBitmap = Bitmap.createScaledBitmap(targetBitmap, newWidth, newHeight, false);
									
								}
								//释放targetBitmap
								targetBitmap.recycle();
								
							}else
							{
								displayBitmap=targetBitmap;
							}
								
						}
						
						Log.d("BitmapUtil scaleBitmapToMatchConfig", "new size:" + displayBitmap.getWidth()+"="+displayBitmap.getHeight());

						// The bitmap is handed over through BitmapCache rather than the intent,
						// and MeihuaActivity is started only when a bitmap was produced.
						this.bitmap = displayBitmap;
						if (this.bitmap != null) {
							BitmapCache.setCurrentBitmap(bitmap);
							
							goToMeihua();

						}

					} catch (Exception e) {

						// A failed decode or scale shows a toast and removes the captured file;
						// the activity is not finished here.
						e.printStackTrace();
						showToast("加载图片失败");
						if (photoFile != null && photoFile.exists()) {
							photoFile.delete();
						}
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// 需要做一些清理的动作
				if (photoFile != null && photoFile.exists()) {
					photoFile.delete();
				}

				finish();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Each new intent delivered to this instance clears the preview background and starts
		// another capture into the same photoFile.
		if (previewImage != null) {
			previewImage.setBackgroundColor(Color.TRANSPARENT);
		}

		takePhoto();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
