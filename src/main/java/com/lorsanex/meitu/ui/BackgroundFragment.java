/*
 * Builds the multi-background collage screen. A CanvasView shows the photos selected in
 * PintuActivity and is centred above a one-row grid of background thumbnails. Tapping a thumbnail
 * goes through BackgroundItemClickListener to applyBackground, which puts the matching
 * ToolIconIds.altIds resource behind the canvas. getBitmap hands the canvas's rendered image to
 * the base fragment. The grid's own onItemClick does nothing, because selection comes from the
 * listeners set on each cell's image.
 */
package com.lorsanex.meitu.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lorsanex.meitu.BaseNoTitleFragment;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.ToolIconIds;
import com.lorsanex.meitu.widget.CanvasView;

public final class BackgroundFragment extends BaseNoTitleFragment
	implements AdapterView.OnItemClickListener
{
	private GridView gridView = null;
	private BackgroundAdapter gridAdapter = null;

    /**
     * Created in onCreateView. applyBackground and getBitmap both dereference it, so they can only
     * work once the view has been built.
     */
    CanvasView canvasView = null;

    // Applies the background resource at the given position to the canvas
    static void applyBackground(BackgroundFragment fragment, int position)
    {
        // position comes from the adapter over ToolIconIds.ids, so altIds needs at least that many
        // entries in the same order.
        fragment.canvasView.getBackgroundView().setBackgroundResource(ToolIconIds.altIds[position]);
    }

    @Override
    protected final Bitmap getBitmap() {
    	return this.canvasView.createBitmap();
    }
    
    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        
        // When the base class returns no view, nothing here is built and canvasView stays null.
        if(view != null)
        {
            canvasView = new CanvasView(getActivity());
            canvasView.setPhotos(PintuActivity.getSelectedPhotos());
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The canvas is centred inside the wrapper.
            layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout rl = new RelativeLayout(getActivity());
            // The wrapper fills the container without covering what lies behind.
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            rl.setBackgroundColor(Color.TRANSPARENT);
            
            rl.addView(this.canvasView, layoutparams);
            this.innerContainer.addView(rl);
            gridAdapter = new BackgroundAdapter(this);
            
            RelativeLayout gridlayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_grid_layout, null);
            toolsBar.addView(gridlayout);
            toolsBar.setVisibility(View.VISIBLE);
            backgroundBar.setVisibility(View.VISIBLE);
            gridView = (GridView) gridlayout. findViewById(R.id.horizontal_grid);
            gridView.setOnItemClickListener(this);
            // Cell size in pixels steps with screen density. Up to 1.0 gives 120, up to 1.5 gives
            // 130, up to 2.0 gives 140, and anything higher gives 240. For example, a density of
            // 3.0 gives 240 by 240.
            float density = getResources().getDisplayMetrics().density;
            int w;
            int h;
            if (density <= 1.0F)
            {
                h = 120;
                w = h;
            } else
            {
                if (density <= 1.5)
                {
                    w = 130;
                    h = 130;
                } else
                if (density <= 2.0F)
                {
                    w = 140;
                    h = 140;
                } else
                {
                    w = 240;
                    h = 240;
                }
            }
            
            gridView.setAdapter(gridAdapter);
            // The grid is exactly as wide as all cells side by side. For example, 10 items at
            // density 2.0 give 1400 by 140 pixels.
            gridView.setLayoutParams(new FrameLayout.LayoutParams(w * gridAdapter.getCount(), h));
            // The canvas is centred in the room above the strip.
            ((RelativeLayout.LayoutParams) rl.getLayoutParams()).bottomMargin = h;
            gridView.setColumnWidth(w);
            // One column per item keeps every thumbnail in a single row.
            gridView.setNumColumns(gridAdapter.getCount());
            
        }
        return view;
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    /**
     * Left empty: choosing a background is handled by the click listener that BackgroundAdapter
     * sets on each cell's ImageView.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }
}
