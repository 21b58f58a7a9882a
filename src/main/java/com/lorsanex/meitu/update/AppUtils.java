/*
 * Reads this app's own installed package info to report its version code and name, and picks a
 * storage root by checking whether external storage is mounted. All methods are static and need
 * only a Context.
 */
package com.lorsanex.meitu.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * 应用信息工具类
 */
public final class AppUtils {

	/**
	 * 应用的存储目录：SD卡已加载时为其下的 XinHuaXuanTu，否则为应用私有目录
	 */
	public static String getStoragePath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinHuaXuanTu";
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 当前安装的版本号 (versionCode)，以字符串返回
	 */
	public static String getVersionCode(Context context) {
		// versionCode is an int turned into text; for example 12 becomes "12".
		return String.valueOf(getPackageInfo(context).versionCode);
	}

	/**
	 * 当前安装的版本名 (versionName)
	 */
	public static String getAppVersion(Context context) {
		return getPackageInfo(context).versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The package looking itself up should always be found, so the checked exception is
			// rethrown unchecked and callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
