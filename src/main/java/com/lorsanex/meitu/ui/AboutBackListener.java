package com.lorsanex.meitu.ui;

import android.view.View;

/**
 * 点击关于页面的返回按钮
 *
 */

final class AboutBackListener implements View.OnClickListener {
	final AboutAcitivity activity;

	/**
	 * Holds the About page so the back button can finish it.
	 */
	AboutBackListener(AboutAcitivity aboutAcitivity) {
		activity = aboutAcitivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
