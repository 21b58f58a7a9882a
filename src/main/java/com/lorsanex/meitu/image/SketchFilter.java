/*
 * A first pass turns every pixel grey with 299/587/114 weights into a separate array. A second
 * pass runs the 3×3 Sobel kernels on that array, so the edges come from the original brightness
 * and not from pixels already written. Color.rgb makes each output pixel opaque.
 */
package com.lorsanex.meitu.image;

import android.graphics.Color;

/**
 * Pencil sketch: white paper with the Sobel edges of the brightness drawn in grey.
 */
final class SketchFilter extends ImageFilter {
	@Override
	protected FilteredImage applyFilter(FilteredImage image) {
		int width = image.getWidth(), height = image.getHeight();
		int[] gray = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int pixel = image.getPixel(x, y);
				gray[y * width + x] = (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
			}
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int gx = 0, gy = 0;
				for (int dy = -1; dy <= 1; dy++)
					for (int dx = -1; dx <= 1; dx++) {
						// Clamped coordinates make border pixels reuse the nearest edge row or
						// column.
						int v = gray[(int) MathUtil.clamp(y + dy, 0, height - 1) * width + (int) MathUtil.clamp(x + dx, 0, width - 1)];
						gx += dx * (2 - dy * dy) * v;
						gy += dy * (2 - dx * dx) * v;
					}
				int v = FilteredImage.clamp(255 - (Math.abs(gx) + Math.abs(gy)) / 2);
				image.setPixel(x, y, Color.rgb(v, v, v));
			}
		return image;
	}
}
