/*
 * Holds the icon view of one frame grid cell, so FrameAdapter looks it up once per inflated view.
 */
package com.lorsanex.meitu.ui;

import android.widget.ImageView;

final class FrameViewHolder {
    final FrameAdapter adapter;

    FrameViewHolder(FrameAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView icon;
}
