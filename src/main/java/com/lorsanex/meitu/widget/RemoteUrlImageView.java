package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.lorsanex.meitu.MeituApplication;

/**
 * 网络图片控件: shows the default image and a progress ring while RemoteImageLoadTask downloads
 * imageUrl, then the downloaded bitmap. Bitmaps already downloaded are taken from the app's cache.
 */
public class RemoteUrlImageView extends RemoteImageView {
	String imageUrl;

	public RemoteUrlImageView(Context context) {
		this(context, null);
	}

	public RemoteUrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		imageUrl = url;
		Bitmap cached = (Bitmap) MeituApplication.instance.getAppState().get(url);
		if (cached != null) {
			setImageBitmap(cached);
		} else {
			loadImage(url);
		}
	}

	@Override
	AsyncTask newLoadTask() {
		return new RemoteImageLoadTask(this);
	}
}
