/*
 * Builds the settings screen into the base activity's centerContent and sends clicks on the about
 * row, update row, head image and both buttons through one onClick. Login state is read from Prefs
 * under "isLogin" and "username"; onStart reads it each time the screen becomes visible, so coming
 * back from login, register or logout refreshes the header. While logged in, the register button
 * is relabelled and opens a logout popup. The update check makes no request here: it compares the
 * installed version code with the "verCode" value kept in Prefs.
 */
package com.lorsanex.meitu.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.prefs.Prefs;
import com.lorsanex.meitu.update.AppUpdater;
import com.lorsanex.meitu.update.AppUtils;
import com.lorsanex.meitu.update.NetworkUtil;
import com.lorsanex.meitu.widget.BottomPopupWindow;
import com.lorsanex.meitu.widget.RemoteUrlImageView;

/**
 * 
 *设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from Prefs in onStart and again when the register button is clicked.
	 */
	private boolean loginStatus;
	private RelativeLayout loginLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout updateVersionLayout;
	PopupWindow exitPopup;
	TextView userName;
	RemoteUrlImageView headImage;
	Button loginButton;
	Button registerButton;

	  //菜单弹出窗口中按钮监听
    private View.OnClickListener popupListener = new SettingLogoutListener(this);
	
    @Override
	public void onClick(View v) {
		// The head image is registered with this listener but has no case, so clicking it does
		// nothing.
		switch (v.getId()) {
		// 关于
		case R.id.about:
			Intent aboutIntent = new Intent(SettingActivity.this,
					AboutAcitivity.class);
			startActivity(aboutIntent);
			break;
		// 检查服务器上是否有新版本
		case R.id.update_version:

			// Without a connection only the no_connect alert is shown and nothing is read from
			// Prefs.
			if (NetworkUtil.isConnected(SettingActivity.this)) {

				String currentVersion = AppUtils.getVersionCode(SettingActivity.this);

				String latestVersion = Prefs.getPrefs().getString("verCode", "");

				String updateUrl = Prefs.getPrefs().getString("verUrl", "");

				String description = Prefs.getPrefs().getString(
						"verDescription", "");

				
				//如果当前已是最新版本
				if (currentVersion.equals(latestVersion) || "".equals(latestVersion)) {
					showAlertDialog(R.string.no_new_version);
				} else {
					// The dialog gets the application's network client, the app name, and the
					// description and download address stored in Prefs.
					AppUpdater updater = new AppUpdater();

					updater.showUpdateDialog(SettingActivity.this,
							MeituApplication.instance.getNewsClient(),
							getString(R.string.app_name), description,
							updateUrl);

				}

			} else {//当前无网络
				showAlertDialog(R.string.no_connect);
			}

			break;
			//登录
		case R.id.setting_login:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			
			break;
		
			
			case R.id.setting_register:
			
				// Read at click time, so this branch follows the stored state even if it changed
				// after onStart.
				loginStatus = Prefs.getPrefs()
						.getBoolean("isLogin", false);

				if (loginStatus) {// 已经登录，则需要注销
					
					exitPopup = new BottomPopupWindow(this, popupListener,
							getString(R.string.exit_login));
					// Anchored to the setting_view root, at the bottom center with no offset.
					exitPopup.showAtLocation((View) this.findViewById(R.id.setting_view),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
					
				} else {
					Intent registerIntent = new Intent(this, RegisterActivity.class);
					startActivity(registerIntent);
					
				}

			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The inherited title and container views are used only after super.onCreate.
		descriptionView.setText(R.string.setting_title);
		centerView.setBackgroundColor(Color.WHITE);
		
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View relativeLayout = inflater.inflate(
				R.layout.view_setting_center, null);
		centerContent.addView(relativeLayout);
		centerContent.setBackgroundColor(Color.WHITE);//背景色设置为白色
		centerContent.setVisibility(View.VISIBLE);

		// This screen uses centerContent alone, so the tab and content containers are hidden.
		tabContainer.setVisibility(View.GONE);
		contentContainer.setVisibility(View.GONE);
		loginLayout = (RelativeLayout) relativeLayout.findViewById(R.id.login);
		// 关于
		aboutLayout = (RelativeLayout) relativeLayout.findViewById(R.id.about);
		aboutLayout.setOnClickListener(this);
		// 版本更新
		updateVersionLayout = (RelativeLayout) relativeLayout
				.findViewById(R.id.update_version);
		updateVersionLayout.setOnClickListener(this);

		headImage = (RemoteUrlImageView) relativeLayout
				.findViewById(R.id.head_img);
		headImage.setOnClickListener(this);
		
		userName = (TextView) relativeLayout.findViewById(R.id.user_name);
		
		
		
		loginButton = (Button) relativeLayout.findViewById(R.id.setting_login);
		loginButton.setOnClickListener(this);
		registerButton = (Button) relativeLayout.findViewById(R.id.setting_register);
		registerButton.setOnClickListener(this);
		
		saveButton.setVisibility(View.GONE);
		
		backButton.setBackgroundResource(R.drawable.title_button_rect);
		backButton.setText(R.string.back_mainbackground);
		// The back button's click goes to SettingCloseListener, which receives this activity.
		backButton.setOnClickListener(new SettingCloseListener(this));

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; the event is still passed to super and its result returned.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		loginStatus = Prefs.getPrefs().getBoolean("isLogin", false);
		
		String uname = Prefs.getPrefs().getString("username", "");
		
		// Set before either branch so a default avatar is configured in both states.
		headImage.setDefaultImage(R.drawable.default_headimg);
		
		// Logged in: the avatar address ends in the username, the name is shown, login is hidden
		// and the register button is relabelled as logout. Logged out restores the default name,
		// avatar and both buttons.
		if(loginStatus){//当前为登录状态，头像采用用户名对应的服务端地址
			headImage.setImageUrl("http://img.example/userIcon/s/"+uname);
			userName.setText(uname);
			loginButton.setVisibility(View.GONE);
			registerButton.setText(R.string.exit_login);
		}else{
			userName.setText(R.string.default_user_name);
			loginButton.setVisibility(View.VISIBLE);
			registerButton.setText(R.string.setting_register);
			headImage.setImageResource(R.drawable.default_headimg);
		}
	}

}
