/*
 * Lists audio tracks from MusicInfo items and passes a tapped item to a SingleCallback. Each row
 * shows album art, title and album name. Album art comes from the media store's album art URI for
 * the item's album id, loaded by Glide with a default icon as placeholder. Row views are reused
 * through a ViewHolder stored in the view tag.
 */
package com.belrotor.gifmaker.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotor.gifmaker.listener.SingleCallback;
import com.belrotor.gifmaker.model.MusicInfo;
import com.bumptech.glide.Glide;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {


    protected ArrayList<MusicInfo> arrayList;
    /**
     * Must be set through setItemClickCallback before any row is tapped, because the click handler
     * calls it without a null check.
     */
    public SingleCallback<Boolean, MusicInfo, Integer> mSingleCallback;
    protected Activity context;
    protected LayoutInflater layoutInflater;
    private Typeface typeface;

    public MusicAdapter(Activity activity, ArrayList<MusicInfo> list) {
        this.arrayList = list;
        this.context = activity;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.music_gridrow, null);
            // The font is loaded only when a new row is inflated and is kept in the shared field,
            // so recycled rows reuse the last one loaded.
            this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/aftaserifthin.otf");
            viewHolder = new ViewHolder();
            viewHolder.audioThumb = convertView.findViewById(R.id.autioThumb);
            viewHolder.audioTitle = convertView.findViewById(R.id.row_title);
            viewHolder.audioAlbum = convertView.findViewById(R.id.row_album);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        long albumId = arrayList.get(position).getAlbumid();
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

        Glide.with(context).load(albumArtUri).
                placeholder(R.drawable.ic_default_art).
                into(viewHolder.audioThumb);
        viewHolder.audioTitle.setText(arrayList.get(position).getAudioname());
        viewHolder.audioTitle.setTypeface(this.typeface);
        viewHolder.audioAlbum.setText(arrayList.get(position).getAlbum());
        viewHolder.audioAlbum.setTypeface(this.typeface);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports true, the tapped item and its position, with the listener set again on
                // every bind so a recycled row reports its current item.
                mSingleCallback.onSingleCallback(true, arrayList.get(position), position);
            }
        });


        return convertView;
    }


    /**
     * Takes a raw SingleCallback, so its generic types are not checked at this call.
     */
    public void setItemClickCallback(final SingleCallback mSingleCallback) {
        this.mSingleCallback = mSingleCallback;
    }

    private static class ViewHolder {
        public TextView audioAlbum;
        public ImageView audioThumb;
        public TextView audioTitle;

    }
}
