/*
 * Applies the text size only when the user releases the seek bar, not at every step of a drag.
 * Progress from 0 to 90 is used directly as the size.
 */
package com.lorsanex.meitu.ui;

import android.widget.SeekBar;

final class SizeTrackingListener implements SeekBar.OnSeekBarChangeListener {
    final TextEditFragment fragment;
    private int progress;

    SizeTrackingListener(TextEditFragment fragment) {
        this.fragment = fragment;
        this.progress = 0;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // setProgress calls made in code, such as the one in DrawCallbackListener, involve no
        // touch tracking and never reach here, so they do not feed back into the text view.
        fragment.textDrawView.setTextSize(seekBar.getProgress());
    }
}
