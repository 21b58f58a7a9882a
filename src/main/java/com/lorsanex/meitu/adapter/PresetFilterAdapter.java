/*
 * Fills the filter strip from the static name and icon arrays of FilterManager, one category at a
 * time. The constructor loads the style arrays, the same set as category 0. loadCategory empties
 * both lists and refills them for 0, 1 or 2. Any other value leaves the strip empty, so getCount
 * returns 0.
 */
package com.lorsanex.meitu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorsanex.meitu.filter2.FilterManager;

public final class PresetFilterAdapter extends HorizontalFilterAdapter {
    private FilterManager presets = null;

    /**
     * The FilterManager is only stored here; titles and icons come from its static arrays.
     */
    public PresetFilterAdapter(Context context, FilterManager filterManager)
    {
        super(context);
        this.presets = filterManager;
        // The names array sets the count, so each icons array must be at least as long as its
        // names array.
        for (int i = 0; i < FilterManager.styleNames.length; i++)
        {
            this.titles.add(FilterManager.styleNames[i]);
            this.icons.add(FilterManager.styleIcons[i]);
        }
    }

    /**
     * Does not reset selected or refresh the view; the caller has to call notifyDataSetChanged
     * after switching category.
     */
    public final void loadCategory(int category)
    {
        this.titles.clear();
        this.icons.clear();
        switch (category) {
        case 0:
        	for (int k = 0; k < FilterManager.styleNames.length; k++)
            {
                this.titles.add(FilterManager.styleNames[k]);
                this.icons.add(FilterManager.styleIcons[k]);
            }
        	break;
        case 1:
        	for (int j = 0; j < FilterManager.sketchNames.length; j++)
            {
                this.titles.add(FilterManager.sketchNames[j]);
                this.icons.add(FilterManager.sketchIcons[j]);
            }
        	break;
        case 2:
        	for (int i = 0; i < FilterManager.tvNames.length; i++)
            {
                this.titles.add(FilterManager.tvNames[i]);
                // The tv category pairs tvNames with videoIcons by index.
                this.icons.add(FilterManager.videoIcons[i]);
            }
        	break;
        default:
        	break;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        return super.getView(position, convertView, parent);
    }
}
