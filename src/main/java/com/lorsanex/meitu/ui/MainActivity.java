/*
 * Home screen that sends each button tap to a feature screen and, when created, may show a
 * one-time update prompt built from values stored in Prefs. The beautify button opens a picker
 * with request code 100. onActivityResult decodes the returned "imagepath" to about screen size
 * and stores it in BitmapCache, and opens MeihuaActivity only when the cache then reports an
 * image, so that screen reads its picture from the shared cache rather than from an intent. The
 * show-pictures button collects file paths from two folders on external storage and passes them to
 * ViewPagerActivity. Back asks for confirmation in a dialog, and any options menu item exits the
 * app through MeituApplication.
 */
package com.lorsanex.meitu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.prefs.Prefs;
import com.lorsanex.meitu.update.AppUpdater;
import com.lorsanex.meitu.update.AppUtils;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.update.BitmapUtil;
import com.lorsanex.meitu.update.FileUtil;
import com.lorsanex.meitu.update.NetworkUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 程序主界面
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private Button meihuaButton;
    private Button pintuButton;
    private Button zhaoxiangButton;
    private Button settingButton;
    private Button showPicButton;
    private Button albumButton;
    private String imagePath = "";

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Activity Resault
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only an OK result is handled, so a cancelled picker returns to this menu with nothing
        // changed.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
            case 100:// 美化选择图片
                try {
                    // The target size is the display minus 20 pixels in width and 200 in height;
                    // for example, a 1080x1920 screen passes 1060x1720 to decodeToSize.
                    int width = getResources().getDisplayMetrics().widthPixels - 20;
                    int height = getResources().getDisplayMetrics().heightPixels - 200;
                    Bitmap bitmap = BitmapUtil.decodeToSize(data.getStringExtra("imagepath"), width, height);
                    BitmapCache.setCurrentBitmap(bitmap);
                    // The check reads the cache back rather than the local bitmap, so
                    // MeihuaActivity opens only when BitmapCache reports a current image.
                    if (BitmapCache.getCurrentBitmap() != null) {
                        Intent intent = new Intent(this, MeihuaActivity.class);
                        startActivity(intent);
                    } else {
                        showToast("选取图片出错，请重新选择图片……");
                    }
                } catch (Exception e) {
                    Log.i("MainActivity onActivityResult", e.toString());
                    showToast("选择图片出错,请重新选择图片……");
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()) {
        case R.id.main_btn_meihua:
            intent = new Intent(this, MHChoosePhotoActivity.class);
            // Request code 100 ties this launch to the case handled in onActivityResult.
            startActivityForResult(intent, 100);
            break;
        case R.id.main_btn_pintu:
            intent = new Intent(this, ChoosePhotoActivity.class);
            startActivity(intent);
            break;
        case R.id.main_btn_zhaoxiang:
            intent = new Intent(this, CameraActivity.class);
            startActivity(intent);
            break;
        case R.id.main_btn_album:
            intent = new Intent(this, AlbumActivity.class);
            startActivity(intent);
            break;
        case R.id.main_btn_showpic:
            if (FileUtil.isSdCardMounted()) {
                // File.list returns null for a folder that is missing or unreadable, and the check
                // below treats null the same as an empty folder.
                File tempResultFile = new File(Environment.getExternalStorageDirectory().toString() + "/XinHuaXuanTu/xuantu_result/");
                File tempCacheFile = new File(Environment.getExternalStorageDirectory().toString() + "/XinHuaXuanTu/xuantu_cache/");
                String[] imageFileResultStrs = tempResultFile.list();
                String[] imageFileCacheStrs = tempCacheFile.list();
                // The toast shows only when both folders are empty or absent; one non-empty folder
                // is enough to open the viewer.
                if ((null == imageFileResultStrs || 0 == imageFileResultStrs.length) && (null == imageFileCacheStrs || 0 == imageFileCacheStrs.length)) {
                    showToast("无可展示图片");
                } else {
                    ArrayList<String> paths = new ArrayList<String>();
                    // Result files are added first and cache files after them, with a null listing
                    // replaced by an empty array; for example, 2 result files and 3 cache files
                    // give 5 paths, with the result files at indexes 0 and 1.
                    for (String name : null == imageFileResultStrs ? new String[0] : imageFileResultStrs) paths.add(new File(tempResultFile, name).getPath());
                    for (String name : null == imageFileCacheStrs ? new String[0] : imageFileCacheStrs) paths.add(new File(tempCacheFile, name).getPath());
                    intent = new Intent(this, ViewPagerActivity.class);
                    intent.putStringArrayListExtra("list", paths);
                    // The viewer starts at index 0, which is the first result file whenever the
                    // result folder has any.
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            } else {
                showToast("SDCard 未加载");
            }
            break;
        case R.id.main_btn_setting:
            intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise the platform throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        meihuaButton = (Button) findViewById(R.id.main_btn_meihua);
        pintuButton = (Button) findViewById(R.id.main_btn_pintu);
        zhaoxiangButton = (Button) findViewById(R.id.main_btn_zhaoxiang);
        settingButton = (Button) findViewById(R.id.main_btn_setting);
        showPicButton = (Button)findViewById(R.id.main_btn_showpic);
        albumButton = (Button)findViewById(R.id.main_btn_album);
        meihuaButton.setOnClickListener(this);
        pintuButton.setOnClickListener(this);
        zhaoxiangButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        showPicButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);

        // With no network the stored update data is not examined at all, so the prompt can only
        // appear on a later launch that has a connection.
        if (NetworkUtil.isNetworkAvailable(MeituApplication.appContext)) {// 无网络的话不升级
            // An empty stored version code fails the condition below, so the prompt is skipped
            // until some version code has been saved under "verCode".
            String verShared = Prefs.getPrefs().getString("verCode", "");
            boolean hasDialogShowForVersion = Prefs.getPrefs().getBoolean("updateVersionNotice", false);
            // The prompt appears only while a version code other than the installed one is stored
            // under "verCode" and the notice flag is still false.
            if (!AppUtils.getVersionCode(this).equals(verShared) && !hasDialogShowForVersion && !"".equals(verShared)) {
                String verURL = Prefs.getPrefs().getString("verUrl", "");
                String verDes = Prefs.getPrefs().getString("verDescription", "");
                // The flag is committed before the dialog is built, so later onCreate calls skip
                // the prompt while the flag stays true, whatever the user chooses in the dialog.
                Prefs.getEditor().putBoolean("updateVersionNotice", true);
                Prefs.getEditor().commit();
                AppUpdater appUpdater = new AppUpdater();
                appUpdater.showUpdateDialog(MainActivity.this, MeituApplication.instance.getNewsClient(), getString(R.string.app_name), verDes, verURL);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_welcome, menu);
        return true;
    }

    /** 事件处理 */
    /*
     * 按下返回键进行的操作
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does not finish the activity here; leaving is left to ExitConfirmListener, and
            // the cancel button goes to DismissDialogListener.
            new AlertDialog.Builder(MainActivity.this).setTitle("退出提示").setMessage("您真的要退出应用吗?").setPositiveButton(R.string.confirm, new ExitConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new DismissDialogListener(this)).create().show();
            // Returning true consumes the key, which keeps the default Back handling from closing
            // the screen behind the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按下menu键进行的操作
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item exits the app, whatever its id.
        MeituApplication.exitApp();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
