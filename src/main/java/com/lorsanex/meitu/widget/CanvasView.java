package com.lorsanex.meitu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorsanex.meitu.update.BitmapUtil;

import java.util.ArrayList;

/**
 * The order collage: the chosen photos joined top to bottom in their order, with a margin around
 * and between them through which the background view behind them shows.
 */
public final class CanvasView extends FrameLayout {
	private final View backgroundView;
	private final ImageView photosView;
	private Bitmap joined;

	public CanvasView(Context context) {
		super(context);
		backgroundView = new View(context);
		backgroundView.setBackgroundColor(Color.WHITE);
		addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		photosView = new ImageView(context);
		photosView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(photosView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Takes the joined photos' shape at the largest size the room given allows. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (joined != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = width * joined.getHeight() / joined.getWidth();
			if (height > MeasureSpec.getSize(heightMeasureSpec)) {
				height = MeasureSpec.getSize(heightMeasureSpec);
				width = height * joined.getWidth() / joined.getHeight();
			}
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** The view behind the photos; its background is the collage's background. */
	public View getBackgroundView() {
		return backgroundView;
	}

	/**
	 * Joins the photos at the given paths, each scaled to the screen width less the margins, into
	 * one transparent-edged bitmap shown over the background. Files that cannot be decoded are
	 * left out.
	 */
	public void setPhotos(ArrayList paths) {
		int width = getResources().getDisplayMetrics().widthPixels;
		int margin = width / 20;
		int photoWidth = width - 2 * margin;
		ArrayList<Bitmap> photos = new ArrayList<Bitmap>();
		int height = margin;
		for (Object path : paths) {
			Bitmap photo = BitmapUtil.decodeSampled((String) path, photoWidth * photoWidth);
			if (photo != null) {
				photos.add(photo);
				height += photo.getHeight() * photoWidth / photo.getWidth() + margin;
			}
		}
		if (joined != null && !joined.isRecycled()) {
			joined.recycle();
		}
		joined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(joined);
		int top = margin;
		for (Bitmap photo : photos) {
			int photoHeight = photo.getHeight() * photoWidth / photo.getWidth();
			canvas.drawBitmap(photo, null, new Rect(margin, top, margin + photoWidth, top + photoHeight), null);
			top += photoHeight + margin;
			photo.recycle();
		}
		photosView.setImageBitmap(joined);
	}

	/** Renders the background and the photos as shown, at the view's size. */
	public Bitmap createBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (joined != null && !joined.isRecycled()) {
			joined.recycle();
		}
	}
}
