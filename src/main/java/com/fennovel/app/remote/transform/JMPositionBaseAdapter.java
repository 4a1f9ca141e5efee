package com.fennovel.app.remote.transform;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * A list adapter whose rows are told their position before they are filled.
 */
public abstract class JMPositionBaseAdapter<T, VH extends JMBaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public JMPositionBaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Set before super fills the row, so the fill code already sees it. Headers are
        // subtracted, so the first data row is 0.
        holder.setSelPosition(position - getHeaderLayoutCount());
        super.onBindViewHolder(holder, position);
    }
}
