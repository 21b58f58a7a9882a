/*
 * Pages through image paths passed in the intent extras "list" and "position" with a ViewPager
 * backed by ImagePagerAdapter, tracking the visible page in currentPosition. onCreate also
 * configures the global ImageLoader and builds the display options for the pages. onDelete asks
 * for confirmation in a dialog whose confirm and cancel listeners receive this activity;
 * onDownload and onUpload only print a message. These three take a View, the shape of a click
 * handler.
 */
package com.lorsanex.meitu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;

import java.util.ArrayList;

/**
 * 翻页查看图片，可删除当前图片
 */
public class ViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Taken from the "list" extra and the same list object is handed to the pager adapter.
	 */
	ArrayList<String> photoPaths;

	ImagePagerAdapter pagerAdapter;

	ViewPager pager;

	/**
	 * Starts at the "position" extra, follows onPageSelected, and is read by onDelete.
	 */
	int currentPosition;

	/**
	 * Holds the singleton from construction; it is configured later in onCreate.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions displayOptions;

	@Override
	public final void onPageSelected(int pageIndex) {
		currentPosition = pageIndex;

		// 当前页面为最后一个
		if ((photoPaths.size() - 1) == pageIndex) {
			Toast.makeText(getApplicationContext(), "已经是最后一张",
					Toast.LENGTH_SHORT).show();
		} else if (pageIndex == 0) {
			Toast.makeText(getApplicationContext(), "当前是第一张",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void openMainActivity() {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();

		// getExtras returns null when the intent has no extras, so callers must supply "list" and
		// "position" or this line throws.
		photoPaths = args.getStringArrayList("list");

		int index = args.getInt("position");

		// 容器view
		RelativeLayout containerView = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.activity_viewpager, null);
		contentContainer.addView(containerView);
		// 标题栏标题
		descriptionView.setText("照片");

		saveButton.setVisibility(View.INVISIBLE);
		backButton.setBackgroundResource(R.drawable.bg_btn_back);

		// 标题栏下方的删除、上传、下载
		View bottomView = LayoutInflater.from(this)
				.inflate(R.layout.view_viewpager_btn, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tabContainer.addView(bottomView, layoutParams);

		Context context = getApplicationContext();

		// No multiple sizes of one image in memory, debug logging, MD5-named disk cache files, and
		// LIFO order so the newest request loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory().writeDebugLogs()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// Universal Image Loader keeps its first configuration and ignores a second init until
		// destroy() is called, so reopening this screen does not reapply this config.
		ImageLoader.getInstance().init(config);

		// Pages reset before loading, cache in memory and on disk, scale exactly, and use RGB_565
		// at 2 bytes per pixel instead of 4 for ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.build();

		pager = (ViewPager) containerView.findViewById(R.id.viewPager);
		pagerAdapter = new ImagePagerAdapter(this, photoPaths);
		pager.setAdapter(pagerAdapter);
		// The listener is attached only after this, so the opening page raises no onPageSelected
		// toast; currentPosition is therefore set by hand.
		pager.setCurrentItem(index);
		currentPosition = index;
		pager.setOnPageChangeListener(this);

	}

	public void onDelete(View v) {
		// currentPosition starts at the opening index and follows onPageSelected.
		if (currentPosition < photoPaths.size()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ViewPagerActivity.this);

			builder.setTitle("照片删除提示")
					.setMessage("确定删除当前照片吗?")
					.setPositiveButton(R.string.confirm,
							new DeleteConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new DialogDismissListener(this)).create().show();

		}

	}

	public void onDownload(View v) {

		System.out.println("onDownload");

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void onUpload(View v) {

		System.out.println("onUpload");

	}
}
