/*
 * Feeds a list view with one row per album. getView inflates the album_listview_item layout only
 * when no recycled view is passed in, and caches the row's child views in an AlbumViewHolder
 * stored as the view tag. Every call then rebinds all three widgets from the ImageGroup at that
 * position. The album list is kept by reference, so changes made to it show only after the adapter
 * is told to refresh.
 */
package com.lorsanex.meitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.ImageGroup;
import com.lorsanex.meitu.widget.RemoteImageView;

import java.util.List;

public final class AlbumListAdapter extends BaseAdapter {
    private Context context;
    private List<ImageGroup> albums;

    /**
     * Stores both arguments as given, without copying; getCount and getView read the caller's list
     * directly.
     */
    public AlbumListAdapter(Context context, List<ImageGroup> albums)
    {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public final int getCount()
    {
        return albums.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return albums.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are just row positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ImageGroup album = this.albums.get(position);
        AlbumViewHolder holder;

        // A null convertView means there is nothing to recycle, so the row is built and its views
        // looked up once; recycled rows reuse the holder from the tag.
        if (convertView == null) {
        	convertView = LayoutInflater.from(this.context).inflate(R.layout.album_listview_item, null);
        	holder = new AlbumViewHolder(this);
        	holder.cover = ((RemoteImageView)convertView.findViewById(R.id.album_cover));
        	holder.name = ((TextView)convertView.findViewById(R.id.album_name));
        	holder.size = ((TextView)convertView.findViewById(R.id.album_size));

        	convertView.setTag(holder);
        }
        else {
        	holder = (AlbumViewHolder)convertView.getTag();
        }

        // The default image is set on every bind, including recycled rows, before the new path is
        // loaded.
        holder.cover.setDefaultImage(R.drawable.ic_launcher);
        // The cover is the album's first path, so each album must hold at least one path or
        // List.get throws.
        holder.cover.setImagePath(album.paths.get(0));
        holder.name.setText(album.name);
        holder.size.setText(String.valueOf(album.count));

        return convertView;
    }
}
