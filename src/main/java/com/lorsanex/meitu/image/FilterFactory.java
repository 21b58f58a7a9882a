/*
 * Maps each value of the three filter strips (style, sketch, video) to a configured ImageFilter
 * and attaches the callback that will receive its result. Colour entries are ToneFilter instances
 * set up through chained builder calls, and the rest are dedicated filter classes. A value with no
 * case leaves the filter null, and bind passes the null through without setting a callback, so
 * callers must check for null before calling apply.
 */
package com.lorsanex.meitu.image;

import com.lorsanex.meitu.filter.BulgeFilter;
import com.lorsanex.meitu.filter.MirrorFilter;
import com.lorsanex.meitu.filter.RippleFilter;
import com.lorsanex.meitu.filter.TwirlFilter;
import com.lorsanex.meitu.filter.WaveFilter;

/**
 * Builds the filter for one entry of the strip; ORIGINAL has none and gives null.
 */
public final class FilterFactory {
	public static ImageFilter create(StyleFilterType type, FilterCallback callback) {
		ImageFilter filter = null;
		switch (type) {
		// ToneFilter(1, 1, 1, 1, 0) is an identity matrix, so only the gamma step changes pixels:
		// with 0.6, a channel of 64 becomes 255·(64/255)^0.6 ≈ 111, which lifts the mid-tones.
		case GAMMA: filter = new ToneFilter(1, 1, 1, 1, 0).gamma(0.6); break;
		case SUNSET: filter = new ToneFilter(0.8, 1.2, 0.95, 0.7, 10).vignette(0.4); break;
		case DEEP_SEA: filter = new ToneFilter(0.6, 0.6, 0.9, 1.2, -10); break;
		case LIGHT_BLUE: filter = new ToneFilter(0.5, 0.9, 1.0, 1.15, 30); break;
		case WARM_MEMORY: filter = new ToneFilter(0.2, 1.15, 1.0, 0.75, 15); break;
		case INK: filter = new ToneFilter(0, 1.3, 1.3, 1.3, -40).vignette(0.5); break;
		case GREEN_FIELD: filter = new ToneFilter(0.8, 0.85, 1.2, 0.85, 0); break;
		case GOLDEN: filter = new ToneFilter(0.7, 1.25, 1.1, 0.6, 20); break;
		case LAVENDER: filter = new ToneFilter(0.5, 1.05, 0.85, 1.2, 15); break;
		case SATURATION: filter = new ToneFilter(1.8, 1, 1, 1, 0); break;
		case LITHOGRAPH: filter = new ToneFilter(0.2, 1.05, 1, 0.9, 0).posterize(4); break;
		case SPOTLIGHT: filter = new ToneFilter(1, 1.3, 1.3, 1.3, 10).vignette(1.4); break;
		case AUTO_LEVELS: filter = new ToneFilter(1.2, 1, 1, 1, 0).flags(ToneFilter.STRETCH); break;
		case FILM: filter = new ToneFilter(0.7, 1.3, 1.25, 1.15, -38).flags(ToneFilter.BARS); break;
		case ELEGANT: filter = new ToneFilter(0.4, 0.75, 0.75, 0.75, 60); break;
		// With saturation 1 the matrix is diagonal, so each channel becomes 255 − value: 200 maps
		// to 55.
		case NEGATIVE: filter = new ToneFilter(1, -1, -1, -1, 255); break;
		default: break;
		}
		return bind(filter, callback);
	}

	public static ImageFilter create(SketchFilterType type, FilterCallback callback) {
		ImageFilter filter = null;
		switch (type) {
		case MIRROR: filter = new MirrorFilter(); break;
		// Saturation 0 makes every channel the same 0.299/0.587/0.114 weighted sum, which gives
		// grey.
		case BLACK_WHITE: filter = new ToneFilter(0, 1, 1, 1, 0); break;
		case SKETCH: filter = new SketchFilter(); break;
		case OVEREXPOSURE: filter = new ToneFilter(1, 1.7, 1.7, 1.7, 40); break;
		case OIL_PAINT: filter = new OilPaintFilter(); break;
		case RAINBOW: filter = new ToneFilter(1, 1, 1, 1, 0).flags(ToneFilter.RAINBOW); break;
		default: break;
		}
		return bind(filter, callback);
	}

	public static ImageFilter create(VideoFilterType type, FilterCallback callback) {
		ImageFilter filter = null;
		switch (type) {
		case SD_TV: filter = new ToneFilter(0.8, 1, 1, 1, 0).screen(4, 3); break;
		case HD_TV: filter = new ToneFilter(1.1, 1, 1, 1, 0).screen(1, 4); break;
		case LCD: filter = new ToneFilter(1.2, 1.1, 1.1, 1.1, 0).screen(6, 0).flags(ToneFilter.GRID); break;
		case ROSY: filter = new ToneFilter(1.1, 1.15, 0.98, 0.98, 12); break;
		case RIPPLE: filter = new RippleFilter(); break;
		case FUNHOUSE: filter = new BulgeFilter(); break;
		case SWIRL: filter = new TwirlFilter(); break;
		case WAVE: filter = new WaveFilter(); break;
		default: break;
		}
		return bind(filter, callback);
	}

	/**
	 * ImageFilter's onPostExecute calls the callback without checking for null, so every non-null
	 * filter gets one here before it can be applied.
	 */
	private static ImageFilter bind(ImageFilter filter, FilterCallback callback) {
		if (filter != null)
			filter.callback = callback;
		return filter;
	}
}
