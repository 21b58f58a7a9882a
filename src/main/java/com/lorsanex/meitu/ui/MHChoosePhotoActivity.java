/*
 * Two-step picker for a single photo. An album list appears first, tapping an album shows its
 * photos in a grid, and tapping a photo returns its path as the imagepath extra with RESULT_OK.
 * ImageScanner is started with the application context and PhotoPickHandler, which receives this
 * activity. albums is the list AlbumListAdapter is built on. Back from the grid returns to the
 * album list; back from the list finishes with RESULT_CANCELED.
 */
package com.lorsanex.meitu.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.adapter.AlbumListAdapter;
import com.lorsanex.meitu.adapter.PictureGridAdapter;
import com.lorsanex.meitu.update.ImageGroup;
import com.lorsanex.meitu.update.ImageScanner;

import java.util.ArrayList;
import java.util.List;

public class MHChoosePhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	AlbumListAdapter listAdapter;
	ProgressDialog loadingDialog = null;
	private PictureGridAdapter gridAdapter;
	private GridView photoGrid = null;
	private ListView albumListView = null;
	/**
	 * This same list instance is given to PictureGridAdapter, so onItemClick refills it in place
	 * instead of replacing it.
	 */
	private ArrayList photoPaths = new ArrayList();
	/**
	 * Passed to PictureGridAdapter; this class never changes it.
	 */
	private ArrayList selectedPaths = new ArrayList();
	List albums = new ArrayList();
	private Handler handler = new PhotoPickHandler(this);
	
	@Override
	public void onBackPressed() {
		if (photoGrid.getVisibility() == View.VISIBLE) {
			photoGrid.setVisibility(View.GONE);
			albumListView.setVisibility(View.VISIBLE);
		} else {
			super.setResult(RESULT_CANCELED);
			super.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = new ProgressDialog(MHChoosePhotoActivity.this);
		loadingDialog.setMessage("请稍候...");
		loadingDialog.setIndeterminate(true);
		// Unlike the spinner in ChoosePhotoActivity, this dialog can be cancelled with back.
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		tabContainer.setVisibility(View.GONE);
		descriptionView.setText("本地相册");
		saveButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);

		View mView = LayoutInflater.from(this).inflate(
				R.layout.activity_album, null);
		contentContainer.addView(mView);

		photoGrid = (GridView) findViewById(R.id.album_gridview);
		gridAdapter = new PictureGridAdapter(this, photoPaths,
				selectedPaths);
		photoGrid.setAdapter(gridAdapter);
		photoGrid.setOnItemClickListener(this);
		photoGrid.setCacheColorHint(Color.TRANSPARENT);
		// The grid starts hidden. The code keeps only one of the grid and the list visible at a
		// time.
		photoGrid.setVisibility(View.GONE);
		
		albumListView = (ListView) findViewById(R.id.album_listview);

		albumListView.setCacheColorHint(Color.TRANSPARENT);
		albumListView.setFadingEdgeLength(0);
		listAdapter = new AlbumListAdapter(this,albums);
		albumListView.setAdapter(listAdapter);
		albumListView.setOnItemClickListener(this);

		albumListView.setVisibility(View.VISIBLE);
		new ImageScanner(this.getApplicationContext(), handler).start();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Both views share this listener. A GridView is not a ListView, so grid taps reach the
		// else branch.
		if (parent instanceof ListView) {
			photoPaths.clear();
			// The album is read from albums by the tapped position, so albums must be in the same
			// order as the list's rows.
			photoPaths.addAll(((ImageGroup) albums.get(position)).paths);
			gridAdapter.notifyDataSetChanged();
			photoGrid.setVisibility(View.VISIBLE);
			albumListView.setVisibility(View.GONE);
		} else {
			Intent intent = new Intent();
			intent.putExtra("imagepath", (String) photoPaths.get(position));
			super.setResult(RESULT_OK, intent);
			super.finish();
		}
	}
}
