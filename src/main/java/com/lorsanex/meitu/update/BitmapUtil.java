/*
 * Decodes image files at reduced size. Each method first reads only the bounds, derives an
 * inSampleSize from them and a pixel budget or target size, then decodes again. The result is null
 * when decoding fails or runs out of memory.
 */
package com.lorsanex.meitu.update;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public final class BitmapUtil {

	/**
	 * 计算采样值
	 * 
	 * @param options
	 * @param maxNumOfPixels
	 * @return
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int maxNumOfPixels) {
		// Factors up to 8 round up to a power of two and larger ones round up to a multiple of 8,
		// so 3 becomes 4 and 28 becomes 32.
		int initialSize = computeInitialSampleSize(options, maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int maxNumOfPixels) {
		int w = options.outWidth;
		int h = options.outHeight;

		/*
		 * No pixel limit given: no sampling.
		 */
		if (maxNumOfPixels == -1) {
			return 1;
		}

		// The factor is the side ratio that brings the pixel count within the budget. A 4000x3000
		// image with a budget of 16384 gives sqrt(12000000/16384) ≈ 27.06, which ceil raises to
		// 28.
		double pixelCount = (double) w * h;
		int minSideLength = (int) Math.ceil(Math.sqrt(pixelCount / maxNumOfPixels));

		if (128 >= minSideLength) {
			if (maxNumOfPixels == -1) {
				return 1;
			}
		}

		return minSideLength;
	}

	/**
	 * 压缩图片资源
	 * 
	 * @param filePath
	 * @param maxNumOfPixels
	 * @return
	 */
	public static Bitmap decodeSampled(String filePath, int maxNumOfPixels) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 采样率
		options.inSampleSize = computeSampleSize(options, maxNumOfPixels);
		options.inJustDecodeBounds = false;
		// 缩放图片
		try {
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;

	}
	
	/**
	 * 缩放成规定大小
	 * 
	 * @param filePath
	 * @param expectWidth
	 * @param expectHeight
	 * @return
	 */
	public static Bitmap decodeToSize(String filePath,
			int expectWidth, int expectHeight) {
		Bitmap bitmap = null;
		Log.d("BitmapUtil zoomPictureWidthOrHeight", "config size:"
						+ expectWidth + "=" + expectHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int bw = options.outWidth;
		int bh = options.outHeight;
		// The integer division happens before the float conversion, so 3000/800 gives 3.0 rather
		// than 3.75. An expectWidth or expectHeight of 0 throws ArithmeticException.
		float sw = (bw / expectWidth);
		float sh = (bh / expectHeight);
		// Sampling applies only when both ratios exceed 1, meaning both sides are at least twice
		// the target; otherwise the image decodes at full size. The larger ratio wins, so sw 3
		// with sh 2 samples by 3.
		if (sw > 1 && sh > 1) {
			if (sw >= sh) {
				options.inSampleSize = (int) sw;
			} else {
				options.inSampleSize = (int) sh;
			}
		}
		options.inJustDecodeBounds = false;
		Log.d("BitmapUtil zoomPictureWidthOrHeight", "initial size:" + bw
				+ "=" + bh);
		Log.d("BitmapUtil zoomPictureWidthOrHeight", "scale :" + sw + "="
				+ sh);
		Log.d("BitmapUtil zoomPictureWidthOrHeight", "options.inSampleSize :" + options.inSampleSize);
		// 缩放图片
		try {
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			Log.d("BitmapUtil zoomPictureWidthOrHeight", "now size:" + bitmap.getWidth()
					+ "=" + bitmap.getHeight());
		}

		return bitmap;
	}
	
	/**
	 * decode to fit expected width and height
	 * @param filePath
	 * @param expectWidth
	 * @param expectHeight
	 * @return
	 */
	public static Bitmap decodeToFit(String filePath, int expectWidth, int expectHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int bw = options.outWidth;
		int bh = options.outHeight;
		float sw = (bw / expectWidth);
		float sh = (bh / expectHeight);
			// Unlike decodeToSize, the larger ratio is always applied. A ratio below 1 gives 0,
			// which the decoder treats like 1, so small images load at full size.
			if (sw >= sh) {
				options.inSampleSize = (int) sw;
			} else {
				options.inSampleSize = (int) sh;
			}
		options.inJustDecodeBounds = false;
		// 缩放图片
		try {
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
