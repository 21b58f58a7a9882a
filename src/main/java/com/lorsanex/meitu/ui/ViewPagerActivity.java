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

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;

import java.util.ArrayList;

/**
 * 翻页查看图片，可删除当前图片
 */
public class ViewPagerActivity extends BaseActivity implements android.support.v4.view.at {

	ArrayList<String> photoPaths;

	ImagePagerAdapter pagerAdapter;

	ViewPager pager;

	int currentPosition;

	protected com.a.a.b.f imageLoader = com.a.a.b.f.a();

	d_2 displayOptions;

	@Override
	public final void a(int pageIndex) {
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
	public final void e() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// Finishes explicitly and then lets super handle back as usual.
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();

		// The launching intent must carry extras "list" (photo paths) and "position" (start
		// index). A missing bundle throws here.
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

		com.a.a.b.g config = new com.a.a.b.h(context)
				.a(Bitmap.CompressFormat.JPEG).a().b()
				.a(new com.a.a.a.a.b.b())
				.a(com.a.a.b.a.i.LIFO).c();

		// The loader configuration is applied before the adapter is attached to the pager below.
		com.a.a.b.f.a().a(config);

		displayOptions = new e_2()
				.a().b().c()
				.a(com.a.a.b.a.e.EXACTLY)
				.a(Bitmap.Config.RGB_565).a(new com.a.a.b.c.b())
				.d();

		pager = (ViewPager) containerView.findViewById(R.id.viewPager);
		pagerAdapter = new ImagePagerAdapter(this, photoPaths);
		pager.a(pagerAdapter);
		pager.a(index);
		pager.a(this);

	}

	public void onDelete(View v) {
		// currentPosition starts at 0 and changes only in a(int), so before any page change it
		// refers to the first photo.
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
