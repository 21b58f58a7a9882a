/*
 * Drives the beautify editor as the app does. MainActivity's picker result opens the editor, each
 * tool opens inside fragContainer, and a tool's save button makes its output BitmapCache's current
 * bitmap. Native graphics give real pixels. The test photo is red on the left and blue on the
 * right, so crops, turns and frames can be checked by the colour at known points. setUp mounts
 * storage, clears the cache's static state and makes AsyncTask work run inline, so idle() is
 * enough to finish loads and saves. The static editor controller keeps the last opened editor for
 * lifecycle steps. Saving, the discard-confirm dialog on reselect and back, and the camera screen
 * are covered too.
 */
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
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.update.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Beautify editor (jobs 7-10): open, crop, rotate, frame, save, reselect / back, camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautifyTest {
	/**
	 * Two colours far apart. assertColor's tolerance of 40 per channel still tells them apart
	 * after JPEG shifts.
	 */
	private static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 30, 220);
	/**
	 * The editor's output directory under external storage. Each save test reads its file listing.
	 */
	private File results;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		results = new File(Environment.getExternalStorageDirectory(), "XinHuaXuanTu/xuantu_result");
		// BitmapCache keeps static state, which marks whether an edit has been applied. It is
		// reset so that each test opens unedited.
		BitmapCache.usedCachedFile = false;
		BitmapCache.setCurrentBitmap(null);
		// AsyncTask work now runs synchronously on the thread that posts it, so a single looper
		// idle completes it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void idle() {
		// Runs every task queued on the main looper, including the posts made by inline background
		// work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A 300x200 photo, left half red and right half blue. */
	private static String photo() throws Exception {
		// Fills the whole bitmap red, then clips to the right half (x 150 to 300) and fills that
		// part blue.
		Bitmap bm = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		c.drawColor(RED);
		c.clipRect(150, 0, 300, 200);
		c.drawColor(BLUE);
		// writePhoto only provides a path under DCIM. Its 1x1 content is overwritten below with
		// the 300x200 JPEG.
		String path = TestMedia.writePhoto("DCIM", "p.jpg", 1, 1, RED);
		FileOutputStream out = new FileOutputStream(path);
		bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return path;
	}

	/**
	 * Holds the controller of the last editor opened, so that tests can pause, resume or restart
	 * the same activity.
	 */
	private static ActivityController<MeihuaActivity> editor;

	/** Main screen -> 美化 -> the picker returns the path -> the editor opens, as the app runs it. */
	private static MeihuaActivity openEditor(String path) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_btn_meihua).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(MHChoosePhotoActivity.class.getName(), pick.getComponent().getClassName());
		// Simulates the picker returning the chosen path under "imagepath". The main screen reacts
		// by starting the editor.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagepath", path));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MeihuaActivity.class.getName(), open.getComponent().getClassName());
		editor = Robolectric.buildActivity(MeihuaActivity.class, open).setup();
		// Lets the editor finish loading the photo before it is returned.
		idle();
		return editor.get();
	}

	/** Opens a tool by its button in the editor's tab row. */
	private static View openTool(MeihuaActivity a, int buttonId) {
		a.findViewById(buttonId).performClick();
		idle();
		assertEquals(View.VISIBLE, a.fragContainer.getVisibility());
		// The open tool's view is the container's first child, and its buttons are found through
		// it.
		return a.fragContainer.getChildAt(0);
	}

	/** Lays out and draws the screen, as the device does before the user taps. */
	private static void draw(Activity a) {
		idle();
		View decor = a.getWindow().getDecorView();
		// Drawing onto a throwaway bitmap gives the views their measured sizes. Later steps depend
		// on them, such as the crop view's height.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The tool's 确定: the result becomes the current bitmap, the tool closes, the preview shows it. */
	private static Bitmap apply(MeihuaActivity a, View tool) {
		// Checks every effect of applying a tool: a new bitmap instance, the applied-edit flag
		// set, the container hidden and emptied, and the preview showing the new bitmap.
		Bitmap before = BitmapCache.getCurrentBitmap();
		tool.findViewById(R.id.title_btn_save).performClick();
		idle();
		Bitmap after = BitmapCache.getCurrentBitmap();
		assertTrue(after != before && BitmapCache.usedCachedFile);
		assertEquals(View.GONE, a.fragContainer.getVisibility());
		assertEquals(0, a.fragContainer.getChildCount());
		assertSame(after, ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap());
		return after;
	}

	private static void assertColor(int expected, int actual) {
		// Passes when each channel differs by less than 40. For example, expected (220,30,30)
		// against actual (200,45,20) passes. On failure the message shows the actual colour in
		// hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	@Test
	public void pickOpensEditorAndCropAppliesRatio() throws Exception {
		MeihuaActivity a = openEditor(photo());
		Bitmap current = BitmapCache.getCurrentBitmap();
		assertEquals(300, current.getWidth());
		assertEquals(200, current.getHeight());
		assertSame(current, ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap());
		// leaving the screen and coming back shows one preview, the one that is looked up
		editor.pause().resume();
		assertEquals(1, a.contentContainer.getChildCount());
		assertEquals(1, a.toolsContentContainer.getChildCount());
		assertSame(a.previewImage, a.contentContainer.findViewById(R.id.meihua_center_preview));
		assertSame(current, ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap());

		// the second 1:1 crops a square photo
		String[] ratios = { "11", "11", "23", "169" };
		int[] radios = { R.id.crop_radio_11, R.id.crop_radio_11, R.id.crop_radio_23, R.id.crop_radio_169 };
		float[] expected = { 1f, 1f, 2f / 3f, 16f / 9f };
		// Each crop applies to the previous result. The photo goes 3:2, then 1:1, 1:1, 2:3 and
		// 16:9, and each ratio is checked within 0.03.
		for (int i = 0; i < radios.length; i++) {
			View tool = openTool(a, R.id.meihua_radio_group_item_caijian);
			tool.findViewById(radios[i]).performClick();
			draw(a);
			Bitmap cropped = apply(a, tool);
			assertEquals(ratios[i], expected[i], cropped.getWidth() / (float) cropped.getHeight(), 0.03f);
		}

		// 2:3 keeps its ratio when a corner is dragged in and then out past the bottom border
		View tool = openTool(a, R.id.meihua_radio_group_item_caijian);
		tool.findViewById(R.id.crop_radio_23).performClick();
		draw(a);
		View crop = tool.findViewById(R.id.crop_view_cropview);
		// Aims 5 px inside the lower-right corner of a 2:3 box that spans the full view height
		// from the left edge. The box is therefore h*2/3 wide.
		float x = crop.getHeight() * 2f / 3 - 5, y = crop.getHeight() - 5;
		touch(crop, MotionEvent.ACTION_DOWN, x, y);
		// The drag goes in by (30,45), a 2:3 step, and then out past the bottom border. The result
		// must still be 2:3.
		touch(crop, MotionEvent.ACTION_MOVE, x - 30, y - 45);
		touch(crop, MotionEvent.ACTION_MOVE, x + 30, y + 45);
		touch(crop, MotionEvent.ACTION_UP, x + 30, y + 45);
		Bitmap cropped = apply(a, tool);
		assertEquals(2f / 3f, cropped.getWidth() / (float) cropped.getHeight(), 0.03f);
	}

	@Test
	public void rotateTurnsTheCrop() throws Exception {
		MeihuaActivity a = openEditor(photo());
		View tool = openTool(a, R.id.meihua_radio_group_item_caijian);
		// A free crop is used so that the rectangle follows the turned photo's shape.
		tool.findViewById(R.id.crop_radio_free).performClick();
		tool.findViewById(R.id.crop_btn_turn_right).performClick();
		draw(a);
		// the preview shows the turned crop, reset goes back to editing
		tool.findViewById(R.id.crop_btn_preview).performClick();
		assertEquals(View.VISIBLE, tool.findViewById(R.id.crop_iv_preview).getVisibility());
		assertEquals(View.GONE, tool.findViewById(R.id.crop_view_cropview).getVisibility());
		tool.findViewById(R.id.crop_btn_reset).performClick();
		assertEquals(View.VISIBLE, tool.findViewById(R.id.crop_view_cropview).getVisibility());
		// turned right: the red left half is now on top, and the landscape photo gives a portrait crop
		Bitmap right = apply(a, tool);
		// After one right turn the 300x200 photo is portrait. Its red left half becomes the top
		// and its blue half the bottom.
		assertTrue(right.getHeight() > right.getWidth());
		assertColor(RED, right.getPixel(right.getWidth() / 2, 2));
		assertColor(BLUE, right.getPixel(right.getWidth() / 2, right.getHeight() - 3));

		tool = openTool(a, R.id.meihua_radio_group_item_caijian);
		// Two left turns apply 180 degrees to the red-top result, so blue is now on top.
		tool.findViewById(R.id.crop_btn_turn_left).performClick();
		tool.findViewById(R.id.crop_btn_turn_left).performClick();
		draw(a);
		Bitmap left = apply(a, tool);
		assertColor(BLUE, left.getPixel(left.getWidth() / 2, 2));
	}

	@Test
	public void frameIsDrawnAroundThePhoto() throws Exception {
		MeihuaActivity a = openEditor(photo());
		// Colours are indexed by grid position. The loop takes only positions 1 and 6 (i += 5).
		int[] frameColours = { Color.rgb(220, 40, 40), Color.rgb(40, 160, 60), Color.rgb(40, 80, 220),
				Color.rgb(230, 200, 30), Color.rgb(160, 60, 200), Color.rgb(30, 190, 200), Color.rgb(240, 130, 30) };
		for (int i = 1; i < 7; i += 5) {
			View tool = openTool(a, R.id.meihua_radio_group_item_biankuang);
			draw(a);
			GridView grid = (GridView) tool.findViewById(R.id.horizontal_grid);
			assertEquals(7, grid.getCount());
			grid.getChildAt(i).findViewById(R.id.view_gv_item_iv).performClick();
			Bitmap framed = apply(a, tool);
			// The frame is drawn inside the photo, so the size stays 300x200.
			assertEquals(300, framed.getWidth());
			assertEquals(200, framed.getHeight());
			// Pixels on the left edge and the bottom edge, at mid-length, carry the chosen frame
			// colour.
			assertColor(frameColours[i], framed.getPixel(1, 100));
			assertColor(frameColours[i], framed.getPixel(150, 198));
		}
		// After two frames the quarter points still show the photo's red and blue halves.
		Bitmap framed = BitmapCache.getCurrentBitmap();
		assertColor(RED, framed.getPixel(75, 100));
		assertColor(BLUE, framed.getPixel(225, 100));

		// a row view the grid hands back for another position applies the frame it now shows
		View tool = openTool(a, R.id.meihua_radio_group_item_biankuang);
		draw(a);
		GridView grid = (GridView) tool.findViewById(R.id.horizontal_grid);
		// Passes position 0's view as convertView for position 3, as the grid does when it
		// recycles a row. Clicking must then apply frame 3.
		View row = grid.getAdapter().getView(3, grid.getAdapter().getView(0, null, grid), grid);
		row.findViewById(R.id.view_gv_item_iv).performClick();
		assertColor(frameColours[3], apply(a, tool).getPixel(1, 100));
	}

	@Test
	public void saveWritesTheEditOnce() throws Exception {
		MeihuaActivity a = openEditor(photo());
		// nothing edited yet: 保存 writes nothing
		a.saveButton.performClick();
		idle();
		// list() returns null because the results directory was never created.
		assertNull(results.list());

		View tool = openTool(a, R.id.meihua_radio_group_item_caijian);
		tool.findViewById(R.id.crop_radio_11).performClick();
		draw(a);
		Bitmap edited = apply(a, tool);
		a.saveButton.performClick();
		idle();
		// Exactly one file is written, with the result suffix, and the toast names it.
		String[] files = results.list();
		assertEquals(1, files.length);
		assertTrue(files[0].endsWith("_xuan_tu_image_result.png"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(files[0]));
		// PNG is lossless, so the decoded file matches the edit's size and an exact pixel.
		Bitmap saved = BitmapFactory.decodeFile(new File(results, files[0]).getPath());
		assertEquals(edited.getWidth(), saved.getWidth());
		assertEquals(edited.getHeight(), saved.getHeight());
		assertEquals(edited.getPixel(5, 5), saved.getPixel(5, 5));

		// A second save with no new edit writes no further file.
		a.saveButton.performClick();
		idle();
		assertEquals(1, results.list().length);
		// the PNG writer reports a written file as written
		assertTrue(FileUtil.savePng(new File(results, "again.png").getPath(), edited));
	}

	/** The confirm dialog shown now, if any (progress dialogs are not asking). */
	private static AlertDialog asking() {
		// Returns the latest alert dialog only while it is showing and is not a progress dialog.
		// Otherwise it returns null.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
	}

	private static AlertDialog confirm() {
		AlertDialog d = asking();
		assertNotNull(d);
		// Fails unless the showing dialog asks whether to discard the current image.
		assertEquals("是否放弃当前操作图片？", shadowOf(d).getMessage().toString());
		return d;
	}

	/** Answers the confirm dialog. */
	private static void answer(int which) {
		// Presses the given button of the discard dialog, then runs the looper so that its
		// handler's work completes.
		confirm().getButton(which).performClick();
		idle();
	}

	@Test
	public void reselectAndBackAskBeforeDroppingAnEdit() throws Exception {
		MeihuaActivity a = openEditor(photo());
		// nothing edited: 重选图片 opens the picker at once
		a.backButton.performClick();
		assertNull(asking());
		assertEquals(MHChoosePhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		View tool = openTool(a, R.id.meihua_radio_group_item_caijian);
		draw(a);
		apply(a, tool);
		a.backButton.performClick();
		// The negative answer keeps the edit. No picker starts and the applied-edit flag stays
		// set.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(BitmapCache.usedCachedFile);
		a.backButton.performClick();
		// The positive answer drops the edit: the picker starts and the flag is cleared.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(MHChoosePhotoActivity.class.getName(), pick.getComponent().getClassName());
		assertFalse(BitmapCache.usedCachedFile);
		// the new photo replaces the dropped edit
		String other = TestMedia.writePhoto("DCIM", "q.jpg", 120, 90, BLUE);
		// Stopping before the result and restarting afterwards follow the lifecycle of an editor
		// covered by the picker.
		editor.pause().stop();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("imagepath", other));
		editor.restart().resume();
		// The returned 120x90 photo becomes the current bitmap and the preview.
		assertEquals(120, BitmapCache.getCurrentBitmap().getWidth());
		assertSame(BitmapCache.getCurrentBitmap(), ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap());

		// Back: a real back press first closes an open tool, then asks before dropping the edit
		tool = openTool(a, R.id.meihua_radio_group_item_caijian);
		draw(a);
		apply(a, tool);
		openTool(a, R.id.meihua_radio_group_item_biankuang);
		// Both the down and the up event are sent, so the activity receives a complete back press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		// The first back press only closes the open frame tool.
		assertEquals(View.GONE, a.fragContainer.getVisibility());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The negative answer to the second back press leaves the editor open.
		assertFalse(a.isFinishing());
		a.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		// Confirming the exit clears the applied-edit flag as well as finishing.
		assertFalse(BitmapCache.usedCachedFile);
	}

	@Test
	public void backWithoutEditLeavesAtOnce() throws Exception {
		MeihuaActivity a = openEditor(photo());
		// With no edit, back finishes at once without a dialog.
		a.onBackPressed();
		assertNull(asking());
		assertTrue(a.isFinishing());
	}

	/** Main screen -> 拍照: the camera screen starts the camera app on a new file. */
	private static CameraActivity openCamera() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The photo button starts the camera screen. The test builds it from that intent.
		main.findViewById(R.id.main_btn_zhaoxiang).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(CameraActivity.class, open).setup().get();
	}

	@Test
	public void cameraPhotoOpensTheEditorAndCancelDeletesIt() throws Exception {
		CameraActivity camera = openCamera();
		Intent capture = shadowOf(camera).getNextStartedActivity();
		// The camera screen starts an image capture that writes to a file it chose, under its
		// camera folder.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(file.getPath().contains("/XinHuaXuanTu/xuantu_camera/"));
		// the test stands in for the camera app
		String shot = TestMedia.writePhoto("DCIM", "shot.jpg", 600, 400, BLUE);
		assertTrue(new File(shot).renameTo(file));
		// The result carries no data. The camera screen reads the file it named in EXTRA_OUTPUT.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		Intent open = shadowOf(camera).getNextStartedActivity();
		assertEquals(MeihuaActivity.class.getName(), open.getComponent().getClassName());
		// On success it opens the editor and closes itself.
		assertTrue(camera.isFinishing());
		// scaled to the screen: the width limit (screen width - 20) decides here
		int maxW = camera.getResources().getDisplayMetrics().widthPixels - 20;
		assertEquals(maxW, BitmapCache.getCurrentBitmap().getWidth());
		// The 600x400 shot is scaled to maxW wide and keeps 3:2, with 1 px allowed for rounding.
		// For example, a 320 px screen gives 300x200.
		assertEquals(maxW * 2 / 3, BitmapCache.getCurrentBitmap().getHeight(), 1);

		camera = openCamera();
		capture = shadowOf(camera).getNextStartedActivity();
		file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output file already exists when the capture starts.
		assertTrue(file.exists());
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		// Cancelling deletes that file and closes the camera screen.
		assertFalse(file.exists());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void cameraWithoutStorageToastsAndCloses() {
		// With storage unmounted, the camera screen shows the no-storage toast, starts nothing and
		// finishes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		assertEquals("您没有SD卡,无法使用摄像机", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(camera).getNextStartedActivity());
		assertTrue(camera.isFinishing());
	}
}
