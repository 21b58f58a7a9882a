/*
 * Shows a static about page. It reuses the title bar and containers set up by BaseActivity, hides
 * the tab and save areas, and inflates a layout holding a WebView into the content container. It
 * then loads a bundled HTML asset into that WebView, and the hardware back key ends the activity.
 */
package com.lorsanex.meitu.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;

public class AboutAcitivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		descriptionView.setText(R.string.about_title);
		centerView.setBackgroundColor(Color.WHITE);
		tabContainer.setVisibility(View.GONE);

		saveButton.setVisibility(View.GONE);
		backButton.setBackgroundResource(R.drawable.bg_btn_back);

		backButton.setOnClickListener(new AboutBackListener(this));

		// The layout is inflated with a null parent, so its root layout params are not applied;
		// addView then attaches it with default params.
		View view = LayoutInflater.from(this).inflate(R.layout.view_about_center, null);
		contentContainer.addView(view);
		contentContainer.setBackgroundColor(Color.WHITE);

		webView = (WebView) view.findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/xuantu_about.html");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here by returning true, so default handling does not also run; every
		// other key falls through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
