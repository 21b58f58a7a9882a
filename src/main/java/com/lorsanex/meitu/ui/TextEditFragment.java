/*
 * Text-overlay screen. onCreate loads the typefaces and four font labels. onCreateView places a
 * CustomTextDrawView with placeholder text over the cached bitmap, adds a tab bar with text and
 * style buttons, and adds a hidden tools panel holding a color picker, a size seek bar and a font
 * button. The listener objects kept in fields call back into this fragment's package-visible
 * fields, so those views must exist before any event arrives. The edit dialog is built lazily in
 * showEditDialog and then reused, and getBitmap exports the image with the text drawn on it.
 */
package com.lorsanex.meitu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsanex.meitu.BaseFragment;
import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.BitmapCache;
import com.lorsanex.meitu.update.FontLoader;
import com.lorsanex.meitu.widget.ColorChangeListener;
import com.lorsanex.meitu.widget.ColorPickerView;
import com.lorsanex.meitu.widget.CustomTextDrawView;
import com.lorsanex.meitu.widget.TextDrawCallback;

import java.util.ArrayList;

public final class TextEditFragment extends BaseFragment {
    CustomTextDrawView textDrawView = null;
    /**
     * Stays null until the first showEditDialog call; DialogClickListener checks for that.
     */
    Dialog editDialog = null;
    EditText editText = null;
    TextView lengthText = null;
    Button okButton = null;
    Button cancelButton = null;
    ImageView colorPreview;
    private ColorPickerView colorPicker;
    private Button textButton = null;
    private Button styleButton = null;
    private Button fontsButton = null;
    SeekBar sizeSeekBar;
    AlertDialog fontDialog = null;
    /**
     * Replaced in onCreate by FontLoader's list. FontChoiceListener indexes it by dialog position,
     * so its order must match fontNames.
     */
    ArrayList typefaces = new ArrayList();
    /**
     * The four labels shown in the font dialog; label i selects typefaces element i.
     */
    String[] fontNames = null;
    /**
     * The last accepted text, stored by DialogClickListener when OK passes its checks.
     */
    String text = "";
    /**
     * These listeners are created with the fragment, before any view exists, and only touch view
     * fields when an event arrives.
     */
    private View.OnClickListener toolClickListener = new TextToolClickListener(this);
    private SeekBar.OnSeekBarChangeListener sizeListener = new SizeTrackingListener(this);
    private ColorChangeListener colorListener = new ColorPickListener(this);

    View.OnClickListener dialogClickListener = new DialogClickListener(this);

    TextWatcher textWatcher = new LengthWatcher(this);

    private TextDrawCallback drawCallback = new DrawCallbackListener(this);

    // Builds the edit dialog on first use, then shows it with the current text
    void showEditDialog() {
        if (editDialog == null) {
            editDialog = new Dialog(getActivity(), R.style.dialog_add_text);
            editDialog.setContentView(R.layout.dialog_edit_text);
            // Fills the window; FILL_PARENT has the same value as MATCH_PARENT.
            editDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            editText = (EditText) editDialog.findViewById(R.id.dialog_edit_text_content);
            // Caps input at 30 characters, the same limit as the "/30" counter and the check on
            // OK.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
            lengthText = (TextView) editDialog.findViewById(R.id.dialog_edit_text_length);
            okButton = (Button) editDialog.findViewById(R.id.dialog_btn_ok);
            cancelButton = (Button) editDialog.findViewById(R.id.dialog_btn_cancel);
            okButton.setOnClickListener(dialogClickListener);
            cancelButton.setOnClickListener(dialogClickListener);
            // Runs only when the dialog is first built, so the watcher is never attached twice.
            editText.addTextChangedListener(textWatcher);
        }
        // 默认提示文字不放入输入框
        editText.setText(("双击文字\n修改内容。".equals(CustomTextDrawView.getText()) ? "" : CustomTextDrawView
                .getText()));
        lengthText.setText(editText.length() + "/30");
        editDialog.dismiss();
        editDialog.show();
    }

    /**
     * Needs onCreateView to have created textDrawView first.
     */
    @Override
    protected final Bitmap getBitmap() {
        return textDrawView.exportBitmap();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            View contentView = inflater.inflate(R.layout.fragment_edit_text, null);
            textDrawView = (CustomTextDrawView) contentView
                    .findViewById(R.id.meihua_frag_addtext_custom_text);
            // showEditDialog compares the text against this placeholder to leave the input box
            // empty, so both strings must stay identical.
            textDrawView.setText("双击文字\n修改内容。");
            // BitmapCache must already hold the current bitmap when this view is created.
            textDrawView.setSourceBitmap(BitmapCache.getCurrentBitmap());
            textDrawView.setListener(drawCallback);
            contentParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            contentContainer.addView(contentView, contentParams);

            View tabContent = inflater.inflate(R.layout.fragment_edit_text_tab, null);
            textButton = (Button) tabContent.findViewById(R.id.meihua_frag_addtext_textbtn);
            styleButton = (Button) tabContent.findViewById(R.id.meihua_frag_addtext_textstyle);
            textButton.setOnClickListener(toolClickListener);
            styleButton.setOnClickListener(toolClickListener);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rp.width = 480;
            rp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            tabContainer.addView(tabContent);

            View tools = inflater.inflate(R.layout.fragment_edit_text_tools, null);
            colorPicker = (ColorPickerView) tools
                    .findViewById(R.id.meihua_frag_edittext_colorpicker);
            colorPicker.setListener(colorListener);
            colorPreview = (ImageView) tools.findViewById(R.id.meihua_frag_edittext_color);
            // The preview starts as opaque white. ColorPickListener updates it
            // on each change.
            colorPreview.setBackgroundColor(Color.WHITE);
            sizeSeekBar = (SeekBar) tools.findViewById(R.id.meihua_frag_edittext_seekbar);
            // Text size ranges from 0 to 90 and starts at 32. The start value is set before the
            // listener is attached, so it does not reach the text view through it.
            sizeSeekBar.setMax(90);
            sizeSeekBar.setProgress(32);
            sizeSeekBar.setOnSeekBarChangeListener(sizeListener);
            fontsButton = (Button) tools.findViewById(R.id.meihua_frag_edittext_fonts);
            fontsButton.setOnClickListener(toolClickListener);
            subContainer.addView(tools);
            // The tools panel starts hidden; the style button shows and hides it.
            subContainer.setVisibility(View.GONE);
        }

        descriptionView.setText("文字");
        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity. The label order below must match the order of the list
        // loaded here.
        typefaces = FontLoader.loadFonts(getActivity().getApplicationContext());
        fontNames = new String[4];
        fontNames[0] = "黑体";
        fontNames[1] = "卡通";
        fontNames[2] = "隶书";
        fontNames[3] = "楷书";
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
