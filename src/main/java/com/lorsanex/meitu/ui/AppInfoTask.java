/*
 * Asks the server for app version information in the background and stores a version code under
 * "verCode" in Prefs. doInBackground runs requestAppInfo off the main thread. A network failure is
 * not thrown; it is saved in one of the exception fields, and the method returns null.
 * onPostExecute runs on the main thread and reads those fields to choose a toast. The fields are
 * written during the run and read after it, so one task instance serves one execution, which is
 * also all an AsyncTask allows.
 */
package com.lorsanex.meitu.ui;

import android.os.AsyncTask;
import android.os.Build;

import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.exception.ReloginException;
import com.lorsanex.meitu.net.NewsClient;
import com.lorsanex.meitu.model.UpdateInfo;
import com.lorsanex.meitu.prefs.Prefs;
import com.lorsanex.meitu.update.AppUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

final class AppInfoTask extends AsyncTask
{
    final LogoActivity activity;
    /**
     * Each of these fields is set only by requestAppInfo's matching catch. A single request sets
     * at most one of them, and onPostExecute only checks which ones are non-null.
     */
    UnknownHostException unknownHostError;
    ConnectTimeoutException connectTimeoutError;
    SocketException socketError;
    ReloginException apiError;
    SocketTimeoutException timeoutError;

    AppInfoTask(LogoActivity logoactivity)
    {
        activity = logoactivity;
    }

    private UpdateInfo requestAppInfo()
    {
        NewsClient newsclient;
        newsclient = MeituApplication.instance.getNewsClient();
        try {
            ArrayList arraylist = new ArrayList();
            // A missing build property is sent as "-1" instead of leaving the parameter out.
            arraylist.add(new BasicNameValuePair("os", Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "-1"));
            arraylist.add(new BasicNameValuePair("model", Build.MODEL != null ? Build.MODEL : "-1"));
            arraylist.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "-1"));
            arraylist.add(new BasicNameValuePair("version", AppUtils.getAppVersion(activity)));
            arraylist.add(new BasicNameValuePair("name", "xinhuaxuantu"));
            arraylist.add(new BasicNameValuePair("oper", "1"));
            arraylist.add(new BasicNameValuePair("type", "1"));
            // All seven parameters go to the "appinfo/info.action" path, and whatever fetch
            // returns is passed on unchanged as the task result.
            return newsclient.fetch("appinfo/info.action", arraylist);
        } catch (ConnectTimeoutException connecttimeoutexception) {
            connectTimeoutError = connecttimeoutexception;
        } catch (SocketTimeoutException sockettimeoutexception) {
            timeoutError =  sockettimeoutexception;
        } catch (ReloginException apiexception) {
            this.apiError = apiexception;
        } catch (SocketException socketexception) {
            socketError = socketexception;
        } catch (UnknownHostException unknownhostexception) {
            this.unknownHostError = unknownhostexception;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    protected final Object doInBackground(Object params[])
    {
        return requestAppInfo();
    }

    protected final void onPostExecute(Object result)
    {
        UpdateInfo updateinfo = (UpdateInfo)result;
        if(updateinfo != null)
        {
            // Only a code of "1" stores the server's version and starts the version check. Any
            // other code, null included, stores the installed app's own version code.
            if("1".equals(updateinfo.getCode()))
            {
                Prefs.getEditor().putString("verCode", updateinfo.getVersion());
                Prefs.getEditor().commit();
                LogoActivity.startVersionCheckTask(activity);
            } else
            {
                Prefs.getEditor().putString("verCode", AppUtils.getVersionCode(activity));
                Prefs.getEditor().commit();
            }
        } else
        {
            // Since at most one field is set, the checks pick that field's message. The four
            // non-timeout network errors share the unknown-host message.
            if(timeoutError != null)
                activity.showToast(R.string.net_timeout);
            else if(socketError != null || unknownHostError != null || apiError != null || connectTimeoutError != null)
                activity.showToast(R.string.unkown_host);
            else
                activity.showToast(R.string.server_error);
            // On any failure the installed version code is stored, the same as for a code other
            // than "1".
            Prefs.getEditor().putString("verCode", AppUtils.getVersionCode(activity));
            Prefs.getEditor().commit();
        }
    }
}
