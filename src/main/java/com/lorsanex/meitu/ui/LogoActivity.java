/*
 * Full-screen splash. onCreate records the display density and pixel size in AppConfig and creates
 * the cache folder when external storage is mounted. It then fades the layout in from 0.1 to full
 * opacity over one second, with LogoAnimationListener attached. Package-level static helpers that
 * take the activity start AppInfoTask or VersionCheckTask and switch to MainActivity, so other
 * classes can drive the sequence without an instance method.
 */
package com.lorsanex.meitu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.update.FileUtil;

import java.io.File;

/**
 * 闪屏启动界面
 */
public class LogoActivity extends BaseActivity {
	ProgressBar progressBar;
	private ImageView logoImage = null;
	/**
	 * LogoHandler is given this activity when it is constructed.
	 */
	Handler handler = new LogoHandler(this);

	static void startAppInfoTask(LogoActivity activity) {
		new AppInfoTask(activity).execute(new String[0]);
	}

	/**
	 * finish() removes the splash from the back stack, so back from MainActivity does not return
	 * here. The version check and the 5 s fallback both come here; only the first opens MainActivity.
	 */
	static void goToMain(LogoActivity activity) {
		if (activity.isFinishing()) {
			return;
		}
		activity.progressBar.setVisibility(View.GONE);
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}

	static void startVersionCheckTask(LogoActivity activity) {
		new VersionCheckTask(activity).execute(new String[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		Window window = LogoActivity.this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.VISIBLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// These static fields store the default display's density, pixel width and pixel height,
		// recorded once at launch.
		AppConfig.density = dm.density;
		AppConfig.maxWidth = dm.widthPixels;
		AppConfig.maxHeight = dm.heightPixels;

		logoImage = (ImageView) findViewById(R.id.logo_image);
		
		// Without mounted external storage, no folder is created and only a log line is written.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/XinHuaXuanTu/xuantu_cache/");

			// An existing folder is left as is; otherwise FileUtil.makeSureDirExists creates it.
			if (file.exists()) {
				Log.d("Logo Activity", "file is null or exists");
			} else {
				FileUtil.makeSureDirExists(file);
			}

		} else {
			Log.d("Logo Activity", "no SD card");
		}

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.logo_rl);
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(1000);// 设置动画显示时间
		rl.startAnimation(animation);
		// The listener is set after startAnimation. It still receives the callbacks because the
		// animation only begins on a later frame.
		animation.setAnimationListener(new LogoAnimationListener(this));
	

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
