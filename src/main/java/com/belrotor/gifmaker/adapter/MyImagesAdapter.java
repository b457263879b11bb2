/*
 * Shows image thumbnails in a grid and marks the selected ones. Each row is a FrameLayout holding
 * an image and an overlay view, both sized to the square edge given by setLayoutParams. A selected
 * ImageInfo gets a half-transparent overlay and a check drawable as the frame's foreground. Row
 * views are reused through a ViewHolder kept in the view tag.
 */
package com.belrotor.gifmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belrotor.gifmaker.model.ImageInfo;
import com.bumptech.glide.Glide;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

import java.util.ArrayList;

public class MyImagesAdapter extends BaseAdapter {


    protected LayoutInflater layoutInflater;
    protected ArrayList<ImageInfo> arrayList;
    protected int size;
    protected Context context;

    public MyImagesAdapter(Context mContext, ArrayList<ImageInfo> array) {

        layoutInflater = LayoutInflater.from(mContext);
        this.arrayList = array;
        context = mContext;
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

    /**
     * Until this is called, size is 0, which gives each image and overlay zero width and height.
     */
    public void setLayoutParams(int size) {
        this.size = size;
    }

    /**
     * Afterwards getCount and getView read a null list, so call this only once the grid no longer
     * uses the adapter.
     */
    public void releaseResources() {
        arrayList = null;
        context = null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.myimage_gridrow, null);

            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image_view_image_select);
            viewHolder.view = convertView.findViewById(R.id.view_alpha);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.imageView.getLayoutParams().width = size;
        viewHolder.imageView.getLayoutParams().height = size;
        viewHolder.view.getLayoutParams().width = size;
        viewHolder.view.getLayoutParams().height = size;
        // Both branches set the overlay and the foreground, because a recycled row may carry the
        // selection marks of the image it showed before. The cast requires the row layout's root
        // to be a FrameLayout.
        if (arrayList.get(position).isSelected) {
            viewHolder.view.setAlpha(0.5f);
            ((FrameLayout) convertView).setForeground(context.getResources().getDrawable(R.drawable.ic_btn_done));
        } else {
            viewHolder.view.setAlpha(0.0f);
            ((FrameLayout) convertView).setForeground(null);
        }

        // Clearing first cancels any load still running for this recycled view, so an earlier
        // image can't arrive after the new one.
        Glide.clear(viewHolder.imageView);

        Glide.with(context).load(arrayList.get(position).getImagePath()).
                placeholder(R.drawable.video_place_holder).
                into(viewHolder.imageView);


        return convertView;
    }


    private static class ViewHolder {
        public ImageView imageView;
        public View view;
    }

}
