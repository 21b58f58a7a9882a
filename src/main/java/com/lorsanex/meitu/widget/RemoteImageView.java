package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 本地图片控件: shows the default image and a progress ring while LocalImageLoadTask decodes
 * imagePath, then the decoded bitmap.
 */
public class RemoteImageView extends ImageView {
	String imagePath;
	private boolean loading = false;
	private AsyncTask task;
	private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RemoteImageView(Context context) {
		this(context, null);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(3);
		progressPaint.setColor(Color.LTGRAY);
	}

	public void setDefaultImage(Integer resId) {
		setImageResource(resId);
	}

	public void setImagePath(String path) {
		imagePath = path;
		loadImage(path);
	}

	void loadImage(String path) {
		loading = true;
		invalidate();
		// A running task loads the newest imagePath itself when it ends.
		if (task == null) {
			task = newLoadTask();
			task.execute(new String[] { path });
		}
	}

	/** The task that loads this view's image: the file at imagePath. */
	AsyncTask newLoadTask() {
		return new LocalImageLoadTask(this);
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
