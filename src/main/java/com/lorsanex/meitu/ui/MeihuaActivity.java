/*
 * Beautify screen that shows the image held in BitmapCache and places one editing-tool fragment at
 * a time in the fragment container inherited from BaseActivity. onCreate adds the tool bar, turns
 * the title buttons into reselect and save, and shows a loading dialog. onResume rebuilds the
 * centre preview from BitmapCache and then dismisses that dialog. A tool button replaces the
 * container content with a fragment that is created once and reused, and sets hasChanged. The
 * first Back after that removes the tool fragments and reloads the preview from
 * BitmapCache.loadCachedBitmap. While BitmapCache.usedCachedFile is true, reselecting or leaving
 * asks before the working image is discarded.
 */
package com.lorsanex.meitu.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorsanex.meitu.BaseActivity;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.update.BitmapUtil;

/**
 * 美化图片功能界面 用同一个页面FrameLayout来用fragment填充
 */
public class MeihuaActivity extends BaseActivity {
    /** 几种美化功能用到的工具 */
    FilterFragment effectFragment = null;
    /**
     * Like effectFragment, each tool fragment stays null until its button is first clicked, and
     * the same instance is reused on later clicks.
     */
    TextEditFragment textFragment = null;
    FrameFragment borderFragment = null;
    FreeDrawFragment graffitiFragment = null;
    CropFragment cropFragment = null;

    /** 美化功能按钮 */
    private Button caijianButton = null;
    private Button texiaoButton = null;
    private Button biankuangButton = null;
    private Button wenziButton = null;
    private Button graffitiButton = null;

    FragmentManager fragmentManager = null;
    /**
     * onClick sets this for any view passed to it, and onKeyDown clears it after its first Back
     * press has closed the tools.
     */
    boolean hasChanged = false;// 如果选过功能，则变成true
    // 预览
    ImageView previewImage = null;
    /**
     * onClick uses this id in every replace call, so all tools share the one container.
     */
    private int containerId;

    /** 自定义的加载中界面 */
    protected ProgressDialog loadingDialog = null;

    /**
     * This holds the id of the last view passed to onClick, whether or not that view was a tool
     * button.
     */
    private int selectedId = 0;// 记录页面点击了哪个按钮

