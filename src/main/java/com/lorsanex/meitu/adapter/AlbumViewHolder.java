/*
 * Caches the cover, name and size views of an album row so that recycled rows skip findViewById.
 */
package com.lorsanex.meitu.adapter;

import android.widget.TextView;

import com.lorsanex.meitu.widget.RemoteImageView;

final class AlbumViewHolder
{
    final AlbumListAdapter adapter;
    RemoteImageView cover;
    TextView name;
    TextView size;

    AlbumViewHolder(AlbumListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
