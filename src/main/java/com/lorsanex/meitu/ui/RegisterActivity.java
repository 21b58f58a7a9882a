/*
 * Registration form on BaseActivity's frame. onCreate hides the tool bar and save button, adds the
 * form, and makes each text field non-focusable so the keyboard opens only when a field is tapped.
 * The register button hides the keyboard and checks, in order, the agreement box, the account
 * length, the password length, the email pattern and the password match. The first failed check
 * shows a toast; when every check passes, RegisterTask runs with the account, password and email.
 * postForm sends a UTF-8 form POST and returns the response body on HTTP 200, the timeout string
 * on a connect timeout, and an empty string on any other status. Back closes the screen.
 */
package com.lorsanex.meitu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.InputValidator;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RegisterActivity extends BaseActivity {

    Context context;
    ProgressDialog loadingDialog;
    EditText accountEdit;
    // 密码编辑框
    EditText passwordEdit;
    // 注册按钮
    private Button registerButton;
    // 重新确认用户密码编辑框
    EditText confirmEdit;
    // 邮箱编辑框
    EditText emailEdit;
    // 用户协议
    private TextView agreementLink;
    /** 用户协议选择框 */
    private CheckBox agreementCheck;
    InputMethodManager inputManager;

    String pendingMessage;

    /**
     * This is a blocking network call; recent Android versions throw NetworkOnMainThreadException
     * if it runs on the UI thread.
     */
    final String postForm(List nameValuePairs, String url) throws IOException {
        String result = "";

        // 将要执行的访问，使用post提交，UTF-8
        HttpPost httpRequest = new HttpPost(url);
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        httpRequest.setEntity(entity);

        // 客户端的 请求
        HttpClient httpclient = new DefaultHttpClient();

        // Connect and read timeouts are both 30000 ms, i.e. 30 seconds each.
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        try {
            // 执行post提交
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // 获得响应包 若响应成功
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 取得返回的字符串
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            } else {
                Log.i("HttpPost", "HttpPost方式请求失败");
            }
        } catch (ConnectTimeoutException e) {
            // Only a connect timeout becomes a returned message. Other IOExceptions, such as a
            // read timeout, propagate to the caller through the throws clause.
            result = getString(R.string.timeout);
        } finally {
            // Each call creates its own client, and finally shuts its connection manager down on
            // every path, including when an exception is thrown.
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.etRegisterUsername:
        case R.id.etPwd:
        case R.id.etPwd_confirm:
        case R.id.register_email_edittext:
            // The fields start out non-focusable, so the first tap enables focus, takes it, and
            // opens the soft keyboard for that field.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            inputManager.showSoftInput(v, 0);
            break;
        case R.id.register_button:
            // The keyboard is hidden through the windows of three of the fields before the input
            // is read.
            inputManager.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

            if (this.agreementCheck.isChecked()) {
                String userAccount = accountEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String confirmpassword = confirmEdit.getText().toString().trim();
                // 验证用户输入的信息是有效的
                if (!InputValidator.isValidLength(userAccount, 4)) {
                    Toast.makeText(context, R.string.regist_account_check, Toast.LENGTH_LONG).show();// .显示帐号不能少于四个字符

                } else if (!InputValidator.isValidLength(password, 6)) {
                    Toast.makeText(context, R.string.regist_password_check, Toast.LENGTH_LONG).show();// .显示密码长度不能少于六个字符

                } else if (!Pattern.compile("\\w+(\\.\\w+)*@\\w+(\\.\\w+)+").matcher(email).matches()) {
                    Toast.makeText(context, R.string.regist_hint_email, Toast.LENGTH_LONG).show();// 请填写有效邮箱
                    break;
                } else if (!password.equals(confirmpassword)) {
                    Toast.makeText(context, R.string.regist_passwordconfirm_check, Toast.LENGTH_LONG).show();// 显示两次密码不正确

                } else {
                    // RegisterTask receives the values in the order account, password, email.
                    final String[] accountInfo = { userAccount, password, email };

                    new RegisterTask(this).execute(accountInfo);
                }

            } else {
                Toast.makeText(context, R.string.agree_user_agreement, Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.user_agreement: {
            Intent intent = new Intent();
            intent.setClass(context, UserAgreementActivity.class);
            startActivity(intent);
            break;
        }
        default:

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field holds this activity for the toasts, the intent and the progress dialog created
        // below.
        context = this;
        // ============================顶部工具栏目设置内容===================================
        // 标题
        descriptionView.setText(R.string.register_title);

        // 背景色
        centerView.setBackgroundColor(Color.WHITE);

        // 不需要工具
        tabContainer.setVisibility(View.GONE);
        // 右键隐藏
        saveButton.setVisibility(View.GONE);
        // 左键返回
        backButton.setBackgroundResource(R.drawable.left_button_back);
        backButton.setText(R.string.button_back);
        backButton.setOnClickListener(new CloseClickListener(this));

        // ==============================主体内容设置===================================

        View view = LayoutInflater.from(this).inflate(R.layout.view_register_center, null);
        contentContainer.addView(view);
        contentContainer.setBackgroundColor(Color.WHITE);

        // 隐藏键盘,另一种方法是在父Activity中执行根节点，onTouch中hide
        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 问题:如果以后添加输入框，要这样处理，包括activity分别从onclick和onfoucechange处理也很麻烦

        // 输入框设为先不显示键盘，鼠标点一下才显示
        passwordEdit = (EditText) findViewById(R.id.etPwd);
        // Paired with the onClick handling, this keeps the keyboard closed when the screen opens
        // until a field is tapped.
        passwordEdit.setFocusable(false);// 先不关注，让它显示键盘
        passwordEdit.setOnClickListener(this);// 点击开启输入法
        accountEdit = (EditText) findViewById(R.id.etRegisterUsername);
        accountEdit.setFocusable(false);
        accountEdit.setOnClickListener(this);
        emailEdit = (EditText) findViewById(R.id.register_email_edittext);
        emailEdit.setFocusable(false);
        emailEdit.setOnClickListener(this);
        confirmEdit = (EditText) findViewById(R.id.etPwd_confirm);
        confirmEdit.setFocusable(false);
        confirmEdit.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
        // 用户协议
        agreementCheck = (CheckBox) findViewById(R.id.check_user_agreement);
        agreementLink = (TextView) findViewById(R.id.user_agreement);
        agreementLink.setOnClickListener(this);

        // 进度窗，注册进度显示
        loadingDialog = new ProgressDialog(context);
        // The dialog is only configured here; this class never shows it itself.
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back always finishes this screen and consumes the key; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
