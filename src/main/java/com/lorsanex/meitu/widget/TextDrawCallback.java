package com.lorsanex.meitu.widget;

/**
 * Events of CustomTextDrawView for its host: a double tap on the view asks to edit the text, and a
 * two-finger scale reports the new text size.
 */
public interface TextDrawCallback {
	void onEditRequested();

	void onTextSizeChanged(int size);
}
