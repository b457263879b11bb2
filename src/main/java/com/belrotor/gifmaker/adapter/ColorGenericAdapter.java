/*
 * Base for grid adapters that are backed by an ArrayList and tied to a StickerView. It answers
 * count, item and id lookups from the list and leaves getView to subclasses, which can read the
 * shared activity, inflater, sticker view and size fields.
 */
package com.belrotor.gifmaker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

public abstract class ColorGenericAdapter<T> extends BaseAdapter {


    protected Activity activity;
    protected ArrayList<T> arrayList;
    protected LayoutInflater layoutInflater;
    protected StickerView mStickerView;

    protected int size;

    public ColorGenericAdapter(Activity activity, ArrayList<T> list, StickerView iStickerView) {
        this.arrayList = list;
        this.activity = activity;
        this.mStickerView = iStickerView;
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
    public T getItem(int position) {
        return arrayList.get(position);
    }

    /**
     * Only stores the value, and until it is called size stays 0.
     */
    public void setLayoutParams(int size){
        this.size=size;
    }

    /**
     * Afterwards getCount and getItem dereference a null list, so call this only once the adapter
     * is no longer displayed.
     */
    public void releaseResources()
    {
        arrayList=null;
        activity=null;
    }
}
