/*
 * Builds a free-form collage screen. onCreate takes the chosen image paths, and onCreateView
 * decodes each one into a PuzzlePiece placed at a spaced point with a random size factor and tilt.
 * All the pieces go to a FreePuzzleView centred in the content area. A horizontal strip of
 * background thumbnails uses PuzzleGridAdapter, and tapping one sets an image from the freepuzzle
 * assets as the view's background through PuzzleItemClickListener. getBitmap delegates to
 * puzzleView, so it needs onCreateView to have run first.
 */
package com.lorsanex.meitu.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lorsanex.meitu.BaseNoTitleFragment;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.update.BitmapUtil;
import com.lorsanex.meitu.update.PointGenerator;
import com.lorsanex.meitu.update.RandomPoint;
import com.lorsanex.meitu.widget.FreePuzzleView;
import com.lorsanex.meitu.widget.PuzzlePiece;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public final class PuzzleFragment extends BaseNoTitleFragment implements AdapterView.OnItemClickListener {

    /**
     * Raw list of path strings from PintuActivity; entries are cast to String when read.
     */
    private ArrayList imagePaths = null;

	private PuzzlePiece[] puzzlePieces;

	FreePuzzleView puzzleView = null;


	private GridView gridView = null;
	private PuzzleGridAdapter gridAdapter = null;

	/**
	 * Filled by PuzzleItemClickListener from the freepuzzle asset folder; a thumbnail's position
	 * indexes into it.
	 */
	String[] assetNames;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once here; the pieces built later in onCreateView come from this list.
		imagePaths = PintuActivity.getChosenList();

	}




	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Taps reach the PuzzleItemClickListener set on each thumbnail's ImageView; this method does
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Decodes an asset by its path inside the assets folder. An exception while opening or reading
	 * is printed, and the method then returns null, as it also does when the data can't be
	 * decoded.
	 */
	Bitmap loadAssetBitmap(String fileName) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			AssetManager am = getActivity().getAssets();
			is = am.open(fileName, AssetManager.ACCESS_STREAMING);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	@Override
	protected Bitmap getBitmap() {
		return puzzleView.getBitmap();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			return rootView;
		}

		gridAdapter = new PuzzleGridAdapter(this);

		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.horizontal_grid_layout, null);
		toolsBar.addView(relativeLayout);
		toolsBar.setVisibility(View.VISIBLE);
		backgroundBar.setVisibility(View.VISIBLE);
		gridView = (GridView) relativeLayout.findViewById(R.id.horizontal_grid);
		gridView.setOnItemClickListener(this);
		// Same density steps as the filter strip but with square items; for example, density 3
		// gives 240x240.
		float density = getResources().getDisplayMetrics().density;

		int itemW, itemH;
		if (density <= 1) {
			itemW = 120;
			itemH = 120;
		} else if (density <= 1.5) {
			itemW = 130;
			itemH = 130;
		} else if (density <=2) {
			itemW = 140;
			itemH = 140;
		} else {
			itemW = 240;
			itemH = 240;
		}
		gridView.setAdapter(gridAdapter);

		// The grid is item width times item count wide, so all thumbnails fit in one row; for
		// example, 8 icons at 140 px give 1120 px.
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				itemW * gridAdapter.getCount(), itemH);
		gridView.setLayoutParams(params);

		int column = gridAdapter.getCount();

		gridView.setColumnWidth(itemW);
		gridView.setNumColumns(column);

		// Scatter the chosen images with random size, position and rotation
		puzzlePieces = new PuzzlePiece[imagePaths.size()];
		// Piece i takes point i, so the generator must return at least as many points as there are
		// chosen images.
		RandomPoint[] spacedPoints = PointGenerator.generateSpacedPoints();
		Random random = new Random();
		int count = imagePaths.size();
		for (int i = 0; i < count; i++) {
			// scaleFactor lies in [0.5, 1): nextFloat gives [0, 1), plus 1, halved.
			float scaleFactor = (random.nextFloat() + 1) / 2;
			// The size argument is maxWidth/2 * maxHeight/3 * scaleFactor, evaluated left to
			// right; for example, 1080x1920 with factor 0.75 gives 540 * 1920 / 3 * 0.75 = 259200.
			Bitmap tempBitmap = BitmapUtil.decodeSampled((String) imagePaths.get(i),
					(int)(AppConfig.maxWidth / 2  * AppConfig.maxHeight / 3 * scaleFactor));
			RandomPoint point = spacedPoints[i];
			puzzlePieces[i] = new PuzzlePiece(tempBitmap, i, point.x, point.y);
			// Width and height are taken from the decoded bitmap rather than computed here.
			puzzlePieces[i].setWidth(puzzlePieces[i].getBitmap().getWidth());
			puzzlePieces[i].setHeight(puzzlePieces[i].getBitmap().getHeight());
			puzzlePieces[i].setX(puzzlePieces[i].getOriginX());
			puzzlePieces[i].setY(puzzlePieces[i].getOriginY());
			puzzlePieces[i].setPath((String)imagePaths.get(i));
			puzzlePieces[i].setIndex(i);
			// Tilt is a whole number of degrees from -30 to 29: nextInt(60) gives 0 to 59, minus
			// 30.
			puzzlePieces[i].getMatrix().setRotate(random.nextInt(60) - 30);
		}

		FragmentActivity activity = getActivity();
		puzzleView = new FreePuzzleView(activity, puzzlePieces);

		RelativeLayout.LayoutParams puzzleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		puzzleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout imageLayout = new RelativeLayout(activity);

		imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		imageLayout.addView(puzzleView, puzzleParams);
		contentContainer.addView(imageLayout);
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


}
