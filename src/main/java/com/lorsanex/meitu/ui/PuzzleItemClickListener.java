/*
 * On a thumbnail tap, lists the freepuzzle asset folder into the fragment's assetNames and loads
 * the file whose name sits at this listener's position. It stores that bitmap with
 * BitmapCache.setSoftBitmap and sets what getSoftBitmap returns as the puzzle view's background,
 * then redraws the view. Thumbnail position i must correspond to the i-th name returned by list
 * for the right background to appear.
 */
package com.lorsanex.meitu.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.View;

import com.lorsanex.meitu.update.BitmapCache;

import java.io.IOException;

final class PuzzleItemClickListener implements View.OnClickListener {

	private final int position;

	PuzzleItemClickListener(PuzzleGridAdapter puzzleGridAdapter, int position) {
		this.adapter = puzzleGridAdapter;
		this.position = position;
	}

	final PuzzleGridAdapter adapter;

	@Override
	public void onClick(View v) {
		PuzzleFragment fragment = adapter.fragment;
		AssetManager am = fragment.getActivity().getAssets();
		try {
			fragment.assetNames = am.list("freepuzzle");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = fragment.loadAssetBitmap("freepuzzle/" + fragment.assetNames[position]);
		BitmapCache.setSoftBitmap(bitmap);
        fragment.puzzleView.setBackgroundBitmap(BitmapCache.getSoftBitmap());
        fragment.puzzleView.invalidate();
	}

}
