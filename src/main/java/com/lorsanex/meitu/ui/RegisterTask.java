package com.lorsanex.meitu.ui;

import android.os.AsyncTask;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.prefs.Prefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts account, password and e-mail (in that order in the params) to the server's registration
 * address while loadingDialog is up, then shows the server's answer. A successful registration
 * logs the new account in.
 */
final class RegisterTask extends AsyncTask<String, Void, String> {

    final RegisterActivity activity;
    private String account;

    RegisterTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        account = params[0];
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("username", params[0]));
        form.add(new BasicNameValuePair("password", params[1]));
        form.add(new BasicNameValuePair("email", params[2]));
        try {
            return activity.postForm(form, "http://api.photos.example/user/register.action");
        } catch (IOException e) {
            // null: the server could not be reached
            return null;
        }
    }

    /**
     * The server answers {"code":"1","message":...} on success; any other code carries the reason
     * in message. A body that is not JSON (the timeout text) is shown as it is, an empty one as
     * server_error.
     */
    @Override
    protected void onPostExecute(String result) {
        activity.loadingDialog.dismiss();
        if (result == null) {
            activity.showToast(R.string.unkown_host);
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            activity.showMessage(json.optString("message"));
            if ("1".equals(json.optString("code"))) {
                Prefs.getEditor().putBoolean("isLogin", true);
                Prefs.getEditor().putString("username", account);
                Prefs.getEditor().commit();
            }
        } catch (JSONException e) {
            if (result.length() == 0) {
                activity.showToast(R.string.server_error);
            } else {
                activity.showMessage(result);
            }
        }
    }
}
