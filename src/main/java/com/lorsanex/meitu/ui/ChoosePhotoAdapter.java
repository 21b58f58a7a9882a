/*
 * Feeds a list widget with one row per path in the activity's chosenPictures list, each showing a
 * thumbnail and a delete mark. Rows are recycled through a holder kept in the view's tag. Decoded
 * bitmaps are cached here by path and also appended to the activity's bitmaps list, so adapter and
 * activity share both lists.
 */
package com.lorsanex.meitu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorsanex.meitu.R;
import com.lorsanex.meitu.update.BitmapUtil;

import java.util.HashMap;

final class ChoosePhotoAdapter extends BaseAdapter
{
    final ChoosePhotoActivity activity;
    private Context context;
    /**
     * Keyed by file path; no entry is removed in this class, so a path that shows up again reuses
     * its first bitmap.
     */
    private HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();

    public ChoosePhotoAdapter(ChoosePhotoActivity activity, Context ctx)
    {
        super();
        this.activity = activity;
        this.context = ctx;
    }

    @Override
    public final int getCount() { return this.activity.chosenPictures.size(); }

    @Override
    public final Object getItem(int position) { return this.activity.chosenPictures.get(position); }

    @Override
    public final long getItemId(int position) { return position; }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;
        // A null convertView means there is no recycled row: inflate one and store its holder in
        // the tag. Otherwise reuse the holder from the tag.
        if (convertView == null) {
            holder = new PhotoViewHolder(this.activity);
            convertView = LayoutInflater.from(this.context).inflate(R.layout.choosed_picture_list_item, null);
            holder.thumbnail = ((ImageView)convertView.findViewById(R.id.puzzle_activity_choosed_pictures_list_item_icon));
            holder.deleteMark = ((ImageView)convertView.findViewById(R.id.puzzle_activity_choosed_pictures_list_item_delete));
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder)convertView.getTag();
        }
        // Each chosen path is decoded and kept in bitmaps once, however often its row is bound.
        String path = (String)this.activity.chosenPictures.get(position);
        Bitmap bm = this.thumbnails.get(path);
        if (bm == null) {
            bm = BitmapUtil.decodeSampled(path, 16384);
            this.thumbnails.put(path, bm);
            // Only newly decoded bitmaps are appended, so each path adds exactly one entry to the
            // activity's bitmaps list.
            this.activity.bitmaps.add(bm);
        }

        holder.thumbnail.setImageBitmap(bm);
        // A fresh listener is set on every bind, so a recycled row carries its current position
        // and not the one it was first built for.
        holder.deleteMark.setOnClickListener(new SelectedPhotoRemover(this, position));
        return convertView;
    }
}
