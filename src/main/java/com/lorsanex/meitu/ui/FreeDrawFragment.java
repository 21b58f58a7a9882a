/*
 * Builds the doodle screen of the photo editor. A FreeDrawView loaded with BitmapCache's current
 * bitmap sits centred in the content container. A tools bar holds a color picker, a preview swatch
 * and a brush-size seek bar, and a tab row holds the text and eraser buttons. The widgets report
 * to three helper listeners, FreeDrawTabListener, BrushSizeListener and ColorChangeAdapter, each
 * built with this fragment. setColorLayoutVisibility gives outside code a way to toggle the color
 * row. getBitmap returns the drawing view's exported bitmap to the base fragment.
 */
package com.lorsanex.meitu.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lorsanex.meitu.BaseFragment;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.widget.ColorPickerView;
import com.lorsanex.meitu.widget.FreeDrawView;

public final class FreeDrawFragment extends BaseFragment {
	/**
	 * Set in onCreateView. getBitmap dereferences it, so a bitmap is only available once the view
	 * has been built.
	 */
	FreeDrawView freeDrawView;

	LinearLayout colorLayout;
	private ColorPickerView colorPicker;
	ImageView colorPreview;
	private SeekBar sizeSeekBar;

	private Button textButton;
	private Button eraserButton;
	
	
    
	/**
	 * These listeners are created with the fragment, before onCreateView runs, while every widget
	 * field is still null.
	 */
	private View.OnClickListener buttonClickListener = new FreeDrawTabListener(this);
	
	private SeekBar.OnSeekBarChangeListener seekBarListener = new BrushSizeListener(this);
	
	private com.lorsanex.meitu.widget.ColorChangeListener colorChangeListener = new ColorChangeAdapter(this);

	// Shows or hides the color layout; brings the tools to the front when shown
	static void setColorLayoutVisibility(FreeDrawFragment fragment, int visibility) {
		fragment.colorLayout.setVisibility(visibility);
		// Hiding the colors leaves the drawing order unchanged.
		if (visibility == View.VISIBLE) {
			fragment.toolsBar.bringToFront();
		}
	}

	@Override
	protected final Bitmap getBitmap() {
		return freeDrawView.exportBitmap();
	}

	@Override
	public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
		View view = super.onCreateView(layoutinflater, viewgroup, bundle);
		
		// With no view from the base class none of the widgets below are created and their fields
		// stay null, yet descriptionView is still used after this block.
		if (view != null){
			// The drawing view is centred in the content container.
			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			View temp = layoutinflater.inflate(R.layout.fragment_free_draw, null);
	        freeDrawView = (FreeDrawView)temp.findViewById(R.id.meihua_frag_addtext_free_draw);
	        // The drawing starts from whatever bitmap BitmapCache currently holds, so earlier
	        // edits carry into the doodle.
	        freeDrawView.setBitmap(BitmapCache.getCurrentBitmap());
	        layoutparams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	        layoutparams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	        contentContainer.addView(temp, layoutparams);
	        View viewWrappr = layoutinflater.inflate(R.layout.fragment_free_draw_tools, null);
	        colorLayout = (LinearLayout)viewWrappr.findViewById(R.id.meihua_frag_freedraw_color_layout);
	        colorPicker = (ColorPickerView)viewWrappr.findViewById(R.id.meihua_frag_freedraw_colorpicker);
	        colorPicker.setListener(colorChangeListener);
	        colorPreview = (ImageView)viewWrappr.findViewById(R.id.meihua_frag_freedraw_color);
	        // The color preview starts white.
	        colorPreview.setBackgroundColor(Color.WHITE);
	        sizeSeekBar = (SeekBar)viewWrappr.findViewById(R.id.meihua_frag_freedraw_seekbar);
	        // Brush size runs from 0 to 32 and starts at 12. These are the progress values the
	        // size listener receives.
	        sizeSeekBar.setMax(32);
	        sizeSeekBar.setProgress(12);
	        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
	        toolsBar.addView(viewWrappr);
	        toolsBar.setVisibility(View.VISIBLE);
	        // bringToFront moves the tools bar in front of its siblings in its parent, so it draws
	        // over them.
	        toolsBar.bringToFront();
	        View tabview = layoutinflater.inflate(R.layout.fragment_free_tab, null);
	        textButton = (Button)tabview.findViewById(R.id.meihua_frag_freedraw_textbtn);
	        eraserButton = (Button)tabview.findViewById(R.id.meihua_frag_freedraw_eraser);
	        textButton.setOnClickListener(buttonClickListener);
	        eraserButton.setOnClickListener(buttonClickListener);
	        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	        tabParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	        tabParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	        tabContainer.addView(tabview, tabParams);
		}
		descriptionView.setText("涂鸦");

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
	public final void onResume()
	{
	    super.onResume();
	}

	@Override
	public final void onPause()
	{
	    super.onPause();
	}
}
