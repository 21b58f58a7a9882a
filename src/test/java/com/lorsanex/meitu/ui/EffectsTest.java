package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.lorsanex.meitu.TestMedia.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.filter2.FilterManager;
import com.lorsanex.meitu.image.FilterCallback;
import com.lorsanex.meitu.image.FilterFactory;
import com.lorsanex.meitu.image.FilteredImage;
import com.lorsanex.meitu.image.ImageFilter;
import com.lorsanex.meitu.image.SketchFilterType;
import com.lorsanex.meitu.image.StyleFilterType;
import com.lorsanex.meitu.image.VideoFilterType;
import com.lorsanex.meitu.update.BitmapCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job 8b: the effect strip of MeihuaActivity and the rules of its transforms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class EffectsTest {
	/** Runs the AsyncTasks (filters, 确定) only when the test says so. */
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private void runBackground() {
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A 90 x 60 picture whose colour changes across and down. */
	private static Bitmap pattern() {
		Bitmap b = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 90; x++)
				b.setPixel(x, y, Color.rgb(x * 2 + 40, y * 3 + 30, (x + y) % 20 * 10));
		return b;
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	private static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** Picks the written photo through MainActivity's beautify button and opens the effects tool. */
	private MeihuaActivity openEffects() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/effects.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		pattern().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		BitmapCache.usedCachedFile = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_btn_meihua).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagepath", file.getPath()));
		Intent editor = shadowOf(main).getNextStartedActivity();
		MeihuaActivity a = Robolectric.buildActivity(MeihuaActivity.class, editor).setup().get();
		a.findViewById(R.id.meihua_radio_group_item_texiao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private void tapEntry(FilterFragment f, int position) {
		GridView grid = f.getView().findViewById(R.id.horizontal_grid);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void eachCategoryFiltersThePreviewComparesRestoresAndApplies() throws Exception {
		MeihuaActivity a = openEffects();
		FilterFragment f = a.effectFragment;
		View root = f.getView();
		Bitmap original = BitmapCache.getCurrentBitmap();
		int[] before = pixels(original);
		ImageView preview = f.previewImage;
		assertSame(original, shown(preview));

		// style 底片: the work runs off the UI thread, then the preview shows the negative
		tapEntry(f, 16);
		assertSame(original, shown(preview));
		runBackground();
		int[] negative = pixels(shown(preview));
		for (int i = 0; i < before.length; i++)
			assertEquals((~before[i] & 0xFFFFFF) | 0xFF000000, negative[i]);
		assertFalse(f.progressDialog.isShowing());

		// the compare button shows the original while pressed
		assertEquals(View.VISIBLE, f.compareButton.getVisibility());
		touch(f.compareButton, MotionEvent.ACTION_DOWN, 5, 5);
		assertSame(original, shown(preview));
		touch(f.compareButton, MotionEvent.ACTION_UP, 5, 5);
		assertSame(f.filteredBitmap, shown(preview));

		// sketch 黑白: equal channels
		root.findViewById(R.id.filter_radio_group_lvwen).performClick();
		assertEquals(FilterManager.sketchNames.length, f.filterAdapter.getCount());
		tapEntry(f, 2);
		runBackground();
		for (int c : pixels(shown(preview)))
			assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));

		// TV 漩涡: a warp of the same size
		root.findViewById(R.id.filter_radio_group_yishu).performClick();
		tapEntry(f, 7);
		runBackground();
		Bitmap swirl = shown(preview);
		assertEquals(original.getWidth(), swirl.getWidth());
		assertFalse(java.util.Arrays.equals(before, pixels(swirl)));

		// entry 0 restores the original, and 确定 keeps it
		tapEntry(f, 0);
		assertSame(original, shown(preview));
		assertEquals(View.INVISIBLE, f.compareButton.getVisibility());
		root.findViewById(R.id.title_btn_save).performClick();
		runBackground();
		assertEquals("操作已保存", ShadowToast.getTextOfLatestToast());
		assertSame(original, BitmapCache.getCurrentBitmap());
		assertFalse(original.isRecycled());
		assertEquals(View.GONE, a.fragContainer.getVisibility());

		// reopened on the first category: 伽马滤镜 then 确定 makes the result the current bitmap
		a.findViewById(R.id.meihua_radio_group_item_texiao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tapEntry(f, 1);
		runBackground();
		Bitmap gamma = shown(f.previewImage);
		assertTrue(Color.green(gamma.getPixel(10, 10)) > Color.green(before[10 * 90 + 10]));
		f.getView().findViewById(R.id.title_btn_save).performClick();
		runBackground();
		assertSame(gamma, BitmapCache.getCurrentBitmap());
		assertTrue(BitmapCache.usedCachedFile);
	}

	private static final class Result implements FilterCallback {
		FilteredImage image;
		String error;

		@Override
		public void onFilterApplied(FilteredImage image) {
			image.prepare();
			this.image = image;
		}

		@Override
		public void onFilterError(String message) {
			error = message;
		}
	}

	private Bitmap run(ImageFilter filter, Result result, Bitmap source) {
		filter.apply(new FilteredImage(source));
		runBackground();
		return result.image.bitmap;
	}

	@Test
	public void everyEntryButTheOriginalTransformsAndKeepsItsRules() {
		Bitmap source = pattern();
		int[] in = pixels(source);
		Result r = new Result();

		// each other entry changes the picture and keeps its size, and leaves the source as it was
		java.util.List<ImageFilter> all = new java.util.ArrayList<>();
		for (int i = 1; i < StyleFilterType.values().length; i++)
			all.add(FilterFactory.create(StyleFilterType.values()[i], r));
		for (int i = 1; i < SketchFilterType.values().length; i++)
			all.add(FilterFactory.create(SketchFilterType.values()[i], r));
		for (int i = 1; i < VideoFilterType.values().length; i++)
			all.add(FilterFactory.create(VideoFilterType.values()[i], r));
		for (ImageFilter filter : all) {
			Bitmap out = run(filter, r, source);
			assertEquals(90, out.getWidth());
			assertEquals(60, out.getHeight());
			assertFalse(filter.getClass().getSimpleName(), java.util.Arrays.equals(in, pixels(out)));
		}
		assertTrue(java.util.Arrays.equals(in, pixels(source)));

		// mirror: the right half reflects the left
		Bitmap mirror = run(FilterFactory.create(SketchFilterType.MIRROR, r), r, source);
		assertEquals(mirror.getPixel(3, 20), mirror.getPixel(86, 20));
		assertEquals(source.getPixel(3, 20), mirror.getPixel(3, 20));
		// lithograph: four levels per channel
		for (int c : pixels(run(FilterFactory.create(StyleFilterType.LITHOGRAPH, r), r, source)))
			assertEquals(0, Color.red(c) % 85);
		// auto levels stretch each channel to the full range
		int[] levels = pixels(run(FilterFactory.create(StyleFilterType.AUTO_LEVELS, r), r, source));
		int low = 255, high = 0;
		for (int c : levels) {
			low = Math.min(low, Color.green(c));
			high = Math.max(high, Color.green(c));
		}
		assertEquals(0, low);
		assertEquals(255, high);
		// film: black bars at the top and bottom
		Bitmap film = run(FilterFactory.create(StyleFilterType.FILM, r), r, source);
		assertEquals(Color.BLACK, film.getPixel(40, 2));
		assertEquals(Color.BLACK, film.getPixel(40, 57));
		// sketch: a plain picture has no edges and stays white paper
		Bitmap plain = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		plain.eraseColor(Color.rgb(90, 120, 30));
		assertEquals(Color.WHITE, run(FilterFactory.create(SketchFilterType.SKETCH, r), r, plain).getPixel(10, 10));
		// SD TV: 4 x 4 blocks of one colour, with a dimmed scan line every third row
		Bitmap tv = run(FilterFactory.create(VideoFilterType.SD_TV, r), r, source);
		assertEquals(tv.getPixel(4, 1), tv.getPixel(7, 1));
		assertTrue(Color.red(tv.getPixel(4, 3)) < Color.red(tv.getPixel(4, 2)));

		// a failure is reported to the callback with its message
		r.image = null;
		FilteredImage gone = new FilteredImage(source);
		gone.recycle();
		FilterFactory.create(StyleFilterType.GAMMA, r).apply(gone);
		runBackground();
		assertNull(r.image);
		assertNotNull(r.error);
	}
}
