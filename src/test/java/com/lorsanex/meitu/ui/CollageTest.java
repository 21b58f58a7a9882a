package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lorsanex.meitu.TestMedia.touch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.update.ToolIconIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 11 and 12: the collage chooser as MainActivity opens it, and the three collage modes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageTest {
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	/** Runs the main looper, its clock moving on, until cond holds (background work posts there). */
	private static void waitUntil(Callable<Boolean> cond) throws Exception {
		TestMedia.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return cond.call();
		});
		assertTrue(cond.call());
	}

	private static ChoosePhotoActivity openChooser(String... paths) throws Exception {
		TestMedia.registerMediaStore(paths);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_btn_pintu).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, intent).setup().get();
		waitUntil(() -> !chooser.loadingDialog.isShowing());
		return chooser;
	}

	private static View child(ChoosePhotoActivity chooser, int listId, int i, int viewId) {
		return ((ViewGroup) chooser.findViewById(listId)).getChildAt(i).findViewById(viewId);
	}

	/** Taps the grid's i-th photo once the grid shows the current list. */
	private static void tapPhoto(ChoosePhotoActivity chooser, int i) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		child(chooser, R.id.album_gridview, i, R.id.puzzle_activity_pictures_list_item_icon).performClick();
	}

	/** Picks one photo of each colour in the chooser and opens the collage screen on them. */
	private static PintuActivity openCollage() throws Exception {
		String[] paths = new String[COLORS.length];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = TestMedia.writePhoto("DCIM/Camera", "c" + i + ".jpg", 100, 100, COLORS[i]);
		}
		ChoosePhotoActivity chooser = openChooser(paths);
		for (int i = 0; i < paths.length; i++) {
			tapPhoto(chooser, i);
		}
		chooser.findViewById(R.id.title_btn_save).performClick();
		// Start-up records the display size; the collage reads it.
		DisplayMetrics dm = chooser.getResources().getDisplayMetrics();
		AppConfig.density = dm.density;
		AppConfig.maxWidth = dm.widthPixels;
		AppConfig.maxHeight = dm.heightPixels;
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		PintuActivity collage = Robolectric.buildActivity(PintuActivity.class, intent).setup().get();
		waitUntil(() -> collage.modelFragment != null && collage.modelFragment.puzzleLayout != null
				&& collage.modelFragment.puzzleLayout.getChildCount() == 3);
		assertEquals(Arrays.asList(paths), PintuActivity.getChosenList());
		return collage;
	}

	private static void switchMode(PintuActivity collage, int radioId, Callable<Boolean> opened) throws Exception {
		collage.findViewById(radioId).performClick();
		waitUntil(opened);
	}

	/** 保存: the toast names the file written under xuantu_result; returns its pixels. */
	private static Bitmap save(PintuActivity collage) throws Exception {
		ShadowToast.reset();
		collage.saveButton.performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		assertTrue(text, text.startsWith("图片保存在： "));
		File file = new File(text.substring("图片保存在： ".length()));
		assertTrue(file.getPath(), file.getParent().endsWith("XinHuaXuanTu/xuantu_result")
				&& file.getName().endsWith("_xuan_tu_image_result.png"));
		// The media scanner is asked to add the file.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
		return BitmapFactory.decodeFile(file.getPath());
	}

	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 16;
	}

	/** {count, sum x, sum y} of the pixels near the colour. */
	private static long[] find(Bitmap b, int color) {
		long[] r = new long[3];
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				if (near(b.getPixel(x, y), color)) {
					r[0]++;
					r[1] += x;
					r[2] += y;
				}
			}
		}
		return r;
	}

	private static void assertHoldsPhotos(Bitmap b) {
		for (int color : COLORS) {
			assertTrue(find(b, color)[0] > 1000);
		}
	}

	private static int placeholderColor(int drawableId) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				drawableId).getPixel(1, 1);
	}

	private static int placeholderAsset(int n) throws Exception {
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets()
				.open("freepuzzle/pintu_free_bg_" + n + ".png")).getPixel(0, 0);
	}

	@Test
	public void chooserListsFoldersAndTheirPhotos() throws Exception {
		String a1 = TestMedia.writePhoto("DCIM/Camera", "a1.jpg", 120, 90, Color.RED);
		String wide = TestMedia.writePhoto("DCIM/Camera", "wide.jpg", 300, 100, Color.RED);
		String a2 = TestMedia.writePhoto("DCIM/Camera", "a2.jpg", 90, 120, Color.GREEN);
		String hidden = TestMedia.writePhoto("DCIM/.thumbnails", "h.jpg", 50, 50, Color.RED);
		String b1 = TestMedia.writePhoto("Pictures/Trip", "b1.jpg", 100, 100, Color.BLUE);
		ChoosePhotoActivity chooser = openChooser(a1, wide, b1, hidden, a2);

		// Folders by their last name with their counts, however the media store mixes them; a
		// side over twice the other and hidden folders are left out. The first folder's photos
		// fill the grid.
		assertEquals(2, chooser.albumList.size());
		assertEquals("camera", ((TextView) child(chooser, R.id.choose_lv_directory, 0,
				R.id.choosed_gv_item_directory_tv)).getText().toString());
		assertEquals("（2）", ((TextView) child(chooser, R.id.choose_lv_directory, 0,
				R.id.choosed_gv_item_directory_num)).getText().toString());
		assertEquals("（1）", ((TextView) child(chooser, R.id.choose_lv_directory, 1,
				R.id.choosed_gv_item_directory_num)).getText().toString());
		assertEquals(Arrays.asList(a1, a2), chooser.pictureList);
		assertEquals(2, ((GridView) chooser.findViewById(R.id.album_gridview)).getAdapter().getCount());

		// A folder's cover opens its photos.
		child(chooser, R.id.choose_lv_directory, 1, R.id.choosed_gv_item_directory_iv).performClick();
		assertEquals(Arrays.asList(b1), chooser.pictureList);

		// 返回 closes the chooser.
		chooser.findViewById(R.id.title_btn_back).performClick();
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void chooserTakesTwoToFourPhotosAndDropsVanishedOnes() throws Exception {
		String[] paths = new String[5];
		for (int i = 0; i < 5; i++) {
			paths[i] = TestMedia.writePhoto("DCIM/Camera", "p" + i + ".jpg", 64, 64, Color.GRAY);
		}
		ChoosePhotoActivity chooser = openChooser(paths);
		TextView description = (TextView) chooser.findViewById(R.id.title_tv_description);
		for (int i = 0; i < 5; i++) {
			tapPhoto(chooser, i);
		}
		assertEquals("不能太贪心哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(paths).subList(0, 4), chooser.chosenPictures);
		assertEquals(4, ((ViewGroup) chooser.findViewById(R.id.choose_listview)).getChildCount());
		assertEquals("还能选择 0 张图片", description.getText().toString());
		// The strip's rows are bound again on every change; each photo's thumbnail is kept once.
		assertTrue(chooser.bitmaps.size() <= chooser.albumList.size() + 4);

		// The chosen strip's mark removes its photo.
		for (int left = 3; left >= 1; left--) {
			child(chooser, R.id.choose_listview, 0, R.id.puzzle_activity_choosed_pictures_list_item_delete).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals("还能选择 " + (4 - left) + " 张图片", description.getText().toString());
		}
		assertEquals(Arrays.asList(paths[3]), chooser.chosenPictures);
		assertEquals(1, ((ViewGroup) chooser.findViewById(R.id.choose_listview)).getChildCount());

		// 确定 needs two photos.
		chooser.findViewById(R.id.title_btn_save).performClick();
		assertEquals("至少需要2张图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chooser).getNextStartedActivity());

		// A chosen file gone from disk is dropped when 确定 is pressed, a gone file in the grid
		// when tapped. (The host's decodeFile leaves an empty file for a missing path, so the grid
		// file is deleted after the grid has drawn.)
		tapPhoto(chooser, 0);
		tapPhoto(chooser, 1);
		new File(paths[0]).delete();
		chooser.findViewById(R.id.title_btn_save).performClick();
		assertEquals("你选择的图片已不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chooser).getNextStartedActivity());
		assertEquals(Arrays.asList(paths[3], paths[1]), chooser.chosenPictures);
		assertEquals(Arrays.asList(paths[1], paths[2], paths[3], paths[4]), chooser.pictureList);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		new File(paths[2]).delete();
		ShadowToast.reset();
		child(chooser, R.id.album_gridview, 1, R.id.puzzle_activity_pictures_list_item_icon).performClick();
		assertEquals("你选择的图片已不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(paths[1], paths[3], paths[4]), chooser.pictureList);
		tapPhoto(chooser, 2);
		assertEquals(Arrays.asList(paths[3], paths[1], paths[4]), chooser.chosenPictures);

		chooser.findViewById(R.id.title_btn_save).performClick();
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(PintuActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(chooser.chosenPictures, intent.getStringArrayListExtra("CHOOSEDLIST"));
	}

	@Test
	public void templateModeSwapsCellsOnADragAndSaves() throws Exception {
		PintuActivity collage = openCollage();
		TemplateFragment template = collage.modelFragment;
		ViewGroup layout = template.puzzleLayout;
		// Three photos: two cells side by side over one wide cell, in the chosen order.
		int left = layout.getChildAt(0).getLeft(), top = layout.getChildAt(0).getTop();
		int bottom = layout.getChildAt(2).getTop();
		assertEquals(left, layout.getChildAt(2).getLeft());
		assertTrue(layout.getChildAt(1).getLeft() > left && bottom > top);
		Bitmap shot = template.getBitmap();
		assertTrue(near(shot.getPixel(left + 10, top + 10), Color.RED));
		assertTrue(near(shot.getPixel(left + 10, bottom + 10), Color.BLUE));

		// Dragging the first cell onto the third swaps them.
		touch(layout, MotionEvent.ACTION_DOWN, left + 30, top + 30);
		touch(layout, MotionEvent.ACTION_UP, left + 30, bottom + 30);
		waitUntil(() -> layout.getChildAt(0).getTop() == bottom && layout.getChildAt(2).getTop() == top);
		shot = template.getBitmap();
		assertTrue(near(shot.getPixel(left + 10, top + 10), Color.BLUE));
		assertTrue(near(shot.getPixel(left + 10, bottom + 10), Color.RED));

		// The strip switches to another layout of the family: three columns.
		GridView strip = (GridView) template.getView().findViewById(R.id.horizontal_grid);
		assertEquals(6, strip.getAdapter().getCount());
		strip.performItemClick(strip.getChildAt(3), 3, 3);
		waitUntil(() -> layout.getChildCount() == 3 && layout.getChildAt(2).getLeft() > layout.getWidth() / 2
				&& layout.getChildAt(2).getTop() == layout.getChildAt(0).getTop());

		assertHoldsPhotos(save(collage));
	}

	@Test
	public void freeModeMovesAPieceAndTakesItsBackgroundFromTheStrip() throws Exception {
		PintuActivity collage = openCollage();
		switchMode(collage, R.id.pintu_radio_group_item_free,
				() -> collage.freeFragment != null && collage.freeFragment.puzzleView != null);
		View view = collage.freeFragment.puzzleView;
		Bitmap composite = collage.freeFragment.getBitmap();
		assertHoldsPhotos(composite);
		assertTrue(near(composite.getPixel(2, 2), placeholderAsset(1)));

		// The composite is drawn centred across and 10 px down. A press where the screen shows the
		// blue piece's middle takes it up; a press 45 px right of its middle then moves it, and
		// its centre follows the finger.
		long[] blue = find(composite, Color.BLUE);
		int shownLeft = (view.getResources().getDisplayMetrics().widthPixels - composite.getWidth()) / 2;
		float x = blue[1] / blue[0] + shownLeft, y = blue[2] / blue[0] + 10;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		long[] before = find(composite, Color.BLUE);
		x = before[1] / before[0] + shownLeft + 45;
		y = before[2] / before[0] + 10;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		float dx = x - shownLeft < composite.getWidth() / 2 ? 40 : -40, dy = y < composite.getHeight() / 2 ? 30 : -30;
		for (int k = 1; k <= 10; k++) {
			touch(view, MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10);
		}
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
		long[] after = find(composite, Color.BLUE);
		assertEquals(before[0], after[0], before[0] / 20);
		assertEquals(before[1] / before[0] + dx, after[1] / after[0], 2);
		assertEquals(before[2] / before[0] + dy, after[2] / after[0], 2);

		// The strip's third entry puts the third freepuzzle background under the pieces.
		GridView strip = (GridView) collage.freeFragment.getView().findViewById(R.id.horizontal_grid);
		strip.getChildAt(2).findViewById(R.id.view_gv_item_iv).performClick();
		composite = collage.freeFragment.getBitmap();
		assertTrue(near(composite.getPixel(2, 2), placeholderAsset(3)));
		assertTrue(find(composite, Color.BLUE)[0] > 1000);

		Bitmap saved = save(collage);
		assertHoldsPhotos(saved);
		assertTrue(near(saved.getPixel(2, 2), placeholderAsset(3)));
	}

	@Test
	public void orderModeJoinsPhotosInOrderOverTheStripsBackground() throws Exception {
		PintuActivity collage = openCollage();
		switchMode(collage, R.id.pintu_radio_group_item_order, () -> collage.orderFragment != null
				&& collage.orderFragment.canvasView != null && collage.orderFragment.canvasView.getHeight() > 0);
		Bitmap canvas = collage.orderFragment.getBitmap();
		// Top to bottom in the chosen order, on a white background until one is picked.
		long[] red = find(canvas, Color.RED), green = find(canvas, Color.GREEN), blue = find(canvas, Color.BLUE);
		assertTrue(red[2] / red[0] < green[2] / green[0] && green[2] / green[0] < blue[2] / blue[0]);
		assertTrue(near(canvas.getPixel(1, 1), Color.WHITE));

		GridView strip = (GridView) collage.orderFragment.getView().findViewById(R.id.horizontal_grid);
		strip.getChildAt(2).findViewById(R.id.view_gv_item_iv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int background = placeholderColor(ToolIconIds.altIds[2]);
		assertTrue(near(collage.orderFragment.getBitmap().getPixel(1, 1), background));

		Bitmap saved = save(collage);
		assertHoldsPhotos(saved);
		assertTrue(near(saved.getPixel(1, 1), background));

		// Back to template mode: the order fragment's view goes.
		switchMode(collage, R.id.pintu_radio_group_item_model, () -> collage.modelFragment.puzzleLayout != null
				&& collage.modelFragment.puzzleLayout.getChildCount() == 3);
		assertNull(collage.orderFragment.getView());
	}
}
