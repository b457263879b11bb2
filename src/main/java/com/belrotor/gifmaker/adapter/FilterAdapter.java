/*
 * Feeds a list of filter effects into a grid or list, each effect given as a drawable resource id.
 * Every row shows the same source bitmap as a backdrop, with the effect image loaded over it by
 * Glide. The row whose position equals ConstantFlag.selectedEffect gets a highlighted background.
 * Row views are reused through a ViewHolder kept in the view tag.
 */
package com.belrotor.gifmaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrotor.gifmaker.utils.ConstantFlag;
import com.bumptech.glide.Glide;
import com.calsaro.gifmaker.gifcreater.gifcollection.R;

public class FilterAdapter extends BaseAdapter {

    Context context;
    int height;
    int width;
    Bitmap bitmap;
    Integer[] data;

    /**
     * data holds the drawable resource ids, one per row, and every row displays this single bitmap
     * as its thumbnail.
     */
    public FilterAdapter(Activity mContext, Integer[] mArray, final int height, final int width, Bitmap mBitmap) {
        this.context = mContext;
        this.data = mArray;
        this.height = height;
        this.width = width;
        this.bitmap = mBitmap;
    }

    @Override
    public int getCount() {
        return this.data.length;
    }

    @Override
    public Object getItem(int position) {
        return this.data[position];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.filter_single_view, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.glitchImage = view.findViewById(R.id.glitch);
            viewHolder.thumbnailImg = view.findViewById(R.id.thumbnail_view);
            viewHolder. thumbnailImg.setVisibility(View.VISIBLE);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.thumbnailImg.setImageBitmap(this.bitmap);

        // Both images become squares a fifth of the given width, so a width of 1080 gives 216 by
        // 216 pixels.
        viewHolder.glitchImage.getLayoutParams().height = (int) (this.width * 0.2);
        viewHolder.glitchImage.getLayoutParams().width = (int) (this.width * 0.2);

        viewHolder.thumbnailImg.getLayoutParams().height = (int) (this.width * 0.2);
        viewHolder.thumbnailImg.getLayoutParams().width = (int) (this.width * 0.2);


        // Glide loads the resource id and shows white while it loads or if the load fails.
        Glide.with(context).
                load(data[position]).error(R.color.white).
                placeholder(R.color.white).into(viewHolder.glitchImage);


        // Both branches are needed because a recycled view may still carry the highlight from the
        // row it showed before.
        if (ConstantFlag.selectedEffect == position){
            viewHolder.thumbnailImg.setBackgroundColor(context.getResources().getColor(R.color.menu_bg));
        }else {
            viewHolder.thumbnailImg.setBackgroundColor(Color.TRANSPARENT);
        }


        return view;

    }

    class ViewHolder {
        ImageView glitchImage;
        ImageView thumbnailImg;

    }

}
