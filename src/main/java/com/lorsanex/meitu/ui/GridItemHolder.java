/*
 * View holder kept in a grid item's tag, so PuzzleGridAdapter finds the ImageView once per
 * inflated view.
 */
package com.lorsanex.meitu.ui;

import android.widget.ImageView;

final class GridItemHolder {
	ImageView imageView;
	final PuzzleGridAdapter adapter;

	GridItemHolder(PuzzleGridAdapter puzzleGridAdapter) {
		adapter = puzzleGridAdapter;
	}
}
