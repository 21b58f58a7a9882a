/*
 * Application object that publishes itself and its context in static fields at startup. It then
 * creates a bitmap cache, a state cache and a news client rooted at the app's storage path.
 * exitApp finishes each activity in a static list, recycles cached bitmaps and ends the process;
 * BaseActivity calls it from any menu item. Other classes reach the shared objects through
 * instance and its getters.
 */
package com.lorsanex.meitu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lorsanex.meitu.net.NewsClient;
import com.lorsanex.meitu.update.BucketMap;
import com.lorsanex.meitu.update.WeakCache;
import com.lorsanex.meitu.update.AppUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

public class MeituApplication extends Application {
	public static MeituApplication instance;
	public static Context appContext;
	/**
	 * Activities finished by exitApp; entries must be Activity objects, or the cast in exitApp
	 * fails.
	 */
	private static LinkedList activityStack = new LinkedList();

	public static void resetState() {
	}

	public static void exitApp() {
		try {
			Iterator i = activityStack.iterator();
			do {
				if (!i.hasNext()) {
					break;
				}
				Activity activity = (Activity) i.next();
				if (activity != null) {
					activity.finish();
					Log.d("MeituApplication", (new StringBuilder(
							"finish activity:")).append(
							activity.getLocalClassName()).toString());
				}
			} while (true);
			// exitApp relies on onCreate having set instance.
			instance.recycleBitmaps();
			System.exit(0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		// Reached only if the block above throws before System.exit, so the process still ends
		// when the orderly shutdown fails.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private BucketMap bitmapCache;
	private WeakCache appState;
	private NewsClient newsClient;

	public final WeakCache getAppState() {
		return appState;
	}

	public final NewsClient getNewsClient() {
		return newsClient;
	}

	private String storagePath = null;

	public final void recycleBitmaps() {
		if (bitmapCache != null) {
			Iterator iterator = bitmapCache.entrySet().iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				// Values are expected to be SoftReferences to Bitmaps. A reference the collector
				// has already cleared yields null and is skipped.
				Bitmap bitmap = (Bitmap) ((SoftReference) entry.getValue())
						.get();
				if (bitmap != null) {
					bitmap.recycle();
				}
			} while (true);
			// Clearing after recycling drops the entries whose bitmaps can no longer be drawn.
			bitmapCache.clear();
			System.gc();
		}
	}

	@Override
	public void onCreate() {
		Log.d("MeituApplication", "MeituApplication created...");
		// Set before super.onCreate and before the caches, so anything started during creation can
		// already reach the instance and the context.
		instance = this;
		appContext = getApplicationContext();
		super.onCreate();
		bitmapCache = new BucketMap();
		appState = new WeakCache();
		// Needs appContext, which is why it is assigned above.
		storagePath = AppUtils.getStoragePath(appContext);
		newsClient = new NewsClient(storagePath);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
