package com.lorsanex.meitu.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageScratchTest {
	static void shot(android.app.Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/collage-" + name + ".png"));
	}
	static void run(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	@Test
	public void chooser() throws Exception {
		String a1 = TestMedia.writePhoto("DCIM/Camera", "a1.jpg", 120, 90, Color.RED);
		String a2 = TestMedia.writePhoto("DCIM/Camera", "a2.jpg", 90, 120, Color.GREEN);
		String b1 = TestMedia.writePhoto("Pictures/Trip", "b1.jpg", 100, 100, Color.BLUE);
		String b2 = TestMedia.writePhoto("Pictures/Trip", "b2.jpg", 100, 100, Color.YELLOW);
		TestMedia.registerMediaStore(a1, a2, b1, b2); android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options(); o.inJustDecodeBounds = true; android.graphics.BitmapFactory.decodeFile(a1, o); System.out.println("P " + a1 + " valid " + ChoosePhotoActivity.isValidImage(a1) + " " + o.outWidth + "x" + o.outHeight + " " + new java.io.File(a1).length());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_btn_pintu).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		ChoosePhotoActivity c = Robolectric.buildActivity(ChoosePhotoActivity.class, i).setup().get();
		Thread.sleep(1000);
		System.out.println("paths " + c.picturePaths + " folders " + c.folderNames + " queue " + shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		for (int k = 0; k < 50 && c.loadingDialog.isShowing(); k++) { Thread.sleep(20); run(100); }
		run(500);
		System.out.println("albums " + c.albumList.size() + " pics " + c.pictureList);
		android.widget.GridView g = (android.widget.GridView) c.findViewById(R.id.album_gridview);
		g.getChildAt(0).findViewById(R.id.puzzle_activity_pictures_list_item_icon).performClick();
		g.getChildAt(1).findViewById(R.id.puzzle_activity_pictures_list_item_icon).performClick();
		run(100);
		com.lorsanex.meitu.widget.HorizontalListView d = (com.lorsanex.meitu.widget.HorizontalListView) c.findViewById(R.id.choose_lv_directory);
		d.getChildAt(1).findViewById(R.id.choosed_gv_item_directory_iv).performClick();
		run(300);
		g.getChildAt(0).findViewById(R.id.puzzle_activity_pictures_list_item_icon).performClick();
		run(300);
		shot(c, "chooser");
		c.findViewById(R.id.title_btn_save).performClick();
		Intent pi = shadowOf(c).getNextStartedActivity();
		android.util.DisplayMetrics dm = c.getResources().getDisplayMetrics();
		AppConfig.density = dm.density; AppConfig.maxWidth = dm.widthPixels; AppConfig.maxHeight = dm.heightPixels;
		PintuActivity p = Robolectric.buildActivity(PintuActivity.class, pi).setup().get();
		for (int k = 0; k < 50 && (p.modelFragment == null || p.modelFragment.getView() == null); k++) { Thread.sleep(20); run(100); }
		run(500);
		shot(p, "model");
		p.findViewById(R.id.pintu_radio_group_item_free).performClick();
		for (int k = 0; k < 50 && (p.freeFragment == null || p.freeFragment.getView() == null); k++) { Thread.sleep(20); run(100); }
		run(500);
		shot(p, "free");
		p.findViewById(R.id.pintu_radio_group_item_order).performClick();
		for (int k = 0; k < 50 && (p.orderFragment == null || p.orderFragment.getView() == null); k++) { Thread.sleep(20); run(100); }
		run(500);
		shot(p, "order");
	}
}
