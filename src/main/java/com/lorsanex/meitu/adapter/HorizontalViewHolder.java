package com.lorsanex.meitu.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one strip item. The edge background marks the selected item.
 */
final class HorizontalViewHolder
{
    final HorizontalFilterAdapter adapter;
    ImageView edge;
    ImageView image;
    TextView label;

    private HorizontalViewHolder(HorizontalFilterAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; this only forwards to the private constructor.
     */
    HorizontalViewHolder(HorizontalFilterAdapter adapter, byte unused)
    {
        this(adapter);
    }
}
