package com.fennovel.app.remote.transform;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * A row holder that knows the position it is bound to.
 */
public class JMBaseViewHolder extends BaseViewHolder {

    private int selPosition;

    public JMBaseViewHolder(View view) {
        super(view);
    }

    public int getSelPosition() {
        return selPosition;
    }

    /**
     * Package-private: JMPositionBaseAdapter sets it while binding.
     */
    void setSelPosition(int position) {
        selPosition = position;
    }
}
