package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.StandInRunner;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.prefs.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 1: start-up through LogoActivity, against the stand-in server. */
@RunWith(StandInRunner.class)
public class StartupTest {

	static Properties release() throws Exception {
		Properties p = new Properties();
		p.load(new InputStreamReader(new FileInputStream("stubs/release.properties"), StandardCharsets.UTF_8));
		return p;
	}

	@Before
	public void clearPrefs() {
		Prefs.getEditor().clear().commit();
	}

	private Intent[] main = new Intent[1];

	private LogoActivity startAndFade() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return logo;
	}

	@Test
	public void onlineReportsDeviceStoresReleaseAndOpensMainOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogoActivity logo = startAndFade();
		assertTrue(AppConfig.maxWidth > 0 && AppConfig.maxHeight > 0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "XinHuaXuanTu/xuantu_cache").isDirectory());
		TestMedia.waitFor(() -> (main[0] = shadowOf(logo).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
		Properties release = release();
		// the device report (oper 1) answered the release's version; the check (oper 2) its url and notes
		assertEquals(release.getProperty("version"), Prefs.getPrefs().getString("verCode", ""));
		assertEquals("http://api.photos.example/download/" + release.getProperty("apk"), Prefs.getPrefs().getString("verUrl", ""));
		assertEquals(release.getProperty("description"), Prefs.getPrefs().getString("verDescription", ""));
		assertTrue(logo.isFinishing());
		// the 5 s fallback finds the splash gone and opens nothing more
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(logo).getNextStartedActivity());
	}

	/** A failed device report toasts by its cause, keeps the installed version, and the fallback opens main. */
	@Test
	public void failedReportToastsItsCauseAndStillOpensMain() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		HttpParams params = MeituApplication.instance.getNewsClient().httpClient.getParams();
		try {
			int[] ports = { failing.getAddress().getPort(), closedPort };
			int[] toasts = { R.string.server_error, R.string.unkown_host };
			for (int i = 0; i < ports.length; i++) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", ports[i]));
				ShadowToast.reset();
				LogoActivity logo = startAndFade();
				TestMedia.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(logo.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
				assertEquals("1", Prefs.getPrefs().getString("verCode", ""));
				assertNull(shadowOf(logo).getNextStartedActivity());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
				assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
			}
		} finally {
			params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			failing.stop(0);
		}
	}

	@Test
	public void offlineShowsNetErrorAndOpensMain() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		LogoActivity logo = startAndFade();
		assertEquals(logo.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", Prefs.getPrefs().getString("verCode", ""));
		// storage not mounted: no cache folder
		assertFalse(new File(Environment.getExternalStorageDirectory(), "XinHuaXuanTu").exists());
	}

	/** Job 15: exitApp's System.exit is recorded by StandInRunner in "meitu.exit". */
	@Test
	public void menuOfAnyScreenAndTheExitDialogEndTheApp() {
		System.clearProperty("meitu.exit");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(settings).clickMenuItem(R.id.menu_exit);
		assertEquals("0", System.getProperty("meitu.exit"));

		System.clearProperty("meitu.exit");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(System.getProperty("meitu.exit"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", System.getProperty("meitu.exit"));
	}
}
