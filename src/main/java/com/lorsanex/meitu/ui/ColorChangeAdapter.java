/*
 * Connects the color picker to the free-draw fragment. A live change only recolors the preview
 * swatch; only a picked color becomes the drawing view's stroke color.
 */
package com.lorsanex.meitu.ui;

import com.lorsanex.meitu.widget.ColorChangeListener;

final class ColorChangeAdapter implements ColorChangeListener {
    final FreeDrawFragment fragment;

    ColorChangeAdapter(FreeDrawFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onColorPicked(int color) {
        fragment.freeDrawView.setStrokeColor(color);
    }

    @Override
    public final void onColorChanged(int color) {
        fragment.colorPreview.setBackgroundColor(color);
    }
}
