package com.fennovel.app.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows keep a view holder: a new row is made by createItemView, given its
 * holder by createAndBindViewHolder, and every row shown is filled by bindDataToView.
 */
public abstract class BaseViewHolderAdapter<T, VH> extends BaseAdapter {
    protected Context mCtx;
    protected List<T> mDatas = new ArrayList<>();
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public BaseViewHolderAdapter(Context context, ImageHelper imageHelper) {
        mCtx = context;
    }

    public abstract View createItemView(LayoutInflater inflater, int index);

    public abstract VH createAndBindViewHolder(View convertView, int position);

    public abstract void bindDataToView(VH holder, T object, int position);

    /** Shows the list's entries as they are now. */
    public void setData(List<T> data) {
        // Keeps the caller's list itself, so later changes to it show at the next
        // notifyDataSetChanged. It must not be null, because getCount reads its size.
        mDatas = data;
        notifyDataSetChanged();
    }

    /** The entries shown, the list given to setData. */
    public List<T> getList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when entries are added or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // Rows are recycled whatever their position, so createItemView must give the same layout
        // for every index.
        if (convertView == null) {
            convertView = createItemView(LayoutInflater.from(mCtx), position);
            holder = createAndBindViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        // Every row shown is rebound, even a recycled one. bindDataToView must set each view it
        // uses, or old values stay visible.
        bindDataToView(holder, getItem(position), position);
        return convertView;
    }
}
