/*
 * Keeps the edit dialog's counter showing the current length against the 30-character limit after
 * every change; typing "hello" shows "5/30". Only afterTextChanged does anything.
 */
package com.lorsanex.meitu.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class LengthWatcher implements TextWatcher {
    final TextEditFragment fragment;

    LengthWatcher(TextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int length = s.length();
        fragment.lengthText.setText(String.valueOf(length) + "/30");
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