    /** 重选图片，有操作中的图片时先确认是否放弃 */
    static void reselectPhoto(MeihuaActivity activity) {
        // Confirmation is needed only while BitmapCache reports that a cached working file is in
        // use; otherwise the picker opens at once.
        if (BitmapCache.usedCachedFile) {
            new AlertDialog.Builder(activity).setMessage("是否放弃当前操作图片？").setPositiveButton("是", new MeihuaReselectConfirmListener(activity))
                    .setNegativeButton("否", new NoOpDialogListener(activity)).show();
        } else {
            // Request code 100 matches the case handled in onActivityResult.
            activity.startActivityForResult(new Intent(activity, MHChoosePhotoActivity.class), 100);
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Unlike the main screen, a new image does not start another activity; onResume runs after
        // the picker returns and shows whatever BitmapCache now holds.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
            case 100:// 美化选择图片
                try {
                    // The sizing matches the main screen, so a 1080x1920 display decodes the image
                    // to fit 1060x1720.
                    int width = getResources().getDisplayMetrics().widthPixels - 20;
                    int height = getResources().getDisplayMetrics().heightPixels - 200;
                    Bitmap bitmap = BitmapUtil.decodeToSize(data.getStringExtra("imagepath"), width, height);
                    BitmapCache.setCurrentBitmap(bitmap);
                    // On failure only a toast is shown, and onResume still displays whatever the
                    // cache returns.
                    if (BitmapCache.getCurrentBitmap() == null) {
                        Toast.makeText(this, "选取图片出错，请重新选择图片……", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("MainActivity onActivityResult", e.toString());
                    Toast.makeText(this, "选择图片出错,请重新选择图片……", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // With a working file in use, "否" passes a null listener, so that button only closes the
        // dialog and the screen stays open.
        if (BitmapCache.usedCachedFile) {
            new AlertDialog.Builder(MeihuaActivity.this).setMessage("是否放弃当前操作图片？").setPositiveButton("是", new ClearAndFinishListener(this)).setNegativeButton("否", null).show();
        } else {
            finish();
            // System.gc is only a request to the runtime and does not free anything directly.
            System.gc();
        }
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft;
        selectedId = v.getId();
        // 以下逻辑创建几种工具的fragment实例，或者用已经存在的实例
        ft = fragmentManager.beginTransaction();
        // Tool swaps are kept off the back stack, so Back cannot undo them through the
        // FragmentManager; onKeyDown removes the tools explicitly instead.
        ft.disallowAddToBackStack();
        // 基于选择哪个按键
        switch (v.getId()) {
        case R.id.meihua_radio_group_item_texiao:
            fragContainer.setVisibility(View.VISIBLE);
            if (effectFragment == null) {
                effectFragment = new FilterFragment();
            }
            // replace removes whatever fragment the container holds before adding this one, so
            // only one tool is attached at a time.
            ft.replace(containerId, effectFragment);
            break;
        case R.id.meihua_radio_group_item_biankuang:
            fragContainer.setVisibility(View.VISIBLE);
            if (borderFragment == null) {
                borderFragment = new FrameFragment();
            }
            ft.replace(containerId, borderFragment);
            break;
        case R.id.meihua_radio_group_item_caijian:
            fragContainer.setVisibility(View.VISIBLE);
            if (cropFragment == null) {
                cropFragment = new CropFragment();
            }
            ft.replace(containerId, cropFragment);
            break;
        case R.id.meihua_radio_group_item_wenzi:
            fragContainer.setVisibility(View.VISIBLE);
            if (textFragment == null) {
                textFragment = new TextEditFragment();
            }
            ft.replace(containerId, textFragment);
            break;
        case R.id.meihua_radio_group_item_graffiti:
            fragContainer.setVisibility(View.VISIBLE);
            if (graffitiFragment == null) {
                graffitiFragment = new FreeDrawFragment();
            }
            ft.replace(containerId, graffitiFragment);
            break;
        // A view that is not a tool button still commits an empty transaction and sets hasChanged
        // below.
        default:
            break;
        }
        ft.commit();
        hasChanged = true;
        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 工具栏view,还是在主工具栏下放另一个view，所以用baseactivity的tab容器
        RelativeLayout temp = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_meihua, null);
        // The tool bar goes into BaseActivity's tab container, under the main title bar.
        tabContainer.addView(temp);
        // 美化按键
        caijianButton = (Button) temp.findViewById(R.id.meihua_radio_group_item_caijian);
        caijianButton.setOnClickListener(this);
        texiaoButton = (Button) temp.findViewById(R.id.meihua_radio_group_item_texiao);
        texiaoButton.setOnClickListener(this);
        biankuangButton = (Button) temp.findViewById(R.id.meihua_radio_group_item_biankuang);
        biankuangButton.setOnClickListener(this);
        wenziButton = (Button) temp.findViewById(R.id.meihua_radio_group_item_wenzi);
        wenziButton.setOnClickListener(this);
        graffitiButton = (Button) temp.findViewById(R.id.meihua_radio_group_item_graffiti);
        graffitiButton.setOnClickListener(this);

        // 左键重选图片
        backButton.setBackgroundResource(R.drawable.title_button_rect);
        // 右键保存
        saveButton.setBackgroundResource(R.drawable.title_button_rect);
        backButton.setText("重选图片");
        saveButton.setText("保存");

        // The left title button reselects the image and the right one saves; both listeners
        // receive this activity.
        backButton.setOnClickListener(new ReselectClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));

        // 预加载中提示
        loadingDialog = new ProgressDialog(this);
        // The dialog shown here is dismissed at the end of onResume. Because it is cancelable,
        // Back can also close it before then.
        loadingDialog.setMessage("请稍候...");
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // fragment初始化
        fragmentManager = getSupportFragmentManager();
        // The id is taken after getSupportFragmentManager so every transaction in onClick targets
        // this same container.
        containerId = fragContainer.getId();

    }

    /**
     * 按下返回键时移除已打开的工具
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果点击了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each tool created so far is removed in its own transaction, and the container is
            // hidden whenever at least one tool exists.
            if (textFragment != null) {
                fragmentManager.beginTransaction().remove(textFragment).commit();
                this.fragContainer.setVisibility(View.GONE);
            }
            if (graffitiFragment != null) {
                fragmentManager.beginTransaction().remove(graffitiFragment).commit();
                this.fragContainer.setVisibility(View.GONE);
            }
            if (cropFragment != null) {
                fragmentManager.beginTransaction().remove(cropFragment).commit();
                this.fragContainer.setVisibility(View.GONE);
            }
            if (effectFragment != null) {
                fragmentManager.beginTransaction().remove(effectFragment).commit();
                this.fragContainer.setVisibility(View.GONE);
            }
            if (borderFragment != null) {
                fragmentManager.beginTransaction().remove(borderFragment).commit();
                this.fragContainer.setVisibility(View.GONE);
            }

            // 如果以前执行过处理
            if (hasChanged && previewImage != null) {
                // Once any tool has been chosen, the preview is reloaded from
                // BitmapCache.loadCachedBitmap rather than kept as the tool left it.
                previewImage.setImageBitmap(BitmapCache.loadCachedBitmap());
            }
            if (hasChanged) {
                hasChanged = false;
                System.gc();
                // Returning here without calling super skips the default Back handling for this
                // press. The first Back after a tool was used only closes the tools, and the next
                // press, with hasChanged now false, reaches super.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // This runs on every resume, including the return from the picker, so the preview always
        // reflects BitmapCache's current bitmap. The views of the last resume are removed first.
        toolsContentContainer.removeAllViews();
        contentContainer.removeAllViews();
        RelativeLayout temp = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.horizontal_grid_layout, null);
        toolsContentContainer.addView(temp);
        toolsContentContainer.setVisibility(View.GONE);
        // The centre layout is added to contentContainer first, so the findViewById call below can
        // locate the preview image inside it.
        View center = LayoutInflater.from(this).inflate(R.layout.view_meihua_center, null);
        contentContainer.addView(center);
        contentContainer.setBackgroundColor(getResources().getColor(R.color.gray));

        previewImage = (ImageView) findViewById(R.id.meihua_center_preview);

        Bitmap current = BitmapCache.getCurrentBitmap();
        previewImage.setImageBitmap(current);

        // This pairs with the show call in onCreate; on later resumes the dialog has already been
        // closed.
        loadingDialog.dismiss();
        super.onResume();
    }
}
