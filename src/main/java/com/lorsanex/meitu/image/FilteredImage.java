package com.lorsanex.meitu.image;

import android.graphics.Bitmap;

/**
 * Pixels of a bitmap as an ARGB array that the filters read and write. The source bitmap is
 * never changed; prepare() builds a new bitmap from the pixels.
 */
public final class FilteredImage {
	public Bitmap bitmap;
	private final int width;
	private final int height;
	private int[] pixels;

	public FilteredImage(Bitmap source) {
		this(source, source.getWidth(), source.getHeight(), null);
		source.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	private FilteredImage(Bitmap source, int width, int height, int[] pixels) {
		this.bitmap = source;
		this.width = width;
		this.height = height;
		this.pixels = pixels != null ? pixels : new int[width * height];
	}

	public static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	public FilteredImage copy() {
		return new FilteredImage(bitmap, width, height, pixels.clone());
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPixel(int x, int y) {
		return pixels[y * width + x];
	}

	public void setPixel(int x, int y, int color) {
		pixels[y * width + x] = color;
	}

	/**
	 * Makes bitmap a new mutable bitmap holding the pixels.
	 */
	public void prepare() {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	/**
	 * Drops the pixel array; bitmap stays usable.
	 */
	public void recycle() {
		pixels = null;
	}
}
