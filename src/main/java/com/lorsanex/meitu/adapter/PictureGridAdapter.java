/*
 * Feeds a grid view with one image cell per path. Each cell loads its picture by path and shows a
 * cover view when that path is in the selected list. Both lists are shared with the caller, so
 * changing the selection and then refreshing the adapter redraws the covers.
 */
package com.lorsanex.meitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.widget.RemoteImageView;

import java.util.ArrayList;

public final class PictureGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> paths;
    private ArrayList<String> selected;

    /**
     * Keeps both lists by reference; paths decides the cell count and selectedPaths decides which
     * cells show the cover.
     */
    public PictureGridAdapter(Context context, ArrayList<String> paths, ArrayList<String> selectedPaths)
    {
        this.context = context;
        this.paths = paths;
        this.selected = selectedPaths;
    }

    @Override
    public final int getCount()
    {
        return this.paths.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.paths.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are positions, so the id of an image changes if paths is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored, so every call inflates and binds a new item. The tag holder is
        // not read back here; AlbumActivity reads it.
        View convert = LayoutInflater.from(this.context).inflate(R.layout.album_gridview_item, null);
        PictureViewHolder holder = new PictureViewHolder();

        holder.image = ((RemoteImageView)convert.findViewById(R.id.puzzle_activity_pictures_list_item_icon));
        holder.selectedCover = convert.findViewById(R.id.choose_state_cover);
        String path = this.paths.get(position);
        holder.image.setDefaultImage(R.drawable.ic_launcher);
        holder.image.setImagePath(path);
        convert.setTag(holder);

        // contains compares strings with equals, scanning the whole selected list for every cell,
        // so selection is by exact path.
        if (this.selected.contains(path))
            holder.selectedCover.setVisibility(View.VISIBLE);
        else
            holder.selectedCover.setVisibility(View.INVISIBLE);
        return convert;
    }
}
