/*
 * Base for fragments without a title bar. onCreateView inflates a layout with content, tool,
 * background and option bars plus left and right option buttons, makes the root swallow every
 * touch, and creates a progress dialog for subclasses. getBitmap returns null here and is
 * overridden to supply the fragment's result. The lifecycle overrides only call the superclass.
 */
package com.lorsanex.meitu;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class BaseNoTitleFragment extends Fragment {
	protected RelativeLayout rootView = null;
	protected RelativeLayout contentContainer = null;
	protected RelativeLayout toolsBar = null;
	protected RelativeLayout backgroundBar = null;
	protected RelativeLayout innerContainer = null;
	protected RelativeLayout optionBar = null;
	/**
	 * Public so a host can set labels or listeners on the option buttons; this class attaches
	 * none.
	 */
	public Button leftOptionButton;
	public Button rightOptionButton;
	protected ProgressDialog progressDialog = null;

	protected Bitmap getBitmap() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		rootView = (RelativeLayout) layoutinflater.inflate(
				R.layout.fragment_base_no_title, null);
		contentContainer = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_content_container);
		toolsBar = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_tools_bar);
		backgroundBar = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_background_bar);
		innerContainer = (RelativeLayout) rootView
				.findViewById(R.id.content_container);
		optionBar = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_option_bar);
		leftOptionButton = (Button) rootView
				.findViewById(R.id.left_option_button);
		rightOptionButton = (Button) rootView
				.findViewById(R.id.right_option_button);
		// Returning true for every touch keeps taps from falling through to the activity's views
		// beneath the fragment.
		rootView.setOnTouchListener(new NoTitleFragmentTouchListener(this));
		// getActivity must be non-null here, which holds while the view is being created for an
		// attached fragment.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return rootView;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public BaseNoTitleFragment() {
		super();
	}
}
