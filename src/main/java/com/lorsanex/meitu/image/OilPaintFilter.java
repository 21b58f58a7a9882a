/*
 * Neighbours are read from an untouched copy, so pixels already repainted never feed later ones.
 * Results are written into the given image, and the copy's pixel array is dropped at the end. The
 * window is 7×7 and is cut short at the image edges.
 */
package com.lorsanex.meitu.image;

import android.graphics.Color;

import java.util.Arrays;

/**
 * Oil paint: each pixel takes the mean colour of the most common brightness band around it.
 */
final class OilPaintFilter extends ImageFilter {
	private static final int RADIUS = 3, BANDS = 16;

	@Override
	protected FilteredImage applyFilter(FilteredImage image) {
		FilteredImage source = image.copy();
		int width = image.getWidth(), height = image.getHeight();
		int[] count = new int[BANDS], red = new int[BANDS], green = new int[BANDS], blue = new int[BANDS];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				Arrays.fill(count, 0);
				Arrays.fill(red, 0);
				Arrays.fill(green, 0);
				Arrays.fill(blue, 0);
				int best = 0;
				for (int yy = Math.max(0, y - RADIUS); yy <= Math.min(height - 1, y + RADIUS); yy++)
					for (int xx = Math.max(0, x - RADIUS); xx <= Math.min(width - 1, x + RADIUS); xx++) {
						int pixel = source.getPixel(xx, yy);
						// Maps the channel sum 0..765 to bands 0..15: white (765) gives 15, and a
						// sum of 300 gives 4500/765 = 5.
						int band = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) * (BANDS - 1) / 765;
						count[band]++;
						red[band] += Color.red(pixel);
						green[band] += Color.green(pixel);
						blue[band] += Color.blue(pixel);
						if (count[band] > count[best])
							best = band;
					}
				// count[best] is at least 1 because the window always includes the pixel itself,
				// so the divisions cannot be by zero.
				image.setPixel(x, y, Color.rgb(red[best] / count[best], green[best] / count[best], blue[best] / count[best]));
			}
		source.recycle();
		return image;
	}
}
