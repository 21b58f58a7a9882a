/*
 * Collage screen that offers three modes, template, free and ordered, each backed by its own
 * fragment on top of BasePinTuActivity. onCreate stores the chosen image paths from the
 * "CHOOSEDLIST" extra in the static chosenList, which other classes read through getChosenList or
 * getSelectedPhotos. It then adds the mode radio bar and starts PerformClickTask. A radio click
 * updates the title and the checked states, and starts PintuModeTask only when the clicked mode
 * differs from checkedId. saveImage takes the bitmap from the fragment that matches pintuMode and
 * keeps it in resultBitmap for SaveImageTask. Leaving recycles the app's bitmaps and resultBitmap.
 */
package com.lorsanex.meitu.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorsanex.meitu.BasePinTuActivity;
import com.lorsanex.meitu.MeituApplication;
import com.lorsanex.meitu.R;

import java.util.ArrayList;

public class PintuActivity extends BasePinTuActivity implements View.OnClickListener {
    /**
     * The list is static, so it is shared by every instance and replaced on each onCreate.
     */
    private static ArrayList chosenList = new ArrayList();// 静态变量用于选取图片拼图

    Bitmap resultBitmap;// 用于保存的临时图片

    private ProgressDialog loadingDialog;

    public static ArrayList getChosenList() {
        return chosenList;
    }

    /**
     * Both getters return the same list object.
     */
    public static ArrayList getSelectedPhotos() {
        return chosenList;
    }

    @Override
    public final void openMainActivity() {
        // Bitmaps are released before finish, so the screen underneath resumes without this
        // screen's images held in memory.
        MeituApplication.instance.recycleBitmaps();
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        finish();
    }

    @Override
    public final void saveImage() {
        Bitmap bitmap = null;
        // Any pintuMode other than the three listed, including the initial empty string, leaves
        // bitmap null, so nothing is saved.
        if (pintuMode.equals("modelpintu")) {
            bitmap = modelFragment.getBitmap();
        } else if (pintuMode.equals("freepintu")) {
            bitmap = freeFragment.getBitmap();
        } else if (pintuMode.equals("orderpintu")) {
            bitmap = orderFragment.getBitmap();
        }
        // Outside free mode, the previous resultBitmap is recycled before the field is replaced.
        if (!pintuMode.equals("freepintu")) {
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        }
        // Saving starts only for a live bitmap, and the same bitmap is kept in resultBitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            resultBitmap = bitmap;
            // SaveImageTask receives only this activity and an empty string, so resultBitmap is
            // assigned first.
            new SaveImageTask(this).execute("");
        }
    }

    private RadioGroup radioGroup = null;
    RadioButton modelRadio = null;
    private RadioButton freeRadio = null;
    private RadioButton orderRadio = null;

    /** 三种拼图 */
    BackgroundFragment orderFragment = null;
    TemplateFragment modelFragment = null;
    PuzzleFragment freeFragment = null;
    String pintuMode = "";

    FragmentManager fragmentManager = null;
    /**
     * 0 means no mode has run yet, so the first click on any mode starts PintuModeTask.
     */
    private int checkedId = 0;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (v.getId()) {
        case R.id.pintu_radio_group_item_model:
            descriptionView.setText("模板拼图");
            modelRadio.setChecked(true);
            freeRadio.setChecked(false);
            orderRadio.setChecked(false);
            break;
        case R.id.pintu_radio_group_item_free:
            descriptionView.setText("自由拼图");
            modelRadio.setChecked(false);
            freeRadio.setChecked(true);
            orderRadio.setChecked(false);
            break;
        case R.id.pintu_radio_group_item_order:
            descriptionView.setText("图片顺序拼接");
            modelRadio.setChecked(false);
            freeRadio.setChecked(false);
            orderRadio.setChecked(true);
            break;
        default:
            break;
        }
        if (id == R.id.pintu_radio_group_item_model || id == R.id.pintu_radio_group_item_free || id == R.id.pintu_radio_group_item_order) {
            // A repeated click on the current mode returns here. checkedId changes only after a
            // new PintuModeTask has been started.
            if (checkedId == id) {
                return;
            }
            new PintuModeTask(this).execute(id);
            checkedId = id;
        }
        // The buttons are compared by reference, so these branches run only for clicks that reach
        // this listener from backButton or saveButton.
        if (v == backButton) {
            // 点击返回键
            openMainActivity();

        } else if (v == saveButton) {
            saveImage();
        }
    }

    /**
     * 创建时直接进入拼图主界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The old list is emptied before the field is pointed at the list from the new intent
        // extra.
        chosenList.clear();
        chosenList = getIntent().getStringArrayListExtra("CHOOSEDLIST");// 获得拼图选择图片界面的图片列表

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);//设置Dialog不会取消
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("请稍后");
        
        // 工具栏
        RelativeLayout toolbar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_pintu, null);
        tabContainer.addView(toolbar);

        // 选择框
        radioGroup = (RadioGroup) toolbar.findViewById(R.id.pintu_radio_group);
        modelRadio = (RadioButton) toolbar.findViewById(R.id.pintu_radio_group_item_model);
        modelRadio.setOnClickListener(this);
        freeRadio = (RadioButton) toolbar.findViewById(R.id.pintu_radio_group_item_free);
        freeRadio.setOnClickListener(this);
        orderRadio = (RadioButton) toolbar.findViewById(R.id.pintu_radio_group_item_order);
        orderRadio.setOnClickListener(this);

        // fragment初始化
        fragmentManager = getSupportFragmentManager();

        // Starting the first mode is left to PerformClickTask, after this onCreate has set up the
        // radio buttons and the fragment manager.
        new PerformClickTask(this).execute();// 启动页面开启拼图

    }

    /**
     * 不用慌张，来到此处请点击返回，回退到拼图选择图片界面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键，
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 回退选择界面
            if (loadingDialog.isShowing()) {
                // While the loading dialog is showing, Back is ignored, and super is not called.
                return false;
            }
            if (orderFragment != null) {
                fragmentManager.beginTransaction().remove(orderFragment).commit();
            }
            if (modelFragment != null) {
                fragmentManager.beginTransaction().remove(modelFragment).commit();
            }
            if (freeFragment != null) {
                fragmentManager.beginTransaction().remove(freeFragment).commit();
            }
            // After the fragments are removed and the bitmaps recycled, execution falls through to
            // super, which applies the default Back handling.
            MeituApplication.instance.recycleBitmaps();
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        }
        return super.onKeyDown(keyCode, event);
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
