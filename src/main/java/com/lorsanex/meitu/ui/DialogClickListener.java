/*
 * Handles the OK and cancel buttons of TextEditFragment's edit dialog, and checks the entered text
 * before it reaches the text drawing view.
 */
package com.lorsanex.meitu.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorsanex.meitu.R;

final class DialogClickListener implements View.OnClickListener {
    final TextEditFragment fragment;
    
    DialogClickListener(TextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String content;
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                // The dialog is built lazily by showEditDialog, so it may still be null here.
                if (fragment.editDialog != null)
                    fragment.editDialog.dismiss();
                break;
            case R.id.dialog_btn_ok:
                content = fragment.editText.getEditableText().toString();
                // Empty text, or text longer than 30 characters, shows a toast and leaves the
                // dialog open, so the drawing view keeps its previous text.
                if (TextUtils.isEmpty(fragment.editText.getEditableText().toString())) {
                    Toast.makeText(fragment.getActivity(), "请输入内容", Toast.LENGTH_LONG).show();
                } else {
                    if (content.length() > 30) {
                        Toast.makeText(fragment.getActivity(), "您输入得内容已经超过了30个字", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // On valid input the text is stored on the fragment, pushed to the view
                        // and redrawn, and only then is the dialog closed.
                        fragment.text = fragment.editText.getEditableText().toString();
                        fragment.textDrawView.setText(fragment.text);
                        fragment.textDrawView.invalidate();
                        if (fragment.editDialog != null)
                            fragment.editDialog.dismiss();
                    }
                }
                break;
        }
    }
}
