/*
 * Builds the frame-editing screen in onCreateView. A horizontal grid of frame icons goes into the
 * base fragment's tab container, and a FramePreviewView shows the cached current bitmap with the
 * first frame. Tapping an icon runs FrameAdapter, then FrameClickListener, then showFrame, which
 * swaps the frame asset and redraws. getBitmap returns the framed result to the base class. Both
 * showFrame and getBitmap need onCreateView to have created framePreview first.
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

import com.lorsanex.meitu.BaseFragment;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.widget.FramePreviewView;

public final class FrameFragment extends BaseFragment  implements AdapterView.OnItemClickListener{

    private GridView frameGrid = null;
    FramePreviewView framePreview = null;
 /**
  * Asset paths of the frames: index i serves grid position i, and index 0 is shown first.
  */
 String[] frameNames = new String[]{"dynamic_frame/df_01","dynamic_frame/df_02","dynamic_frame/df_03","dynamic_frame/df_04","dynamic_frame/df_05","dynamic_frame/df_06","dynamic_frame/df_07"};
  private FrameAdapter frameAdapter = null;

/**
 * An index outside 0 to 6 throws ArrayIndexOutOfBoundsException. invalidate redraws the preview
 * with the new frame.
 */
void showFrame(int index) {
    framePreview.setFrame(frameNames[index]);
    framePreview.invalidate();
}

  /**
   * Hook for the base fragment; it returns the preview's bitmap with the frame drawn on.
   */
  @Override
protected final Bitmap getBitmap() {

    return framePreview.getFramedBitmap();
}
  @Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View cv = super.onCreateView(inflater, container, savedInstanceState);
        // Nothing is built when the base class returns no view, but the description label is set
        // either way.
        if (cv != null) {
          
                frameAdapter = new FrameAdapter(this);
                
            
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                RelativeLayout mask = (RelativeLayout) LayoutInflater.from(
                        getActivity()).inflate(R.layout.horizontal_grid_layout,null);
                tabContainer.addView(mask);
                tabContainer.setBackgroundColor(Color.TRANSPARENT);
                frameGrid = (GridView) mask.findViewById(R.id.horizontal_grid);
                frameGrid.setOnItemClickListener(this);
                // Density buckets pick the cell size in pixels: density 1.5 gives 130, density 2.0
                // gives 140, and anything above 2.0 gives 240.
                float density = getResources().getDisplayMetrics().density;
                int itemHeight = 0;
                int imgWidth = 0;
                if (density <= 1.0f) {
                    itemHeight = 120;
                    imgWidth = 120;
                } else if (density <= 1.5) {
                    itemHeight = 130;
                    imgWidth = 130;
                } else if (density <= 2.0f) {
                    itemHeight = 140;
                    imgWidth = 140;
                } else {
                    itemHeight = 240;
                    imgWidth = 240;
                }
                frameGrid.setAdapter(frameAdapter);
                // The grid is as wide as count times cell width, and there are as many columns as
                // icons, so all icons sit on one row. For example, 7 icons at 140 pixels give a
                // 980-pixel-wide grid.
                frameGrid.setLayoutParams(new FrameLayout.LayoutParams(frameAdapter.getCount()
                        * imgWidth, itemHeight));
                frameGrid.setColumnWidth(imgWidth);
                frameGrid.setNumColumns(frameAdapter.getCount());
                framePreview = new FramePreviewView(getActivity());
                RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                previewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentContainer.addView(framePreview, previewParams);
                // BitmapCache must hold a bitmap before this view is created; null would throw at
                // getWidth.
                Bitmap bitmap = BitmapCache.getCurrentBitmap();
                bitmap.getWidth();
                bitmap.getHeight();
                framePreview.setSourceBitmap(bitmap);
                framePreview.setFrame((frameNames[0]));
            
        }
        descriptionView.setText("边框");
        return cv;
}

@Override
public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

}

@Override
public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

}

/**
 * Selection is handled by the FrameClickListener that FrameAdapter sets on each icon, so this grid
 * callback does nothing.
 */
@Override
public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    
}

}
