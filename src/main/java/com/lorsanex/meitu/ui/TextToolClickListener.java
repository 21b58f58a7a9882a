/*
 * Dispatches the text screen's tool buttons. The text button opens the edit dialog, and the style
 * button toggles the tools panel and raises it. The fonts button shows the font list dialog, which
 * is built once on first use and then reused.
 */
package com.lorsanex.meitu.ui;

import android.app.AlertDialog;
import android.view.View;

import com.lorsanex.meitu.R;

final class TextToolClickListener implements View.OnClickListener {
    final TextEditFragment fragment;

    TextToolClickListener(TextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.meihua_frag_addtext_textbtn:
                fragment.showEditDialog();
                break;
            case R.id.meihua_frag_addtext_textstyle:
                fragment.subContainer.setVisibility((fragment.subContainer
                        .getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
                // Raises the panel within its parent so it draws above the views added there
                // before it.
                fragment.subContainer.bringToFront();
                break;
            case R.id.meihua_frag_edittext_fonts:
                // Kept on the fragment, so the item list and its FontChoiceListener are created
                // only once.
                if (fragment.fontDialog == null) {
                    fragment.fontDialog = new AlertDialog.Builder(fragment.getActivity()).setTitle("选择字体")
                            .setItems(fragment.fontNames, new FontChoiceListener(this))
                            .create();
                    fragment.fontDialog.setCanceledOnTouchOutside(true);
                }
                fragment.fontDialog.dismiss();
                fragment.fontDialog.show();
                break;
            default:
                break;
        }
    }
}
