/*
 * Tests the settings screen. The About page should load a bundled HTML asset, and its back button
 * should close it. The update check reads the version fields stored in Prefs to decide which
 * dialog it shows. Each test starts with cleared preferences and mounted external storage, clicks
 * through the screen, and reads dialogs, toasts and started activities through Robolectric
 * shadows. The download test waits for the installer intent, compares the written apk byte for
 * byte with the release file under stubs, then points the stored URL at another host and expects
 * the error toast.
 */
package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.StandInRunner;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.prefs.Prefs;
import com.lorsanex.meitu.update.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 4 (About, check update) and job 3 (the update download), against the stand-in server. */
@RunWith(StandInRunner.class)
public class SettingsTest {
	private SettingActivity settings;

	@Before
	public void start() {
		// Clearing the preferences stops stored version fields from one test from leaking into the
		// next.
		Prefs.getEditor().clear().commit();
		// The downloaded apk is expected under external storage, so the storage is marked mounted
		// before the activity is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private AlertDialog clickUpdate() {
		// Resetting first means getLatestAlertDialog returns the dialog this click opens, not one
		// left over from an earlier click.
		ShadowAlertDialog.reset();
		settings.findViewById(R.id.update_version).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs whatever the button posted before the test checks state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutShowsTheBundledPage() throws Exception {
		settings.findViewById(R.id.about).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		AboutAcitivity about = Robolectric.buildActivity(AboutAcitivity.class, intent).setup().get();
		WebView web = (WebView) about.findViewById(R.id.webView);
		assertEquals("file:///android_asset/xuantu_about.html", shadowOf(web).getLastLoadedUrl());
		about.getAssets().open("xuantu_about.html").close();
		about.backButton.performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void checkUpdateWithoutNewVersionOrNetwork() {
		// the installed version, or nothing stored: no new version
		Prefs.getEditor().putString("verCode", AppUtils.getVersionCode(settings)).commit();
		// Both the installed version code and an empty stored value lead to the no-new-version
		// message.
		AlertDialog dialog = clickUpdate();
		assertEquals(settings.getString(R.string.no_new_version), shadowOf(dialog).getMessage());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Prefs.getEditor().putString("verCode", "").commit();
		dialog = clickUpdate();
		assertEquals(settings.getString(R.string.no_new_version), shadowOf(dialog).getMessage());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check reports no connection instead of comparing versions.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(settings.getString(R.string.no_connect), shadowOf(clickUpdate()).getMessage());
	}

	@Test
	public void updateDownloadsTheReleaseAndOpensTheInstaller() throws Exception {
		// The stored version, description and apk name all come from the release properties that
		// StartupTest reads.
		Properties release = StartupTest.release();
		String url = "http://api.photos.example/download/" + release.getProperty("apk");
		Prefs.getEditor().putString("verCode", release.getProperty("version")).putString("verUrl", url)
				.putString("verDescription", release.getProperty("description")).commit();
		AlertDialog dialog = clickUpdate();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(release.getProperty("description")));
		// 暂不更新 downloads nothing
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		File apk = new File(Environment.getExternalStorageDirectory(), "XinhuaXuanTuSetup.apk");
		// Declining the update leaves no apk on disk.
		assertFalse(apk.exists());

		press(clickUpdate(), DialogInterface.BUTTON_POSITIVE);
		// The intent goes into a one-element array because a lambda can only capture effectively
		// final locals.
		Intent[] install = new Intent[1];
		TestMedia.waitFor(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(apk.getAbsolutePath(), install[0].getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs", release.getProperty("apk"))), Files.readAllBytes(apk.toPath()));

		// a download that fails tells the user
		Prefs.getEditor().putString("verUrl", "http://nohost.example/app.apk").commit();
		press(clickUpdate(), DialogInterface.BUTTON_POSITIVE);
		// The download runs off the main thread, so the test polls until the failure toast
		// appears.
		TestMedia.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载出错,请重试", ShadowToast.getTextOfLatestToast());
		// After a failed download, no installer activity is started.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
