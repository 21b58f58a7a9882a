/*
 * Passes each progress value of the brush seek bar straight to the drawing view as its stroke
 * width, with no scaling; progress 12 gives width 12. Changes made in code apply too, because
 * fromUser is not checked.
 */
package com.lorsanex.meitu.ui;

import android.widget.SeekBar;

final class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
    final FreeDrawFragment fragment;

    BrushSizeListener(FreeDrawFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.freeDrawView.setStrokeWidth(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
