/*
 * Clicks PintuActivity's modelRadio from onPostExecute after an empty background step. The click
 * therefore runs on the main thread, later than the code that started the task. The progress
 * dialog is shown first, and this task leaves it showing.
 */
package com.lorsanex.meitu.ui;

import android.os.AsyncTask;

public final class PerformClickTask extends AsyncTask
{

    final PintuActivity activity;
    
    protected PerformClickTask(PintuActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return null;
    }

    protected final void onPostExecute(Object result)
    {
        activity.modelRadio.performClick();
    }

    protected final void onPreExecute()
    {
        if(activity.progressDialog != null)
        {
            // Dismissing and then showing reopens the dialog whether or not it was already on
            // screen.
            activity.progressDialog.dismiss();
            activity.progressDialog.show();
        }
    }

}
