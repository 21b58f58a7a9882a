/*
 * Builds the crop screen inside the base fragment's inherited containers: a CropView loaded with
 * the current bitmap from BitmapCache, a tool bar whose buttons share one CropToolsClickListener,
 * and a tab row of ratio radio buttons. Checking a ratio button passes a ratio key to the
 * CropView. getBitmap gives the base class the CropView's cropped result, so it needs onCreateView
 * to have run first. The listener reads cropView, previewImage, previewButton and resetButton
 * directly, which is why those fields are package-visible.
 */
package com.lorsanex.meitu.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorsanex.meitu.BaseFragment;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.widget.CropView;

/**
 * 
 * 
 * 负责裁剪照片
 *
 */
public final class CropFragment extends BaseFragment implements
RadioGroup.OnCheckedChangeListener {

	private  Button turnLeftButton;
	private  Button turnRightButton;
	
	/**
	 * Only one of these two is visible at a time: preview while editing, reset while the preview
	 * is shown.
	 */
	Button previewButton;
	Button resetButton;
	
	CropView cropView;
	/**
	 * GONE while editing; VISIBLE means preview mode, in which the tools listener ignores the
	 * rotate buttons.
	 */
	ImageView previewImage;
	private RadioGroup radioGroup;
	
	private RadioButton radioFree;
	private  RadioButton radio11;
	private  RadioButton radio32;
	private RadioButton radio23;
	private RadioButton radio34;
	private RadioButton radio169;
	@Override
	protected final Bitmap getBitmap() {
		// cropView is assigned in onCreateView, so calling this earlier throws a
		// NullPointerException.
		return cropView.getCroppedBitmap();
	}

	/**
	 * One instance handles all four tool buttons and tells them apart by view id.
	 */
	private View.OnClickListener toolsClickListener = new CropToolsClickListener(
			this);

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The base view is created first and is what this method returns; the crop, tool and tab
		// views below are added into the inherited containers.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Bounds handed to the CropView: screen width less 20 px and height less 300 px, e.g. a
		// 1080x1920 screen gives 1060x1620.
		int width = getResources()
				.getDisplayMetrics().widthPixels - 20;
		int height = getResources()
				.getDisplayMetrics().heightPixels - 300;
		
		// 填充截图编辑区域
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The crop area keeps its wrapped size and sits centered in contentContainer.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		View cropConentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_crop, null);
		cropView = (CropView) cropConentView
				.findViewById(R.id.crop_view_cropview);
		previewImage = (ImageView)cropConentView
				.findViewById(R.id.crop_iv_preview);
	
		cropView.setImage(
				BitmapCache.getCurrentBitmap(),width,height);
		// The inflated crop layout is attached only here, after its views have been looked up and
		// the image set.
		contentContainer.addView(cropConentView, params);

		// 工具条上的一些按钮
		View toolsConentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_crop_tools, null);

		resetButton = (Button)toolsConentView
				.findViewById(R.id.crop_btn_reset);
		previewButton = (Button)toolsConentView
				.findViewById(R.id.crop_btn_preview);
		turnLeftButton = (Button) toolsConentView
				.findViewById(R.id.crop_btn_turn_left);
		turnRightButton = (Button) toolsConentView
				.findViewById(R.id.crop_btn_turn_right);
	
		turnLeftButton.setOnClickListener(toolsClickListener);
		turnRightButton.setOnClickListener(toolsClickListener);
		
		
		resetButton.setOnClickListener(toolsClickListener);
		previewButton.setOnClickListener(toolsClickListener);

		toolsBar.addView(toolsConentView);
		toolsBar.setVisibility(View.VISIBLE);
		// Raises the tool bar above its sibling views so it is drawn on top.
		toolsBar.bringToFront();

		// tab视图
		View tabConentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_crop_tab, null);
		radioGroup = (RadioGroup) tabConentView
				.findViewById(R.id.crop_radio_group);

		radioFree = (RadioButton) tabConentView
				.findViewById(R.id.crop_radio_free);

		radio11 = (RadioButton) tabConentView
				.findViewById(R.id.crop_radio_11);
		
		radio23 = (RadioButton) tabConentView
				.findViewById(R.id.crop_radio_23);
		
		radio32 = (RadioButton) tabConentView
				.findViewById(R.id.crop_radio_32);
		
		radio34 = (RadioButton) tabConentView
				.findViewById(R.id.crop_radio_34);
		radio169 = (RadioButton) tabConentView
				.findViewById(R.id.crop_radio_169);
		
		// Registered before the default check below, so that check also runs onCheckedChanged and
		// sets the free ratio on the CropView.
		radioGroup.setOnCheckedChangeListener(this);
		RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tabContainer.addView(tabConentView, tabParams);

		// Fires onCheckedChanged, which passes "crop_free" to the CropView.
		radioFree.setChecked(true);// 默认选择自由剪辑
		descriptionView.setText("图片剪切");
	
		// No preview exists yet, so the reset button stays hidden until the preview button is
		// pressed.
		resetButton.setVisibility(View.GONE);
		return view;

	}
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {

		// Maps each radio id to a ratio key for the CropView; an id not listed changes nothing.
		// The button is already checked when this runs, so setChecked(true) leaves the state as it
		// is.
		switch (checkedId) {

		case R.id.crop_radio_free:

			cropView.setRatio("crop_free");

			radioFree.setChecked(true);
			break;
		case R.id.crop_radio_11:

			cropView.setRatio("crop_11");

			radio11.setChecked(true);

			break;

		case R.id.crop_radio_23:

			cropView.setRatio("crop_23");

			radio23.setChecked(true);

			break;
		case R.id.crop_radio_32:

			cropView.setRatio("crop_32");

			radio32.setChecked(true);

			break;
		case R.id.crop_radio_34:

			cropView.setRatio("crop_34");

			radio34.setChecked(true);

			break;
		case R.id.crop_radio_169:

			cropView.setRatio("crop_169");

			radio169.setChecked(true);

			break;

		}
	}

}
