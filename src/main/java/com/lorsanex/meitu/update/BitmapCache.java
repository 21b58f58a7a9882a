/*
 * Keeps static references to the bitmap being edited and to an original image, and recycles a
 * bitmap when it is replaced. Loads a cached effect image by trying a soft reference first, then a
 * fixed PNG on external storage, then the current bitmap.
 */
package com.lorsanex.meitu.update;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.lang.ref.SoftReference;

/**
 * 用来保存存储和判断使用图片
 * 
 *
 */
public final class BitmapCache {
	/**
	 * 当前处理bitmap
	 */
	private static Bitmap currentBitmap = null;
	//缓存bitmap软引用
	private static SoftReference fileBitmapRef = null;
	//保存原始缩略图软引用
	private static SoftReference softBitmap = null;
	//空引用
	private static SoftReference spareRef = null;
	
	/**
	 * 判断是否已经使用了缓存文件
	 */
	public static boolean usedCachedFile = false;
	
	public static Bitmap getSoftBitmap(){
		return softBitmap != null ? (Bitmap)softBitmap.get() : null;
	}
	
	/**
	 * 设置当前操作图片引用
	 */
	public static void setCurrentBitmap(Bitmap currentBitmap) {
		// The old bitmap is recycled unless it is the same object or already recycled, so callers
		// must not draw the previous bitmap after replacing it.
		if(BitmapCache.currentBitmap != null && BitmapCache.currentBitmap != currentBitmap && !BitmapCache.currentBitmap.isRecycled()) {
			BitmapCache.currentBitmap.recycle();
		}
		BitmapCache.currentBitmap = currentBitmap;
	}

	/**
	 * 获取当前操作图片引用
	 */
	public static Bitmap getCurrentBitmap() {
		return currentBitmap;
	}
	
	/**
	 * 设置初始原始图片引用并回收之前引用的图片
	 */
	public static void setSoftBitmap(Bitmap softBitmap) {
		// The previous original is recycled and its reference cleared before the new one is
		// wrapped.
		if(BitmapCache.softBitmap != null){
			if((BitmapCache.softBitmap.get()) != null){
				((Bitmap)(BitmapCache.softBitmap.get())).recycle();
			}
			BitmapCache.softBitmap.clear();
			BitmapCache.softBitmap = null;
		}
		BitmapCache.softBitmap = new SoftReference(softBitmap);
	}
	
	public static Bitmap loadCachedBitmap(){
		Bitmap cachedBitmap = null;
		if(fileBitmapRef != null){
			cachedBitmap = (Bitmap)fileBitmapRef.get();
		}
		if(cachedBitmap == null){
			cachedBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinHuaXuanTu/xuantu_cache/xuan_tu_image_effect.png");
		}
		// The usedCachedFile flag turns true only when the image came from the soft reference or
		// the file, and nothing in this class resets it.
		if(cachedBitmap == null){
			cachedBitmap = currentBitmap;
		}else{
			usedCachedFile = true;
		}
		return cachedBitmap;
	}
}
