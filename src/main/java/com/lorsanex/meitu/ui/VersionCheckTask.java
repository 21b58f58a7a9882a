/*
 * Asks the server for app info off the main thread and records the outcome in preferences before
 * leaving the logo screen. fetchVersionInfo sends three fixed form parameters to
 * appinfo/info.action and turns every exception into a null result, keeping the specific network
 * or API error in its own field. onPostExecute runs on the main thread and writes either the
 * update details or the installed version code to Prefs. When the result is null, it reads those
 * fields to choose a toast.
 */
package com.lorsanex.meitu.ui;

import android.os.AsyncTask;

import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.exception.ReloginException;
import com.lorsanex.meitu.model.UpdateInfo;
import com.lorsanex.meitu.net.NewsClient;
import com.lorsanex.meitu.prefs.Prefs;
import com.lorsanex.meitu.update.AppUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * Checks for a newer app version and always ends by calling goToMain.
 */
final class VersionCheckTask extends AsyncTask<Object, Void, UpdateInfo> {
    /**
     * Each catch in fetchVersionInfo sets at most one of these fields per run; onPostExecute only
     * checks which one is non-null.
     */
    SocketException socketError;
    UnknownHostException unknownHostError;
    ReloginException apiError;

    ConnectTimeoutException connectTimeoutError;
    SocketTimeoutException socketTimeoutError;
    final LogoActivity logoActivity;

    VersionCheckTask(LogoActivity logoActivity) {
        super();
        this.logoActivity = logoActivity;
    }

    /**
     * Returns null on any exception. The final catch of Exception only prints, setting no field,
     * so that case leads to the server_error toast.
     */
    private UpdateInfo fetchVersionInfo(){
        UpdateInfo temp = null;
        NewsClient api = MeituApplication.instance.getNewsClient();
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("name", "xinhuaxuantu"));
            params.add(new BasicNameValuePair("oper", "2"));
            params.add(new BasicNameValuePair("type", "1"));

            temp = api.fetch("appinfo/info.action", params);
        } catch (ConnectTimeoutException connectTimeOutEx) {
            connectTimeoutError = connectTimeOutEx;
            temp = null;
        } catch (SocketTimeoutException socketTimeoutEx) {
            socketTimeoutError = socketTimeoutEx;
            temp = null;
        } catch (ReloginException apiEx) {
            apiError = apiEx;
            temp = null;
        } catch (SocketException socketEx) {
            socketError = socketEx;
            temp = null;
        } catch (UnknownHostException unknownHostEx) {
            unknownHostError = unknownHostEx;
            temp = null;
        } catch (Exception e) {
            e.printStackTrace();
            temp = null;
        }
        return temp;
    }

    @Override
    protected UpdateInfo doInBackground(Object... params) {
        // Runs on a background thread, so the network call stays off the main thread.
        return fetchVersionInfo();
    }

    @Override
    protected void onPostExecute(UpdateInfo result) {
        if (result != null) {
            // Code "1" stores the url and description and sets updateVersionNotice to false. Any
            // other code, like a null result, stores the installed version code instead.
            if ("1".equals(result.getCode())) {
                Prefs.getEditor().putString("verUrl", result.getUrl());
                Prefs.getEditor().putString("verDescription", result.getDescription());
                Prefs.getEditor().putBoolean("updateVersionNotice", false);
                Prefs.getEditor().commit();
            } else {
                Prefs.getEditor().putString("verCode", AppUtils.getVersionCode(logoActivity));
                Prefs.getEditor().commit();
            }
        } else {
            Prefs.getEditor().putString("verCode", AppUtils.getVersionCode(logoActivity));
            Prefs.getEditor().commit();
            // A socket timeout shows net_timeout alone.
            if (socketTimeoutError != null) {
                logoActivity.showToast(R.string.net_timeout);
            }
            else if (socketError != null || unknownHostError != null || apiError != null || connectTimeoutError != null) {
                logoActivity.showToast(R.string.unkown_host);
            } else {
                logoActivity.showToast(R.string.server_error);
            }
        }
        LogoActivity.goToMain(logoActivity);
    }
}
