/*
 * Caches the cover, name and count views of one album grid cell, so DirectoryAdapter looks them up
 * once per inflated view.
 */
package com.lorsanex.meitu.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class DirectoryViewHolder {
    final DirectoryAdapter adapter;

    DirectoryViewHolder(DirectoryAdapter directoryAdapter) {
        this.adapter =directoryAdapter;
    }

    ImageView cover;
    TextView name;
    TextView count;
}
