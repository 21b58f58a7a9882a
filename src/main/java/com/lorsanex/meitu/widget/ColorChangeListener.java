package com.lorsanex.meitu.widget;

/**
 * Events of ColorPickerView: onColorChanged while the finger moves over the strip, onColorPicked
 * with the colour under it when it is lifted.
 */
public interface ColorChangeListener {
	void onColorChanged(int color);

	void onColorPicked(int color);
}
