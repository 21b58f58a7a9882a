/*
 * Login screen built inside BaseActivity's frame. onCreate hides the tabs and save button,
 * inflates the login form into contentContainer, and routes every click to onClick. Both text
 * fields start unfocusable, so the soft keyboard stays hidden until one of them is tapped. The
 * remember-password and auto-login boxes write paired Prefs flags, so autologin is never left true
 * while rememberPassword is false.
 */
package com.lorsanex.meitu.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.prefs.Prefs;

public class LoginActivity extends BaseActivity {

	private EditText usernameEdit,passwordEdit;
	private InputMethodManager inputMethodManager;
	private Button loginButton,registerButton;
	private CheckBox rememberCheckBox,autoLoginCheckBox;

	private String username;
	private String password;



	@Override
	public void onClick(View v) {
		// Views are told apart by id, so every listener set in onCreate must be this activity.
		switch (v.getId()) {
			case R.id.etLoginUsername:
				// A tap makes the field focusable, gives it focus, and asks the input method to
				// show the keyboard for it.
				usernameEdit.setFocusable(true);
				usernameEdit.setFocusableInTouchMode(true);
				usernameEdit.requestFocus();
				inputMethodManager.showSoftInput(v, 0);
				break;
			case R.id.etPwd:
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				passwordEdit.requestFocus();
				inputMethodManager.showSoftInput(v, 0);
				break;
			case R.id.rememberpsw:
				// Unchecking remember also clears the autologin flag and unticks the auto-login
				// box; the puts are committed afterwards.
				if (!rememberCheckBox.isChecked()) {
					Prefs.getEditor().putBoolean("rememberPassword",false);
					Prefs.getEditor().putBoolean("autologin",false);
					autoLoginCheckBox.setChecked(false);
				} else {
					Prefs.getEditor().putBoolean("rememberPassword",true);
				}
				Prefs.getEditor().commit();
				break;
			case R.id.settingLogin:
				// Ticking auto-login forces rememberPassword to true and ticks that box. Unticking
				// it leaves rememberPassword unchanged.
				if (autoLoginCheckBox.isChecked()) {
					Prefs.getEditor().putBoolean("rememberPassword",true);
					Prefs.getEditor().putBoolean("autologin",true);
					rememberCheckBox.setChecked(true);
				} else {
					Prefs.getEditor().putBoolean("autologin",false);
				}
				Prefs.getEditor().commit();
				break;
			case R.id.login_button:
				// Both fields are trimmed, so input made only of spaces counts as empty and shows
				// the no-account toast.
				username = usernameEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					Toast.makeText(this, R.string.no_account_content, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.register_button:
				startActivity(new Intent(this,RegisterActivity.class));
				break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		descriptionView.setText(R.string.login_title);
		centerView.setBackgroundColor(Color.WHITE);
		tabContainer.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);
		backButton.setBackgroundResource(R.drawable.left_button_back);
		backButton.setText(R.string.button_back);
		// The on-screen back button closes the screen through LoginCancelClickListener. The
		// hardware back key is handled in onKeyDown, which finishes and consumes the event.
		backButton.setOnClickListener(new LoginCancelClickListener(
				LoginActivity.this));

		View mView = LayoutInflater.from(LoginActivity.this).inflate(
				R.layout.view_login_center, null);
		contentContainer.addView(mView);
		contentContainer.setBackgroundColor(Color.WHITE);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		usernameEdit = (EditText) findViewById(R.id.etLoginUsername);
		// Kept unfocusable until tapped; onClick enables focus.
		usernameEdit.setFocusable(false);
		usernameEdit.setOnClickListener(this);
		passwordEdit = (EditText) findViewById(R.id.etPwd);
		passwordEdit.setFocusable(false);
		passwordEdit.setOnClickListener(this);
		rememberCheckBox = (CheckBox) findViewById(R.id.rememberpsw);
		rememberCheckBox.setOnClickListener(this);
		autoLoginCheckBox = (CheckBox) findViewById(R.id.settingLogin);
		autoLoginCheckBox.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
