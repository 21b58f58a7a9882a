package com.lorsanex.meitu.image;

/**
 * Per-pixel colour transform: a colour matrix built from saturation, channel gains and an offset,
 * then optional gamma, posterizing, vignette, rainbow overlay, letterbox bars, and the TV looks
 * (pixel blocks with a grid, dimmed scan lines).
 */
final class ToneFilter extends ImageFilter {
	static final int STRETCH = 1, RAINBOW = 2, BARS = 4, GRID = 8;
	private final double[] matrix = new double[12];
	private double gamma = 1, vignette;
	private int levels, block = 1, scan, flags;

	/**
	 * saturation 1 keeps the colours, 0 gives grey, above 1 strengthens them; each output channel
	 * is then multiplied by its gain and offset is added.
	 */
	ToneFilter(double saturation, double red, double green, double blue, double offset) {
		double[] gain = { red, green, blue }, luma = { 0.299, 0.587, 0.114 };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++)
				matrix[i * 4 + j] = gain[i] * ((i == j ? saturation : 0) + (1 - saturation) * luma[j]);
			matrix[i * 4 + 3] = offset;
		}
	}

	ToneFilter gamma(double gamma) {
		this.gamma = gamma;
		return this;
	}

	ToneFilter posterize(int levels) {
		this.levels = levels;
		return this;
	}

	/**
	 * Darkens by vignette times the squared distance from the centre, relative to the corner.
	 */
	ToneFilter vignette(double vignette) {
		this.vignette = vignette;
		return this;
	}

	/**
	 * Pixel blocks of block by block, and every scan-th row at half brightness (0: none).
	 */
	ToneFilter screen(int block, int scan) {
		this.block = block;
		this.scan = scan;
		return this;
	}

	ToneFilter flags(int flags) {
		this.flags = flags;
		return this;
	}

	@Override
	protected FilteredImage applyFilter(FilteredImage image) {
		int width = image.getWidth(), height = image.getHeight();
		FilteredImage source = block > 1 ? image.copy() : image;
		int[] low = { 0, 0, 0 }, high = { 255, 255, 255 }, in = new int[3];
		if ((flags & STRETCH) != 0) {
			// Auto levels: each channel's range is stretched to 0..255.
			low = new int[] { 255, 255, 255 };
			high = new int[] { 0, 0, 0 };
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					for (int i = 0; i < 3; i++) {
						int v = (image.getPixel(x, y) >> (16 - 8 * i)) & 0xFF;
						low[i] = Math.min(low[i], v);
						high[i] = Math.max(high[i], v);
					}
		}
		double cx = width / 2.0, cy = height / 2.0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = source.getPixel(x - x % block, y - y % block);
				for (int i = 0; i < 3; i++)
					in[i] = (((pixel >> (16 - 8 * i)) & 0xFF) - low[i]) * 255 / Math.max(1, high[i] - low[i]);
				double factor = 1 - vignette * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (cx * cx + cy * cy);
				if ((scan > 0 && y % scan == 0) || ((flags & GRID) != 0 && (x % block == 0 || y % block == 0)))
					factor *= 0.5;
				if ((flags & BARS) != 0 && (y < height / 8 || y >= height - height / 8))
					factor = 0;
				int color = pixel & 0xFF000000;
				for (int i = 0; i < 3; i++) {
					double v = matrix[i * 4] * in[0] + matrix[i * 4 + 1] * in[1] + matrix[i * 4 + 2] * in[2] + matrix[i * 4 + 3];
					if (gamma != 1)
						v = 255 * Math.pow(MathUtil.clamp(v, 0, 255) / 255, gamma);
					if (levels > 1)
						v = Math.round(MathUtil.clamp(v, 0, 255) * (levels - 1) / 255) * 255.0 / (levels - 1);
					if ((flags & RAINBOW) != 0)
						v = 0.6 * v + 51 * (1 + Math.sin(2 * PI * x / width + i * 2 * PI / 3));
					color |= FilteredImage.clamp((int) (v * factor)) << (16 - 8 * i);
				}
				image.setPixel(x, y, color);
			}
		}
		return image;
	}
}
