package com.lorsanex.meitu.ui;

import android.widget.ImageView;

/**
 * Caches a frame row's icon view on the row's tag.
 */
final class ViewHolder2 {
    final FrameAdapter adapter;

    ViewHolder2(FrameAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView icon;
}
