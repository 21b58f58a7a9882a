/*
 * The run follows AsyncTask order. onPreExecute shows the progress dialog, and doInBackground
 * converts its arguments to strings and calls saveImage. onPostExecute then builds a toast from
 * the returned error text or from savedPath, and dismisses the dialog. savedPath is written on the
 * background thread and read on the main thread within the same run.
 */
package com.lorsanex.meitu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorsanex.meitu.config.AppConfig;
import com.lorsanex.meitu.update.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

/**
 * Writes activity.resultBitmap to external storage and reports the outcome in a toast. An empty result
 * string means success.
 */
public final class SaveImageTask extends AsyncTask
{

    final PintuActivity activity;
    
    /**
     * Starts as the first execute argument and is replaced by the generated file path once a
     * bitmap exists. The success toast shows its final value.
     */
    private String savedPath = "";

    
    protected SaveImageTask(PintuActivity pintuActivity) {
    	this.activity = pintuActivity;
    }

    private String saveImage(String... params)
    {
        // At least one argument is needed; an empty execute throws here, before the try. The
        // argument only remains when there is no bitmap, and then an error is returned, so it is
        // never shown as a saved location.
        this.savedPath = params[0];
        String error = "";
        try
        {
            if(activity.resultBitmap == null)
            {
            	error = "异常";
            } else
            {
                // The name is the formatted timestamp plus "_xuan_tu_image_result.png", placed in
                // /XinHuaXuanTu/xuantu_result/ under the external storage path. Two saves with the
                // same formatted timestamp produce the same path.
                String dateStr = AppConfig.timestampFormat.format(new Date(System.currentTimeMillis()));
                StringBuilder imageName = new StringBuilder(String.valueOf(dateStr));
                dateStr = imageName.append("_").toString();
                savedPath = (new StringBuilder(String.valueOf(FileUtil.getExternalStoragePath()))).append("/XinHuaXuanTu/xuantu_result/").append(dateStr).append("xuan_tu_image_result.png").toString();
                String folderPath = (new StringBuilder(String.valueOf(FileUtil.getExternalStoragePath()))).append("/XinHuaXuanTu/xuantu_result/").toString();
                File file = new File(folderPath);
                // Creates the folder and any missing parents before the write.
                if(!file.exists())
                    file.mkdirs();
                FileUtil.saveJpeg(savedPath, activity.resultBitmap);
                
                // The scan broadcast asks the media scanner to index the new file, so gallery apps
                // can list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse((new StringBuilder("file://")).append(savedPath).toString()));//启动媒体扫描
                activity.sendBroadcast(intent);
            }
            
        }
        catch(Exception exception)
        {
            // The exception's message becomes the error text shown in the toast ("null" when it
            // has none, so the failure is still reported).
            error = String.valueOf(exception.getMessage());
            exception.printStackTrace();
        }
        return error;
    }

    protected final Object doInBackground(Object params[])
    {
        // Arrays.copyOf with String[].class throws ArrayStoreException if any argument is not a
        // String, and this happens outside saveImage's try.
        return saveImage(Arrays.copyOf(params, params.length, String[].class));
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object result)
    {
        String error = (String)result;
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty error text counts as a
        // failure.
        if(!TextUtils.isEmpty(error))
        {
        	Toast.makeText(activity.getApplicationContext(), "图片保存异常： "+error,Toast.LENGTH_SHORT).show();
        } else
        {
        	Toast.makeText(activity.getApplicationContext(), "图片保存在： "+ savedPath,Toast.LENGTH_SHORT).show();
        }
        if(activity.progressDialog != null)
                activity.progressDialog.dismiss();

    }

    protected final void onPreExecute()
    {
        if(activity.progressDialog != null)
        {
            // Dismissing first lets show reopen a dialog that may already be on screen.
            activity.progressDialog.dismiss();
            activity.progressDialog.show();
        }
    }

}
