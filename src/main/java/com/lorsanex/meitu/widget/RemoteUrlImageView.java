package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorsanex.meitu.MeituApplication;

/**
 * 网络图片控件: shows the default image and a progress ring while RemoteImageLoadTask downloads
 * imageUrl, then the downloaded bitmap. Bitmaps already downloaded are taken from the app's cache.
 */
public class RemoteUrlImageView extends ImageView {
	String imageUrl;
	private boolean loading = false;
	private RemoteImageLoadTask task;
	private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RemoteUrlImageView(Context context) {
		this(context, null);
	}

	public RemoteUrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(3);
		progressPaint.setColor(0xffcccccc);
	}

	public void setDefaultImage(Integer resId) {
		setImageResource(resId.intValue());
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

	void loadImage(String url) {
		loading = true;
		invalidate();
		// A running task loads the newest imageUrl itself when it ends.
		if (task == null) {
			task = new RemoteImageLoadTask(this);
			task.execute(new String[] { url });
		}
	}

	void hideProgress() {
		task = null;
		loading = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (loading) {
			float r = Math.min(getWidth(), getHeight()) / 8f;
			canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r,
					getHeight() / 2f + r, 0, 270, false, progressPaint);
		}
	}
}
