/*
 * Tests the album screen over image files under AppConfig.albumDir and over media-store albums, as
 * well as ImageScanner's messages. Before each test the album directory is deleted, so every test
 * starts with no files. start() builds the activity and waits until its background load either
 * fills the grid or shows the empty view. tap() populates the list's children before clicking,
 * because performItemClick needs the row view. The tests cover listing and opening the viewer,
 * deleting selected photos through two popups, and the album button's switch to a media-store
 * album list.
 */
package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.update.ImageGroup;
import com.lorsanex.meitu.update.ImageScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	@Before
	public void clearAlbumDir() {
		delete(new File(AppConfig.albumDir));
	}

	/**
	 * Deletes depth first. listFiles returns null for a plain file or a missing path, which stops
	 * the loop. A missing root simply makes delete() return false.
	 */
	private static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		f.delete();
	}

	private AlbumActivity start() throws Exception {
		AlbumActivity a = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		GridView grid = a.findViewById(R.id.album_gridview);
		// The load is asynchronous. Either outcome ends the wait: at least one grid item, or the
		// visible empty view.
		TestMedia.waitFor(() -> grid.getCount() > 0 || a.emptyView.getVisibility() == View.VISIBLE);
		return a;
	}

	private void tap(android.widget.AbsListView list, int i) {
		// populateItems lays out the adapter's rows, so getChildAt(i) returns a real view to
		// click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void gridListsAlbumDirAndTapOpensViewerThere() throws Exception {
		// One photo is in a subfolder and a text file sits beside them. A count of 2 therefore
		// shows that subfolders are scanned and non-images are skipped.
		String a1 = TestMedia.writePhoto(AppConfig.albumDir, "a.jpg", 20, 20, Color.RED);
		String a2 = TestMedia.writePhoto(AppConfig.albumDir + "sub", "b.png", 20, 20, Color.BLUE);
		new File(AppConfig.albumDir, "notes.txt").createNewFile();
		AlbumActivity a = start();
		GridView grid = a.findViewById(R.id.album_gridview);
		assertEquals(2, grid.getCount());
		assertEquals(View.GONE, a.emptyView.getVisibility());
		tap(grid, 1);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the tapped index and the whole list. The list entry at that index is the
		// tapped grid item.
		assertEquals(1, viewer.getIntExtra("position", -1));
		assertEquals(grid.getItemAtPosition(1), viewer.getStringArrayListExtra("list").get(1));
		// The grid order is not fixed, so membership is checked instead of positions.
		assertTrue(viewer.getStringArrayListExtra("list").contains(a1) && viewer.getStringArrayListExtra("list").contains(a2));
	}

	@Test
	public void emptyAlbumDirShowsEmptyView() throws Exception {
		AlbumActivity a = start();
		assertEquals(View.VISIBLE, a.emptyView.getVisibility());
	}

	@Test
	public void deleteSelectedThroughThePopup() throws Exception {
		String p1 = TestMedia.writePhoto(AppConfig.albumDir, "d1.jpg", 20, 20, Color.RED);
		String p2 = TestMedia.writePhoto(AppConfig.albumDir, "d2.jpg", 20, 20, Color.GREEN);
		AlbumActivity a = start();
		GridView grid = a.findViewById(R.id.album_gridview);
		// saveButton opens the more-operations menu. Its delete entry switches the screen into
		// selection mode, relabels the button and shows the tools row.
		a.saveButton.performClick();
		assertTrue(a.moreMenu.isShowing());
		a.moreMenu.getContentView().findViewById(R.id.album_operate_del).performClick();
		assertFalse(a.moreMenu.isShowing());
		assertEquals("取消删除", a.saveButton.getText().toString());
		View commit = a.findViewById(R.id.commit_btn);
		assertEquals(View.VISIBLE, a.toolsContentContainer.getVisibility());

		// select all, then cancel: nothing selected
		a.findViewById(R.id.selectall_btn).performClick();
		assertEquals(View.VISIBLE, commit.getVisibility());
		a.findViewById(R.id.cancelall_btn).performClick();
		// With nothing selected, the commit button becomes INVISIBLE, not GONE, so the row keeps
		// its layout.
		assertEquals(View.INVISIBLE, commit.getVisibility());

		// The grid order is not fixed, so the index of p1 is found before tapping.
		int i = grid.getItemAtPosition(0).equals(p1) ? 0 : 1;
		tap(grid, i);
		assertEquals(View.VISIBLE, commit.getVisibility());
		// In selection mode a tap selects the photo instead of starting the viewer.
		assertTrue(shadowOf(a).getNextStartedActivity() == null);
		commit.performClick();
		assertTrue(a.deletePopup.isShowing());
		a.deletePopup.getContentView().findViewById(R.id.confirm).performClick();
		// Only the selected file is removed. The grid shrinks to one item and the button leaves
		// selection mode.
		assertFalse(new File(p1).exists());
		assertTrue(new File(p2).exists());
		assertEquals(1, grid.getCount());
		assertEquals("更多操作", a.saveButton.getText().toString());
	}

	@Test
	public void albumButtonWithNoMediaShowsTheEmptyView() throws Exception {
		// The media store is registered with no entries.
		TestMedia.registerMediaStore();
		AlbumActivity a = start();
		a.backButton.performClick();
		// The album query shows the loading dialog while it runs. The empty view is checked once
		// the dialog has gone.
		TestMedia.waitFor(() -> !a.loadingDialog.isShowing());
		assertEquals(View.VISIBLE, a.emptyView.getVisibility());
	}

	/** The scanner tells "none found" (2) or "found" (3) only after its folder tasks have run. */
	@Test
	public void scannerReportsFoundAfterItsFolders() throws Exception {
		// Two photos in two different folders. The expected list holds two 0 messages, one per
		// folder, and then 3.
		String x = TestMedia.writePhoto("DCIM/Camera", "x.jpg", 30, 20, Color.RED);
		String y = TestMedia.writePhoto("Pictures/Trips", "y.jpg", 30, 20, Color.BLUE);
		TestMedia.registerMediaStore(x, y);
		List<Integer> told = new ArrayList<Integer>();
		// The handler only records each what. run() is called on the test thread, and the messages
		// are delivered through the main looper.
		new ImageScanner(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				told.add(m.what);
			}
		}).run();
		// Waiting for all three messages before comparing makes the order check cover the final
		// report.
		TestMedia.waitFor(() -> told.size() == 3);
		assertEquals(Arrays.asList(0, 0, 3), told);
	}

	@Test
	public void albumButtonListsMediaStoreAlbums() throws Exception {
		String x = TestMedia.writePhoto("DCIM/Camera", "x.jpg", 30, 20, Color.RED);
		String y = TestMedia.writePhoto("Pictures/Trips", "y.jpg", 30, 20, Color.BLUE);
		// Two registered photos in two folders give two albums.
		TestMedia.registerMediaStore(x, y);
		AlbumActivity a = start();
		a.backButton.performClick();
		ListView list = a.findViewById(R.id.album_listview);
		TestMedia.waitFor(() -> list.getCount() == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("本地相册", ((TextView) a.findViewById(R.id.title_tv_description)).getText().toString());
		// The album order is not fixed, so the Trips entry is chosen by its name.
		int trips = ((ImageGroup) list.getItemAtPosition(0)).name.equals("Trips") ? 0 : 1;
		tap(list, trips);
		GridView grid = a.findViewById(R.id.album_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Tapping an album shows the grid with that album's single photo.
		assertEquals(y, grid.getItemAtPosition(0));
		assertEquals(1, grid.getCount());
	}
}
