/*
 * Fills FrameFragment's horizontal grid with one icon per entry of FilterIconIds.ids. A tapped
 * icon's position goes through FrameClickListener to showFrame, which uses it as an index into the
 * fragment's frameNames, so icons map to frames by order alone.
 */
package com.lorsanex.meitu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.FilterIconIds;

final class FrameAdapter extends BaseAdapter {
	
	final FrameFragment fragment;
	
    public FrameAdapter(FrameFragment frameFragment) {
		fragment = frameFragment;
	}
	/**
	 * The order of these icon resource ids sets the position passed to showFrame.
	 */
	private int[] frameIcons = FilterIconIds.ids;

    @Override
    public final int getCount() {
        return frameIcons.length ;
    }

    @Override
    public final Object getItem(int position) {
     
            return frameIcons[position];
     
    }

    @Override
    public final long getItemId(int position) {
      
            // The resource id doubles as the item id, which keeps ids stable across rebinds as
            // long as the icons are distinct.
            return frameIcons[position];
  
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FrameViewHolder holder = null;

        // A new cell is inflated and its icon looked up once; recycled cells take the holder from
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.view_grid_item_iv, null);

            holder = new FrameViewHolder(this);

            holder.icon = (ImageView) convertView.findViewById(R.id.view_gv_item_iv);

            convertView.setTag(holder);

        } else {
            holder = (FrameViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource((frameIcons[position]));
        // A new listener on every bind, so a recycled row applies the frame it now shows.
        holder.icon.setOnClickListener(new FrameClickListener(this, position));
        return convertView;
    }

}
