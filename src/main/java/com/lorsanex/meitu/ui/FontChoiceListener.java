/*
 * Applies the font picked in the font dialog by using the list index to pick the same element of
 * the fragment's typefaces list. fontNames and typefaces must therefore stay in the same order.
 */
package com.lorsanex.meitu.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;

final class FontChoiceListener implements DialogInterface.OnClickListener {
    final TextToolClickListener toolListener;

    FontChoiceListener(TextToolClickListener toolListener) {
        this.toolListener = toolListener;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                              int which) {
        toolListener.fragment.textDrawView.setTypeface((Typeface) toolListener.fragment.typefaces
                .get(which));
    }
}
