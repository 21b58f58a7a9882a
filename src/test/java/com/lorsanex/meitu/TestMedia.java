/*
 * Static helpers for Robolectric tests. writePhoto makes solid-colour JPEG files, touch and
 * waitFor drive a view and the main looper, and registerMediaStore installs Media under
 * MediaStore's authority. Media answers queries on the external images uri with one row per
 * registered path, and fills each requested column from the file itself. Sizes and dates therefore
 * come from the files as they exist when the query runs.
 */
package com.lorsanex.meitu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Test photos, one-finger touches and a stand-in for the device's media store. */
public final class TestMedia {
	private TestMedia() {
	}

	/** Writes a w x h JPEG of one colour as folder/name (folder absolute or under external storage); returns its path. */
	public static String writePhoto(String folder, String name, int w, int h, int color) throws Exception {
		// A leading slash marks an absolute folder; a relative one such as "DCIM/test" lands under
		// the external storage directory.
		File dir = folder.startsWith("/") ? new File(folder) : new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(bm).drawColor(color);
		FileOutputStream out = new FileOutputStream(f);
		// JPEG at quality 90 is lossy, so decoded pixels can differ slightly from color.
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	/** Sends v a one-finger event at (x, y). */
	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, with metadata state 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Runs the main looper (where background work posts) until cond holds, for at most 10 s. */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		// The condition is checked before each wait, so one that already holds returns at once. On
		// timeout the method simply returns without throwing.
		for (long end = System.currentTimeMillis() + 10000; !cond.call() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			// idle runs the tasks already posted to the main looper, letting callbacks from
			// background threads take effect.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Registers authority "media": EXTERNAL_CONTENT_URI lists the files (other uris: null). */
	public static void registerMediaStore(String... paths) {
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		// Robolectric creates and registers the provider, and the paths list is then set on that
		// instance; query reads it on each call.
		Robolectric.buildContentProvider(Media.class).create(info).get().paths = Arrays.asList(paths);
	}

	public static class Media extends ContentProvider {
		List<String> paths;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
				return null;
			}
			// A null projection gives the four default columns.
			String[] cols = projection != null ? projection : new String[] { "_id", "_data",
					"bucket_id", "bucket_display_name" };
			MatrixCursor c = new MatrixCursor(cols);
			for (int i = 0; i < paths.size(); i++) {
				File f = new File(paths.get(i));
				Object[] row = new Object[cols.length];
				for (int k = 0; k < cols.length; k++) {
					// Column names not handled by value are filled with null.
					row[k] = value(cols[k], i, f);
				}
				c.addRow(row);
			}
			return c;
		}

		private static Object value(String col, int i, File f) {
			switch (col) {
			// Ids follow list order, starting at 1.
			case "_id": return i + 1;
			case "_data": return f.getAbsolutePath();
			// The hash of the lowercased parent path, so files in one folder share a bucket id.
			case "bucket_id": return f.getParent().toLowerCase().hashCode();
			case "bucket_display_name": return f.getParentFile().getName();
			case "_display_name": return f.getName();
			// Drops only the last extension, so "photo.1.jpg" gives "photo.1".
			case "title": return f.getName().replaceFirst("\\.[^.]*$", "");
			case "mime_type": return f.getName().endsWith(".png") ? "image/png" : "image/jpeg";
			// File times are in milliseconds, while these columns are in seconds; for example,
			// 1500000 ms gives 1500.
			case "date_added": case "date_modified": return f.lastModified() / 1000;
			case "_size": return f.length();
			default: return null;
			}
		}

		@Override
		public String getType(Uri uri) {
			// Type lookups and writes do nothing: they return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
