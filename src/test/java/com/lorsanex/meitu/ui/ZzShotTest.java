package com.lorsanex.meitu.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.StandInRunner;
import com.lorsanex.meitu.prefs.Prefs;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTest {
	static void shot(View v, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream("/tmp/startup-" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
	}
	static void shot(Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		shot(a.getWindow().getDecorView(), name);
	}

	@Test
	public void shots() throws Exception {
		Prefs.getEditor().clear().commit();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		shot(logo.getWindow().getDecorView(), "logo");
		shot(Robolectric.buildActivity(SettingActivity.class).setup().get(), "settings-out");
		shot(Robolectric.buildActivity(LoginActivity.class).setup().get(), "login");
		shot(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "register");
		shot(Robolectric.buildActivity(AboutAcitivity.class).setup().get(), "about");
		Prefs.getEditor().putBoolean("isLogin", true).putString("username", "zhangsan").commit();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shot(s, "settings-in");
		s.registerButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shot(s.exitPopup.getContentView().getRootView(), "popup");
	}
}
