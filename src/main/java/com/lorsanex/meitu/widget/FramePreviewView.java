/*
 * Holds a source bitmap and a framed copy of it. setSourceBitmap must be called before setFrame,
 * because setFrame copies the source. onMeasure sizes the view from the source alone, and onDraw
 * stretches the framed copy, or the source if no frame is set yet, into the view's bounds. The
 * view recycles framedBitmap when it replaces it, so a bitmap from getFramedBitmap must not be
 * used after another setFrame.
 */
package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

/**
 * 边框预览：把assets中的边框图（如 dynamic_frame/df_01，中间透明）拉伸到原图大小盖在原图上，
 * 预览按可用空间等比缩小显示，getFramedBitmap 返回原图大小的加框图片。
 */
public class FramePreviewView extends View {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap sourceBitmap = null;
	private Bitmap framedBitmap = null;

	public FramePreviewView(Context context) {
		super(context);
	}

	public void setSourceBitmap(Bitmap bitmap) {
		sourceBitmap = bitmap;
		requestLayout();
	}

	/** 画上边框，之前画好的加框图片被回收 */
	public void setFrame(String assetName) {
		Bitmap frame = null;
		try {
			InputStream in = getContext().getAssets().open(assetName);
			frame = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e("FramePreviewView", "边框读取失败: " + assetName, e);
		}
		// If the asset cannot be opened or decoded, frame stays null and the result is a plain
		// copy of the source.
		Bitmap framed = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (frame != null) {
			new Canvas(framed).drawBitmap(frame, null, new Rect(0, 0, framed.getWidth(), framed.getHeight()), paint);
			frame.recycle();
		}
		if (framedBitmap != null) {
			framedBitmap.recycle();
		}
		framedBitmap = framed;
		invalidate();
	}

	public Bitmap getFramedBitmap() {
		return framedBitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (sourceBitmap == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float w = sourceBitmap.getWidth();
		float h = sourceBitmap.getHeight();
		float scale = 1f;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// The scale starts at 1 and only shrinks, so the preview is never enlarged. For
			// example, a 2000x1000 source in a 1000x800 space gives min(1, 0.5, 0.8) = 0.5 and a
			// 1000x500 view.
			scale = Math.min(scale, MeasureSpec.getSize(widthMeasureSpec) / w);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			scale = Math.min(scale, MeasureSpec.getSize(heightMeasureSpec) / h);
		}
		setMeasuredDimension(Math.round(w * scale), Math.round(h * scale));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap shown = framedBitmap != null ? framedBitmap : sourceBitmap;
		if (shown != null) {
			canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
	}
}
