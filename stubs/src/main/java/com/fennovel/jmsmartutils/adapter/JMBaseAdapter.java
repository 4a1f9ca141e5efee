/*
 * Stand-in for the maker's jmsmartutils library (not served): its list adapter, a
 * BaseRecyclerViewAdapterHelper BaseQuickAdapter.
 */
package com.fennovel.jmsmartutils.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class JMBaseAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public JMBaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
