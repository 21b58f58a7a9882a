/*
 * Forwards callbacks from the text drawing view to TextEditFragment. An edit request opens the
 * edit dialog, and a size change moves the size seek bar to match.
 */
package com.lorsanex.meitu.ui;

import com.lorsanex.meitu.widget.TextDrawCallback;

final class DrawCallbackListener implements TextDrawCallback {
    final TextEditFragment fragment;

    DrawCallbackListener(TextEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEditRequested() {
        fragment.showEditDialog();
    }

    @Override
    public final void onTextSizeChanged(int size) {
        fragment.sizeSeekBar.setProgress(size);
    }
}
