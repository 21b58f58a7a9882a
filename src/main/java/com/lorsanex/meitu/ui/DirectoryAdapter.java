/*
 * Backs ChoosePhotoActivity's album grid. Each cell shows one ImageGroup from the activity's
 * albumList: its thumbnail, the last path segment of its name and its image count. Tapping the
 * cover hands that album's paths to setPictureList. The list is read live from the activity, so
 * whoever changes it must call notifyDataSetChanged, as PhotoHandler does.
 */
package com.lorsanex.meitu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.ImageGroup;

final class DirectoryAdapter extends BaseAdapter {

    final ChoosePhotoActivity activity;
    /**
     * 显示相册列表的上下文环境对象引用
     */
    private Context context;

    /**
     * @param context 上下文环境对象引用
     */
    public DirectoryAdapter(ChoosePhotoActivity choosePhotoActivity, Context context) {
        this.activity = choosePhotoActivity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return activity.albumList.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.albumList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Item ids are just positions, so an album's id changes if albums are inserted before it.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder = null;
        // A cell's children are looked up only when it is first inflated. Recycled cells get them
        // back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_grid_item_directory,
                    null);
            holder = new DirectoryViewHolder(this);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.choosed_gv_item_directory_iv);
            holder.name = (TextView) convertView.findViewById(R.id.choosed_gv_item_directory_tv);
            holder.count = (TextView) convertView.findViewById(R.id.choosed_gv_item_directory_num);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }
        ImageGroup album = activity.albumList.get(position);
        // A new listener is bound each time, because a recycled cell may now show a different
        // album.
        holder.cover.setOnClickListener(new DirectoryClickListener(this,album));
        holder.cover.setImageDrawable(album.thumbnail);
        
        final String name = album.name;
        // For example, "/sdcard/DCIM/Camera" becomes "Camera". A name with no slash gives
        // lastIndexOf -1, so the whole name is kept, and a name ending in a slash gives an empty
        // label.
        final String shortName = name.substring(name.lastIndexOf("/") + 1, name.length());
        holder.name.setText(shortName);
        holder.count.setText("（" + album.count + "）");

        return convertView;
    }

}
