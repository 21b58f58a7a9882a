/*
 * Tests the home screen with Robolectric. Each case builds MainActivity through setup, clicks its
 * buttons and checks the started intents, toasts and dialogs. The beautify button opens the picker
 * for a result, and a returned path opens the editor with that photo loaded into BitmapCache. The
 * other cases cover the pictures viewer and its storage checks, the exit prompt on back, and an
 * update dialog driven by values stored in Prefs.
 */
package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.prefs.Prefs;
import com.lorsanex.meitu.update.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup drives the activity through create, start and resume before it is returned.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the intent the click started, or null when nothing was started.
	 */
	private Intent click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity a = start();
		assertEquals(ChoosePhotoActivity.class.getName(), click(a, R.id.main_btn_pintu).getComponent().getClassName());
		assertEquals(CameraActivity.class.getName(), click(a, R.id.main_btn_zhaoxiang).getComponent().getClassName());
		assertEquals(AlbumActivity.class.getName(), click(a, R.id.main_btn_album).getComponent().getClassName());
		assertEquals(SettingActivity.class.getName(), click(a, R.id.main_btn_setting).getComponent().getClassName());
		// The beautify button starts the picker for a result with request code 100, unlike the
		// four plain launches above.
		a.findViewById(R.id.main_btn_meihua).performClick();
		assertEquals(100, shadowOf(a).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void pickedPhotoOpensTheEditor() throws Exception {
		MainActivity a = start();
		String path = TestMedia.writePhoto("DCIM", "p.jpg", 64, 48, Color.RED);
		a.findViewById(R.id.main_btn_meihua).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(MHChoosePhotoActivity.class.getName(), picker.getComponent().getClassName());
		// This simulates the picker returning a path. MainActivity then starts MeihuaActivity, and
		// the current bitmap in BitmapCache is the 64 x 48 photo, so its width is 64.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imagepath", path));
		assertEquals(MeihuaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(64, BitmapCache.getCurrentBitmap().getWidth());
		// a cancelled pick opens nothing
		a.findViewById(R.id.main_btn_meihua).performClick();
		// A cancelled pick with null data starts no activity.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void showPicturesListsResultAndCacheImages() throws Exception {
		// Storage is mounted, but both folders are still empty, so only a toast is shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity a = start();
		a.findViewById(R.id.main_btn_showpic).performClick();
		assertEquals("无可展示图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// There is one file in xuantu_result and one in xuantu_cache. The viewer gets both paths,
		// exactly two, and opens at position 0.
		String r = TestMedia.writePhoto("XinHuaXuanTu/xuantu_result", "r.png", 8, 8, Color.BLUE);
		String c = TestMedia.writePhoto("XinHuaXuanTu/xuantu_cache", "c.png", 8, 8, Color.GREEN);
		Intent viewer = click(a, R.id.main_btn_showpic);
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		ArrayList<String> list = viewer.getStringArrayListExtra("list");
		assertTrue(list.contains(r) && list.contains(c));
		assertEquals(2, list.size());
		assertEquals(0, viewer.getIntExtra("position", -1));

		// With storage unmounted, no viewer is started and a toast reports it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(click(a, R.id.main_btn_showpic));
		assertEquals("SDCard 未加载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeExitAndCancelStays() {
		MainActivity a = start();
		// onKeyDown returns true for back, which consumes the key, and it shows a confirm dialog
		// instead of finishing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets queued main-thread work finish before the dialog and
		// activity states are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void storedNewVersionOpensUpdateDialogOnce() {
		start();
		// With no version stored, starting shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Prefs.getEditor().putString("verCode", "99").putString("verUrl", "http://img.example/app.apk").commit();
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// reset clears the recorded dialog, so the third start is shown to open no new dialog even
		// though the version values were stored.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
