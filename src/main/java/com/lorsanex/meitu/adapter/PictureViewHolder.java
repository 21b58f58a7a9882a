/*
 * Public holder, stored as the tag of each grid cell, for that cell's image and selection cover.
 */
package com.lorsanex.meitu.adapter;

import android.view.View;

import com.lorsanex.meitu.widget.RemoteImageView;

public final class PictureViewHolder
{
    public RemoteImageView image;
    public View selectedCover;
}
