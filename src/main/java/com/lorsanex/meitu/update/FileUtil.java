/*
 * Helpers for external storage: they report its path and mount state, create directory chains, and
 * write bitmaps as JPEG or PNG files. Failures are printed and turned into a false result rather
 * than thrown.
 */
package com.lorsanex.meitu.update;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件存储工具类
 *
 */
public final class FileUtil {
	public static String getExternalStoragePath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		Log.d("FileUtil", "path==" + path);
		return path;
	}
	
	public static void makeSureDirExists(File parentDir) {
		try {
			if (parentDir == null) {
				Log.i("File Util", "makesureAllFileExist: file is null");
				return;
			}
			// Missing ancestors are created first by recursion. Any exception is printed and
			// swallowed, so callers must check the directory themselves.
			File tempParentDir = parentDir.getParentFile();

			if (tempParentDir != null) {
				if (!tempParentDir.exists()) {
					makeSureDirExists(tempParentDir);
					tempParentDir.mkdirs();
				}
			}

			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean saveJpeg(String fileName, Bitmap jpgBitmap) {
		boolean ret = false;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			// Quality 100 is the maximum, and the result is compress's own success flag. A missing
			// target directory ends in FileNotFoundException and false, with no file to delete.
			ret = jpgBitmap.compress(format, 100, out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			File file = new File(fileName);
			if (file.exists()) {
				file.delete();
			}
		}

		return ret;

	}

	public static boolean isSdCardMounted() {
		String sdCardStat = Environment.getExternalStorageState();
		if (sdCardStat.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean savePng(String fileName, Bitmap pngBitmap) {
		boolean ret = false;
		File file = null;
		OutputStream out = null;
		try {
			file = new File(fileName);
			// The directory is everything before the last slash, so fileName must contain one.
			// Without a slash, substring throws and the method returns false.
			String ds = fileName.substring(0, fileName.lastIndexOf("/"));
			File dire = new File(ds);
			if (!dire.exists()) {
				dire.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect.
			ret = pngBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			if (file != null && file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null && file.exists()) {
				file.delete();
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;

	}
}
