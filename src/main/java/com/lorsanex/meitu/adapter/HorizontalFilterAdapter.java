/*
 * Base adapter for a horizontal strip of filter choices. The parallel lists titles and icons hold
 * the label and drawable id for each position, and subclasses fill them. getView recycles rows
 * through a HorizontalViewHolder kept in the view tag. It draws the item at index selected with
 * the selected edge background and every other item with the plain one.
 */
package com.lorsanex.meitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsanex.meitu.R;

import java.util.ArrayList;

public class HorizontalFilterAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;

    /**
     * Parallel to icons: entry i of each list describes item i, and getCount follows this list
     * only.
     */
    protected ArrayList<String> titles = new ArrayList<String>();
    protected ArrayList<Integer> icons = new ArrayList<Integer>();

    /**
     * Starts at 0, so the first item is highlighted until setSelected is called.
     */
    protected int selected = 0;

    public HorizontalFilterAdapter(Context context)
    {
        this.inflater = LayoutInflater.from(context);
    }

	/**
	 * Only records the index; the strip repaints once the adapter is refreshed and getView runs
	 * again.
	 */
	public final void setSelected(int position)
    {
        selected = position;
    }

    @Override
    public int getCount()
    {
        return this.titles.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Items carry no object, so callers must use the position itself.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	HorizontalViewHolder holder;

    	// Out-of-range positions return convertView unchanged, which may be null.
    	if ((this.titles == null) || (position >= this.titles.size()))
    		return convertView;

    	if (convertView == null) {
    		convertView = this.inflater.inflate(R.layout.horizontal_grid_item, null);
            holder = new HorizontalViewHolder(this);
    		holder.image = ((ImageView)convertView.findViewById(R.id.horizontal_grid_image));
    		holder.edge = ((ImageView)convertView.findViewById(R.id.horizontal_grid_image_edge));
            holder.label = ((TextView)convertView.findViewById(R.id.horizontal_grid_text));
            convertView.setTag(holder);
    	}
    	else {
            holder = (HorizontalViewHolder)convertView.getTag();
        }

	    holder.label.setText(this.titles.get(position));
	    // icons must have at least as many entries as titles, or this get throws.
	    holder.image.setImageResource(this.icons.get(position));
	    // Both branches set a background, so a recycled row never keeps an old highlight.
	    if (position == this.selected)
	        holder.edge.setBackgroundResource(R.drawable.bg_image_filter_sel);
	    else
	        holder.edge.setBackgroundResource(R.drawable.un_bg_image_filter_sel);

        return convertView;
    }
}
