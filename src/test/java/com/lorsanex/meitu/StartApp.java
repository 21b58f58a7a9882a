/*
 * Sets up LogoActivity, advances the main looper's clock by 1.1 s, and then waits up to 10 s for
 * the next activity it starts. That activity's class is loaded by name, built with the same
 * intent, and set up. Its decor view is then drawn into a bitmap and written out as a PNG file.
 */
package com.lorsanex.meitu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lorsanex.meitu.ui.LogoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as the launcher does (not one of the tests: README, "Start"): LogoActivity under
 * Robolectric with the stand-in server up, then the screen it opens, drawn to target/screens/start.png.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Marks external storage as mounted, which is the state AppUtils.getStoragePath checks
		// for.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] next = new Intent[1];
		TestMedia.waitFor(() -> (next[0] = shadowOf(logo).getNextStartedActivity()) != null);
		System.out.println("LogoActivity opened " + next[0].getComponent().getClassName());
		Class<? extends android.app.Activity> type = Class.forName(next[0].getComponent().getClassName())
				.asSubclass(android.app.Activity.class);
		View screen = Robolectric.buildActivity(type, next[0]).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screens/start.png");
		// Creates target/screens if it is absent. PNG is lossless, so the quality of 100 has no
		// effect.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
