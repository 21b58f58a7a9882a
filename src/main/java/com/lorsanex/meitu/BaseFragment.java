/*
 * Base for full-screen editing fragments that have their own title bar. onCreateView inflates the
 * layout, finds the containers and the back, confirm and compare buttons, stops touches from
 * passing through the root, and builds a progress dialog. Back dispatches a back key to the host
 * activity. Confirm runs a FragmentSaveTask, which asks getBitmap for the result on a worker
 * thread, stores it in BitmapCache and then closes the fragment. Subclasses supply that result by
 * overriding getBitmap.
 */
package com.lorsanex.meitu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseFragment extends Fragment implements View.OnClickListener {
	protected RelativeLayout rootView = null;
	protected RelativeLayout contentContainer = null;
	public RelativeLayout toolsBar = null;
	protected RelativeLayout tabContainer = null;
	public RelativeLayout subContainer = null;
	protected RelativeLayout backgroundBar = null;
	public Button compareButton = null;
	protected Button backButton = null;
	protected Button saveButton = null;
	protected TextView descriptionView = null;
	public ProgressDialog progressDialog = null;
	protected FragmentSaveTask saveTask = null;

	public final void closeFragment() {
		Activity activity = getActivity();
		// Only the key-down event is sent, and the activity handles it as a back press.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(event);
	}

	/**
	 * Returns null here, which FragmentSaveTask reports as a failure. Subclasses override it, and
	 * the task calls it from its background thread, so an override should not touch views.
	 */
	protected Bitmap getBitmap() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		rootView = (RelativeLayout) layoutinflater.inflate(
				R.layout.fragment_base, null);
		tabContainer = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_tab_container);
		contentContainer = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_content_container);
		toolsBar = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_tools_bar);
		subContainer = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_sub_container);
		backgroundBar = (RelativeLayout) rootView
				.findViewById(R.id.base_frag_layout_background_bar);
		compareButton = (Button) rootView
				.findViewById(R.id.base_frag_layout_compare_container);
		backButton = (Button) rootView.findViewById(R.id.title_btn_back);
		saveButton = (Button) rootView.findViewById(R.id.title_btn_save);
		descriptionView = (TextView) rootView
				.findViewById(R.id.title_tv_description);
		backButton.setBackgroundResource(R.drawable.title_button_rect);
		saveButton.setBackgroundResource(R.drawable.title_button_rect);
		backButton.setText("返回");
		saveButton.setText("确定");
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// The listener consumes every touch on the root, so taps don't reach views of the activity
		// underneath.
		rootView.setOnTouchListener(new BaseFragmentTouchListener(this));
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
	public void onClick(View view) {
		if (view == backButton) {
			closeFragment();
		}
		if (view == saveButton) {
			// This follows the same rule as the activity's save: a new task starts only when none
			// exists or the last one is finished or pending, because an AsyncTask runs only once
			// and a running save must not be started twice.
			if (saveTask == null) {
				String input = "";
				saveTask = new FragmentSaveTask(this);
				saveTask.execute(new String[] { input });
			} else if (AsyncTask.Status.FINISHED == saveTask.getStatus()
					|| AsyncTask.Status.PENDING == saveTask.getStatus()) {
				String input = "";
				saveTask = new FragmentSaveTask(this);
				saveTask.execute(new String[] { input });
			}
		}
	}
}
