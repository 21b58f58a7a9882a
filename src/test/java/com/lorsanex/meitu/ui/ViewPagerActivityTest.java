package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {

	private void delete(ViewPagerActivity a, boolean confirm) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pagesFromPositionAndDeletesCurrentAfterConfirm() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			paths.add(TestMedia.writePhoto("XinHuaXuanTu/xuantu_result", i + ".jpg", 16, 16, Color.RED));
		}
		Intent intent = new Intent().putStringArrayListExtra("list", new ArrayList<String>(paths)).putExtra("position", 1);
		ViewPagerActivity a = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
		ViewPager pager = a.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		String second = paths.get(1);
		delete(a, false);
		assertTrue(new File(second).exists());
		delete(a, true);
		assertFalse(new File(second).exists());
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(new File(paths.get(0)).exists() && new File(paths.get(2)).exists());

		pager.setCurrentItem(0);
		assertEquals("当前是第一张", ShadowToast.getTextOfLatestToast());
		pager.setCurrentItem(1);
		assertEquals("已经是最后一张", ShadowToast.getTextOfLatestToast());

		delete(a, true);
		delete(a, true);
		assertTrue(a.isFinishing());
		assertEquals(0, new File(second).getParentFile().list().length);
	}
}
