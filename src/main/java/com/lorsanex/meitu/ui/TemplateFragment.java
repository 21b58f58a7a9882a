package com.lorsanex.meitu.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lorsanex.meitu.BaseNoTitleFragment;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.widget.CellFactory;
import com.lorsanex.meitu.widget.DraggableImageView;
import com.lorsanex.meitu.widget.LayoutModel;
import com.lorsanex.meitu.widget.PuzzleLayout;

import java.util.ArrayList;

/**
 * Template collage. The chosen photos fill the cells of a PuzzleLayout of the family for their
 * number (two, three or four); the strip below switches between the layouts of that family, and
 * dragging one cell onto another swaps them.
 */
public final class TemplateFragment extends BaseNoTitleFragment implements
		AdapterView.OnItemClickListener, CellFactory {

	PuzzleLayout puzzleLayout = null;

	private GridView gridView = null;

	@Override
	protected Bitmap getBitmap() {
		return puzzleLayout.snapshot();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ArrayList paths = PintuActivity.getChosenList();

		puzzleLayout = new PuzzleLayout(getActivity());
		puzzleLayout.setBackgroundColor(Color.WHITE);
		puzzleLayout.cellFactory = this;
		puzzleLayout.cellNames.addAll(paths);
		// The first layout of each family: two photos side by side, three or four in a grid.
		if (paths.size() == 2) {
			puzzleLayout.setModel(LayoutModel.MODEL_TYPE_LEFT_RIGHT);
		} else if (paths.size() == 3) {
			puzzleLayout.setModel(LayoutModel.MODEL_TYPE_2x1_DOWN);
		} else {
			puzzleLayout.setModel(LayoutModel.MODEL_TYPE_3x1_LEFT);
		}

		// One strip cell per layout of the family, labelled by its page number.
		int count = puzzleLayout.getPageCount();
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			labels.add("样式" + (i + 1));
		}
		int itemSize = (int) (64 * getResources().getDisplayMetrics().density);
		RelativeLayout stripLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.horizontal_grid_layout, null);
		toolsBar.addView(stripLayout);
		toolsBar.setVisibility(View.VISIBLE);
		backgroundBar.setVisibility(View.VISIBLE);
		gridView = (GridView) stripLayout.findViewById(R.id.horizontal_grid);
		gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.template_strip_item, labels));
		gridView.setLayoutParams(new FrameLayout.LayoutParams(itemSize * count, itemSize));
		gridView.setColumnWidth(itemSize);
		gridView.setNumColumns(count);
		gridView.setOnItemClickListener(this);

		// The layout fills the content area above the strip.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.bottomMargin = itemSize;
		innerContainer.addView(puzzleLayout, params);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		puzzleLayout.setPage(position);
	}

	/** Each cell shows its photo in a canvas bitmap of the cell's size. */
	@Override
	public DraggableImageView createCell(int width, int height, String uri, Bitmap bitmap, int cursor, int index) {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}
		return new DraggableImageView(getActivity(), uri, width, height, bitmap, cursor, index);
	}
}
