/*
 * Caches the edge, image and label views of a filter strip item for reuse across getView calls.
 */
package com.lorsanex.meitu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HorizontalViewHolder
{
    final HorizontalFilterAdapter adapter;
    ImageView edge;
    ImageView image;
    TextView label;

    HorizontalViewHolder(HorizontalFilterAdapter adapter)
    {
        this.adapter = adapter;
    }
}
