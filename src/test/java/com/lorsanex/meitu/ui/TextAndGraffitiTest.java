package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.lorsanex.meitu.TestMedia.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.update.BitmapUtil;
import com.lorsanex.meitu.widget.CustomTextDrawView;
import com.lorsanex.meitu.widget.FreeDrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8d (text) and 8e (graffiti): the tools as MeihuaActivity opens them over a picked photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class TextAndGraffitiTest {
	private static final int GREEN = Color.rgb(0, 160, 0);
	private static final int RED = 0xFFFF0000; // draw_text_colors[2]
	private static final int BLUE = 0xFF0000FF; // draw_text_colors[7]
	private static final int HANDLE = 0xFFE11E00; // drawable move_text_pos

	/** As MainActivity does after a pick: the decoded photo goes to BitmapCache, then the editor opens. */
	private static MeihuaActivity openTool(int toolButton) throws Exception {
		String path = TestMedia.writePhoto("DCIM", "p.jpg", 400, 300, GREEN);
		BitmapCache.usedCachedFile = false;
		BitmapCache.setCurrentBitmap(BitmapUtil.decodeToSize(path, 460, 600));
		MeihuaActivity a = Robolectric.buildActivity(MeihuaActivity.class).setup().get();
		a.findViewById(toolButton).performClick();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	private static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/** Presses the colour strip on the cell of draw_text_colors[index] and lifts the finger. */
	private static void pickColour(View picker, int index) {
		int cell = Math.round(picker.getWidth() / 10f);
		tap(picker, cell * index + cell / 2, picker.getHeight() / 2);
	}

	private static void stroke(View v, int x0, int y0, int x1, int y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 20; i++) {
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20);
		}
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** Presses the tool's 确定 and waits for its save task to store the bitmap. */
	private static Bitmap apply(MeihuaActivity a, View toolRoot) throws Exception {
		ShadowToast.reset();
		toolRoot.findViewById(R.id.title_btn_save).performClick();
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("操作已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.fragContainer.getVisibility());
		assertTrue(BitmapCache.usedCachedFile);
		return BitmapCache.getCurrentBitmap();
	}

	private static boolean near(int c, int expected) {
		return Math.abs(Color.red(c) - Color.red(expected)) < 40 && Math.abs(Color.green(c) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(c) - Color.blue(expected)) < 40;
	}

	private static int count(Bitmap b, int colour) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				n += near(b.getPixel(x, y), colour) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void textToolSetsTextColourFontAndSizeAndApplies() throws Exception {
		MeihuaActivity a = openTool(R.id.meihua_radio_group_item_wenzi);
		View root = a.textFragment.getView();
		CustomTextDrawView draw = root.findViewById(R.id.meihua_frag_addtext_custom_text);
		assertEquals(0, count(draw.exportBitmap(), Color.WHITE)); // the white prompt is not exported

		root.findViewById(R.id.meihua_frag_addtext_textbtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = dialog.findViewById(R.id.dialog_edit_text_content);
		TextView length = dialog.findViewById(R.id.dialog_edit_text_length);
		View ok = dialog.findViewById(R.id.dialog_btn_ok);
		assertEquals("", edit.getText().toString()); // the prompt is not put in the box
		edit.setText("");
		ok.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		edit.setText("1234567890123456789012345678901"); // 31 characters: the 31st is refused
		assertEquals(30, edit.length());
		assertEquals("30/30", length.getText().toString());
		edit.setText("Hi\nMW");
		assertEquals("5/30", length.getText().toString());
		ok.performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Hi\nMW", CustomTextDrawView.getText());

		// a double tap on the text view opens the edit box again, holding the text
		tap(draw, 5, 5);
		tap(draw, 5, 5);
		assertTrue(dialog.isShowing());
		assertEquals("Hi\nMW", edit.getText().toString());
		dialog.findViewById(R.id.dialog_btn_cancel).performClick();
		assertFalse(dialog.isShowing());

		// 样式 shows the colour, size and font tools
		View tools = root.findViewById(R.id.base_frag_layout_sub_container);
		assertEquals(View.GONE, tools.getVisibility());
		root.findViewById(R.id.meihua_frag_addtext_textstyle).performClick();
		assertEquals(View.VISIBLE, tools.getVisibility());
		idle();
		pickColour(root.findViewById(R.id.meihua_frag_edittext_colorpicker), 2);
		View preview = root.findViewById(R.id.meihua_frag_edittext_color);
		assertEquals(RED, ((ColorDrawable) preview.getBackground()).getColor());
		int defaultFont = count(draw.exportBitmap(), RED);
		assertTrue(defaultFont > 50);

		root.findViewById(R.id.meihua_frag_edittext_fonts).performClick();
		AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(fonts).clickOnItem(3); // 楷书, the third font file of assets/fonts
		int otherFont = count(draw.exportBitmap(), RED);
		assertNotEquals(defaultFont, otherFont);

		SeekBar size = root.findViewById(R.id.meihua_frag_edittext_seekbar);
		assertEquals(32, size.getProgress());
		// grown and then made small, the text keeps its handle at the right end of its last line
		tap(size, size.getWidth() - 2, size.getHeight() / 2);
		tap(size, size.getWidth() / 5, size.getHeight() / 2);
		Bitmap shown = shot(draw);
		int textRight = -1, handleLeft = shown.getWidth();
		for (int y = 0; y < shown.getHeight(); y++) {
			for (int x = 0; x < shown.getWidth(); x++) {
				textRight = shown.getPixel(x, y) == RED ? Math.max(textRight, x) : textRight;
				handleLeft = shown.getPixel(x, y) == HANDLE ? Math.min(handleLeft, x) : handleLeft;
			}
		}
		assertTrue(textRight + " " + handleLeft, handleLeft >= textRight && handleLeft <= textRight + 12);
		tap(size, size.getWidth() - 2, size.getHeight() / 2);
		assertTrue(size.getProgress() > 80);

		Bitmap result = apply(a, root);
		assertEquals(400, result.getWidth());
		assertTrue(count(result, RED) > 3 * otherFont);
		assertTrue(near(result.getPixel(395, 295), GREEN));
	}

	private static Bitmap shot(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Two fingers turned by 20 degrees about the text turn it by 20 degrees. */
	@Test
	public void twoFingersTurnTheTextAsFarAsThey() throws Exception {
		MeihuaActivity a = openTool(R.id.meihua_radio_group_item_wenzi);
		View root = a.textFragment.getView();
		CustomTextDrawView draw = root.findViewById(R.id.meihua_frag_addtext_custom_text);
		root.findViewById(R.id.meihua_frag_addtext_textbtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit_text_content)).setText("MMMMMM");
		dialog.findViewById(R.id.dialog_btn_ok).performClick();

		// Just above the single line's baseline, as the view centres it on this 480x800 screen: a
		// press, then two fingers held at 20 degrees, then two fingers turned from 20 to 40.
		float cx = (480 - 30) >> 2, cy = ((800 - 300) >> 2) - 10;
		long t = SystemClock.uptimeMillis();
		int[][] gestures = { { 20, 20 }, { 20, 40, 40 } };
		double[] angles = new double[2];
		for (int g = 0; g < 2; g++) {
			draw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
			for (int degrees : gestures[g]) {
				double r = Math.toRadians(degrees);
				float dx = (float) (60 * Math.cos(r)), dy = (float) (60 * Math.sin(r));
				draw.dispatchTouchEvent(twoFingers(t, cx + dx, cy + dy, cx - dx, cy - dy));
			}
			angles[g] = textAngle(shot(draw));
		}
		assertEquals(20, angles[1] - angles[0], 3);
	}

	private static MotionEvent twoFingers(long t, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = x0;
		at[0].y = y0;
		at[1].x = x1;
		at[1].y = y1;
		return MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Degrees from the x axis (clockwise on the screen) of the long axis of the white text pixels. */
	private static double textAngle(Bitmap b) {
		double n = 0, sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				if (near(b.getPixel(x, y), Color.WHITE)) {
					n++;
					sx += x;
					sy += y;
					sxx += x * x;
					syy += y * y;
					sxy += x * y;
				}
			}
		}
		double vx = sxx / n - sx * sx / n / n, vy = syy / n - sy * sy / n / n, cxy = sxy / n - sx * sy / n / n;
		return Math.toDegrees(Math.atan2(2 * cxy, vx - vy) / 2);
	}

	@Test
	public void graffitiDrawsInColourAndSizeErasesAndApplies() throws Exception {
		MeihuaActivity a = openTool(R.id.meihua_radio_group_item_graffiti);
		View root = a.graffitiFragment.getView();
		FreeDrawView draw = root.findViewById(R.id.meihua_frag_addtext_free_draw);

		// the colour button hides and shows the colour tools
		View colours = root.findViewById(R.id.meihua_frag_freedraw_color_layout);
		View colourButton = root.findViewById(R.id.meihua_frag_freedraw_textbtn);
		colourButton.performClick();
		assertEquals(View.GONE, colours.getVisibility());
		colourButton.performClick();
		assertEquals(View.VISIBLE, colours.getVisibility());
		idle();

		pickColour(root.findViewById(R.id.meihua_frag_freedraw_colorpicker), 7);
		View preview = root.findViewById(R.id.meihua_frag_freedraw_color);
		assertEquals(BLUE, ((ColorDrawable) preview.getBackground()).getColor());
		((SeekBar) root.findViewById(R.id.meihua_frag_freedraw_seekbar)).setProgress(30);

		stroke(draw, 20, 100, 380, 100);
		Bitmap b = draw.exportBitmap();
		assertEquals(BLUE, b.getPixel(200, 100));
		assertEquals(BLUE, b.getPixel(200, 111)); // inside a 30 px stroke, outside the default 12 px
		assertTrue(near(b.getPixel(200, 125), GREEN));

		// the eraser clears strokes back to the photo; pressed again it draws
		View eraser = root.findViewById(R.id.meihua_frag_freedraw_eraser);
		eraser.performClick();
		stroke(draw, 20, 100, 380, 100);
		assertTrue(near(draw.exportBitmap().getPixel(200, 100), GREEN));
		eraser.performClick();
		stroke(draw, 300, 20, 300, 280);

		Bitmap result = apply(a, root);
		assertEquals(400, result.getWidth());
		assertEquals(BLUE, result.getPixel(300, 200));
		assertTrue(near(result.getPixel(200, 100), GREEN));
	}
}
