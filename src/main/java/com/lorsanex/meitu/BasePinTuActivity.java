/*
 * Activity base whose save does nothing: saveImage is emptied, so the save button calls a no-op
 * while back still opens MainActivity. The bitmap field holds an image for subclasses to use.
 */
package com.lorsanex.meitu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

public class BasePinTuActivity extends BaseActivity {
	protected Bitmap bitmap = null;

	@Override
	public void saveImage() {
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			openMainActivity();
		}
		if (view == saveButton) {
			saveImage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
