/*
 * Applies every live color change from the picker to both the preview swatch and the text view at
 * once. The final pick callback adds nothing more.
 */
package com.lorsanex.meitu.ui;

import com.lorsanex.meitu.widget.ColorChangeListener;

final class ColorPickListener implements ColorChangeListener {
    final TextEditFragment fragment;

    ColorPickListener(TextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onColorChanged(int color) {
        fragment.colorPreview.setBackgroundColor(color);
        fragment.textDrawView.setTextColor(color);
    }

    @Override
    public final void onColorPicked(int color) {}
}
