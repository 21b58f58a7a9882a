/*
 * Base screen for editing activities. onCreate inflates a shared layout with a title bar (back and
 * save buttons, a description text) and several content containers, wires both buttons to onClick,
 * and prepares a reusable progress dialog. Back opens MainActivity and finishes this screen. Save
 * runs saveImage, which starts a SaveBitmapTask only when BitmapCache.usedCachedFile marks an
 * unsaved edit. The task reads progressDialog from this activity, so onCreate must have run before
 * a save starts.
 */
package com.lorsanex.meitu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.ui.MainActivity;

public class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	protected RelativeLayout centerView = null;
	protected RelativeLayout mainView = null;
	public RelativeLayout contentContainer = null;
	public RelativeLayout toolsContentContainer = null;
	protected RelativeLayout tabContainer = null;
	public RelativeLayout fragContainer = null;
	protected RelativeLayout centerContent;
	public Button backButton = null;
	public Button saveButton = null;
	protected TextView descriptionView = null;
	public ProgressDialog progressDialog = null;
	/**
	 * Kept so showAlertDialog can tell whether a dialog from an earlier call is still on screen.
	 */
	private AlertDialog confirmDialog;
	/**
	 * The last save task started; its status decides whether another save may begin.
	 */
	protected SaveBitmapTask saveTask = null;

	public final void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}

	public final void showAlertDialog(int messageId) {
		String messageText = getString(messageId);
		String confirmText = getString(R.string.confirm);
		// While an earlier dialog is still showing, the call does nothing and the new message is
		// dropped, so repeated errors don't stack dialogs.
		boolean showed = confirmDialog != null && confirmDialog.isShowing();
		if (showed) {
			return;
		}
		confirmDialog = new AlertDialog.Builder(this)
				.setMessage(messageText)
				.setPositiveButton(confirmText, new DialogCancelListener(this))
				.create();
		// Skipping show on a finishing activity avoids attaching a window to a screen that is
		// being torn down.
		if (!isFinishing()) {
			confirmDialog.show();
		}
	}

	public final void showMessage(String msgContent) {
		Toast.makeText(this, msgContent, Toast.LENGTH_SHORT).show();
	}

	public void openMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish removes this screen, so pressing back from MainActivity does not return here.
		finish();
	}

	public void saveImage() {
		// FragmentSaveTask sets the flag true after a fragment hands over a result, and
		// SaveBitmapTask clears it after a successful write. A second tap with nothing new
		// therefore saves nothing.
		boolean noNeedSave = !BitmapCache.usedCachedFile;
		if (noNeedSave) {
			return;
		}
		// The empty string is only a placeholder argument; SaveBitmapTask builds the real file
		// path itself.
		String input = "";
		// A new task starts only when none exists yet or the previous one is finished or pending,
		// so taps are ignored while a save is running. An AsyncTask instance can be executed only
		// once, so each save needs a fresh object.
		if (saveTask == null) {
			saveTask = new SaveBitmapTask(this);
			saveTask.execute(new String[] { input });
		} else if (AsyncTask.Status.FINISHED == saveTask.getStatus()
				|| AsyncTask.Status.PENDING == saveTask.getStatus()) {
			saveTask = new SaveBitmapTask(this);
			saveTask.execute(new String[] { input });
		}
	}

	@Override
	public void onClick(View view) {
		// Both checks run independently, and a view matches at most one of the two buttons.
		if (view == backButton) {
			openMainActivity();
		}
		if (view == saveButton) {
			saveImage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must precede setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
		centerView = (RelativeLayout) findViewById(R.id.center_view);
		mainView = (RelativeLayout) findViewById(R.id.main_view);
		contentContainer = (RelativeLayout) findViewById(R.id.base_layout_content_container);
		toolsContentContainer = (RelativeLayout) findViewById(R.id.base_layout_tools_content_container);
		tabContainer = (RelativeLayout) findViewById(R.id.base_layout_tab_container);
		fragContainer = (RelativeLayout) findViewById(R.id.base_layout_frag_container);
		centerContent = (RelativeLayout) findViewById(R.id.center_content);
		backButton = (Button) findViewById(R.id.title_btn_back);
		saveButton = (Button) findViewById(R.id.title_btn_save);
		descriptionView = (TextView) findViewById(R.id.title_tv_description);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setBackgroundResource(R.drawable.title_button_rect);
		saveButton.setBackgroundResource(R.drawable.title_button_rect);
		backButton.setText("返回");
		saveButton.setText("保存");
		// Created once per activity; the save task shows and dismisses it around its background
		// work.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请稍候...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_welcome, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item exits the whole app, not just this screen.
		MeituApplication.exitApp();
		return true;
	}
}
