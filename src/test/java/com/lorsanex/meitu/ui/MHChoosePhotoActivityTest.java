/*
 * Tests the photo picker with Robolectric. Photos are written and registered in MediaStore through
 * TestMedia, then taps on the album ListView and the image GridView are simulated. The tests check
 * which albums are listed, how back moves from the grid to the list and then cancels, and which
 * path comes back under "imagepath" in the result intent.
 */
package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.update.ImageGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MHChoosePhotoActivityTest {

	/**
	 * populateItems lays out the adapter's rows so getChildAt(i) has a view to hand to
	 * performItemClick.
	 */
	private void tap(AbsListView list, int i) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void albumListThenGridReturnsTappedPath() throws Exception {
		String c1 = TestMedia.writePhoto("DCIM/Camera", "c1.jpg", 40, 30, Color.RED);
		String s1 = TestMedia.writePhoto("Pictures/Screens", "s1.jpg", 30, 40, Color.GREEN);
		String wide = TestMedia.writePhoto("Pictures/Screens", "wide.jpg", 90, 30, Color.BLUE);
		String hidden = TestMedia.writePhoto(".thumbs", "h.jpg", 30, 30, Color.BLACK);
		TestMedia.registerMediaStore(c1, s1, wide, hidden);
		MHChoosePhotoActivity a = Robolectric.buildActivity(MHChoosePhotoActivity.class).setup().get();
		ListView list = a.findViewById(R.id.album_listview);
		GridView grid = a.findViewById(R.id.album_gridview);
		// Albums load off the main thread, so the test waits until both albums are listed and the
		// loading dialog is hidden.
		TestMedia.waitFor(() -> list.getCount() == 2 && !a.loadingDialog.isShowing());
		// hidden folders and images more than twice as wide as high are left out
		assertEquals(2, list.getCount());
		assertEquals(View.GONE, grid.getVisibility());

		// The test does not fix the album order, so it finds the Camera album's index; the other
		// index is the Screens album. Screens holds s1 and wide.jpg, but wide (90 x 30) is
		// filtered out, so its grid shows one item, s1.
		int camera = ((ImageGroup) list.getItemAtPosition(0)).name.equals("Camera") ? 0 : 1;
		tap(list, 1 - camera);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getCount());
		assertEquals(s1, grid.getItemAtPosition(0));

		// Back from the grid returns to the album list without finishing the activity.
		a.onBackPressed();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		assertFalse(a.isFinishing());

		// Picking c1 from the Camera grid finishes with RESULT_OK and returns c1's path.
		tap(list, camera);
		tap(grid, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(c1, shadowOf(a).getResultIntent().getStringExtra("imagepath"));
	}

	@Test
	public void backFromListCancels() {
		// With nothing registered, back from the list finishes the activity with RESULT_CANCELED.
		TestMedia.registerMediaStore();
		MHChoosePhotoActivity a = Robolectric.buildActivity(MHChoosePhotoActivity.class).setup().get();
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
