/*
 * Drives the registration, settings and login screens through Robolectric and checks their toasts,
 * saved preferences and started intents. Each test begins from cleared preferences, so it begins
 * logged out. register() submits a valid form, waits for the background reply's toast and returns
 * its text, so tests can compare server answers directly. The settings test needs register() to
 * run before SettingActivity is built, so that the screen opens in its logged-in state. The login
 * test checks that the remember-password and auto-login boxes stay consistent with each other,
 * both on screen and in the preferences.
 */
package com.lorsanex.meitu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.StandInRunner;
import com.lorsanex.meitu.TestMedia;
import com.lorsanex.meitu.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-6: register, settings logged in and out, login; against the stand-in server. */
@RunWith(StandInRunner.class)
public class AccountTest {

	@Before
	public void loggedOut() {
		// Clearing the shared editor removes isLogin, username and the remember and auto-login
		// flags, so every test starts logged out.
		Prefs.getEditor().clear().commit();
	}

	/**
	 * Fills all four register fields and presses the button. The validation messages compared
	 * afterwards come from this single click.
	 */
	private static void fill(RegisterActivity r, String account, String password, String confirm, String email) {
		((EditText) r.findViewById(R.id.etRegisterUsername)).setText(account);
		((EditText) r.findViewById(R.id.etPwd)).setText(password);
		((EditText) r.findViewById(R.id.etPwd_confirm)).setText(confirm);
		((EditText) r.findViewById(R.id.register_email_edittext)).setText(email);
		// After the reset, getTextOfLatestToast returns null until this click raises a toast,
		// which is the condition register() polls for.
		ShadowToast.reset();
		r.findViewById(R.id.register_button).performClick();
	}

	/**
	 * Ticks the agreement box and submits matching six-character passwords and a valid email, so
	 * only the server can refuse the account.
	 */
	private static String register(RegisterActivity r, String account) throws Exception {
		((CheckBox) r.findViewById(R.id.check_user_agreement)).setChecked(true);
		fill(r, account, "secret1", "secret1", "a.b@photos.example");
		// The loading dialog opens at once on submit. It closes only when the reply has produced
		// its toast.
		assertTrue(r.loadingDialog.isShowing());
		// The reply arrives from background work, so the test polls instead of reading the toast
		// straight away.
		TestMedia.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(r.loadingDialog.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerChecksInOrderThenRegistersOnceAndLogsIn() throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(r, "ab", "1", "2", "bad");
		assertEquals(r.getString(R.string.agree_user_agreement), ShadowToast.getTextOfLatestToast());
		// performClick toggles the box, so it stays ticked for every later fill.
		r.findViewById(R.id.check_user_agreement).performClick();
		fill(r, "abc", "1", "2", "bad");
		assertEquals(r.getString(R.string.regist_account_check), ShadowToast.getTextOfLatestToast());
		fill(r, "abcd", "12345", "2", "bad");
		assertEquals(r.getString(R.string.regist_password_check), ShadowToast.getTextOfLatestToast());
		fill(r, "abcd", "123456", "2", "a@b");
		assertEquals(r.getString(R.string.regist_hint_email), ShadowToast.getTextOfLatestToast());
		fill(r, "abcd", "123456", "123457", "a@b.cn");
		assertEquals(r.getString(R.string.regist_passwordconfirm_check), ShadowToast.getTextOfLatestToast());
		// No failed check starts the request.
		assertFalse(r.loadingDialog.isShowing());

		// A nanoTime suffix gives a name that earlier runs have not registered.
		String name = "u" + System.nanoTime();
		assertEquals("注册成功", register(r, name));
		assertTrue(Prefs.getPrefs().getBoolean("isLogin", false));
		assertEquals(name, Prefs.getPrefs().getString("username", ""));

		// the same name again is refused and changes nothing
		Prefs.getEditor().clear().commit();
		assertEquals("该帐号已被注册", register(r, name));
		assertFalse(Prefs.getPrefs().getBoolean("isLogin", false));

		// the agreement link shows the bundled agreement; back closes the screen
		r.findViewById(R.id.user_agreement).performClick();
		// The agreement screen is built from the exact intent that the link started.
		Intent intent = shadowOf(r).getNextStartedActivity();
		UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
		WebView web = (WebView) agreement.findViewById(R.id.webView);
		assertEquals("file:///android_asset/service.html", shadowOf(web).getLastLoadedUrl());
		// open throws if the asset is missing, so this proves that the page loaded above is
		// bundled.
		agreement.getAssets().open("service.html").close();
		r.backButton.performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void settingsShowTheAccountAndLogOutThroughThePopup() throws Exception {
		// A fresh registration logs in, so settings opens showing that account.
		String name = "u" + System.nanoTime();
		register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), name);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(name, s.userName.getText().toString());
		// When logged in, the login button is hidden and the register button is relabelled as the
		// log-out action.
		assertEquals(View.GONE, s.loginButton.getVisibility());
		assertEquals(s.getString(R.string.exit_login), s.registerButton.getText().toString());
		// the head image comes from the image server (96 px; the default image is 48 px)
		TestMedia.waitFor(() -> ((BitmapDrawable) s.headImage.getDrawable()).getBitmap().getWidth() == 96);
		Bitmap icon = ((BitmapDrawable) s.headImage.getDrawable()).getBitmap();
		assertEquals(96, icon.getWidth());
		assertEquals(Color.WHITE, icon.getPixel(1, 1));

		// In the logged-in state this button opens the exit popup instead of registration.
		s.registerButton.performClick();
		assertTrue(s.exitPopup.isShowing());
		s.exitPopup.getContentView().findViewById(R.id.confirm).performClick();
		assertFalse(s.exitPopup.isShowing());
		// The default of true makes this fail if the key is absent, so it proves that isLogin was
		// written as false.
		assertFalse(Prefs.getPrefs().getBoolean("isLogin", true));
		// The null default likewise proves that username was stored as an empty string, not
		// removed.
		assertEquals("", Prefs.getPrefs().getString("username", null));
		assertEquals(s.getString(R.string.default_user_name), s.userName.getText().toString());
		assertEquals(View.VISIBLE, s.loginButton.getVisibility());

		// logged out: 注册 opens registration, 登录 the login screen
		s.registerButton.performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.loginButton.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		s.backButton.performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void loginNeedsBothFieldsAndKeepsAutoLoginWithRememberPassword() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) l.findViewById(R.id.etLoginUsername)).setText("abcd");
		// Only the username is filled, so the empty password produces the no-account message.
		l.findViewById(R.id.login_button).performClick();
		assertEquals(l.getString(R.string.no_account_content), ShadowToast.getTextOfLatestToast());

		CheckBox remember = (CheckBox) l.findViewById(R.id.rememberpsw);
		CheckBox auto = (CheckBox) l.findViewById(R.id.settingLogin);
		// Checking auto-login also checks remember-password, and both flags are saved as true.
		auto.performClick();
		assertTrue(remember.isChecked());
		assertTrue(Prefs.getPrefs().getBoolean("rememberPassword", false));
		assertTrue(Prefs.getPrefs().getBoolean("autologin", false));
		// Unchecking remember-password also clears auto-login, on screen and in the preferences.
		remember.performClick();
		assertFalse(auto.isChecked());
		assertFalse(Prefs.getPrefs().getBoolean("rememberPassword", true));
		assertFalse(Prefs.getPrefs().getBoolean("autologin", true));

		l.findViewById(R.id.register_button).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}
}
