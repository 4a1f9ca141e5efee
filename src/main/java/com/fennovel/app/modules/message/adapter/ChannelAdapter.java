/*
 * Adapter for a single-choice list of channels numbered 1 to channelCount, each row showing a
 * localized label with its number and a check box. Every constructor ends in the four-argument
 * one, which replaces the given data with freshly built beans and marks the one at selIndex.
 * Tapping an unselected row selects it, clears the others and reports the bean to the optional
 * OnChanelItemClickListener. getSelBean returns the current choice.
 */
package com.fennovel.app.modules.message.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.jmsmartutils.adapter.JMBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 通道选择列表 adapter
 */
public class ChannelAdapter extends JMBaseAdapter<ChannelBean, BaseViewHolder> implements OnItemClickListener {
    private String showStr;
    /**
     * When true, convert also colors each row's text by its selection state.
     */
    private boolean isLand;

    public ChannelAdapter(int channelCount) {
        this(channelCount, 0);
    }

    public ChannelAdapter(int channelCount, int selIndex, boolean isLand) {
        // The layout is fixed here; setLand later changes only the text coloring.
        this(channelCount, isLand ? R.layout.item_channel_black : R.layout.item_channel, new ArrayList(), selIndex);
        this.isLand = isLand;
    }
    public void setLand(boolean isLand){
        this.isLand = isLand;
    }

    public ChannelAdapter(int channelCount, int selIndex) {
        this(channelCount, R.layout.item_channel, new ArrayList(), selIndex);
    }

    public ChannelAdapter(int channelCount, int layoutResId, List<ChannelBean> data) {
        this(channelCount, layoutResId, data, 0);
    }

    public ChannelAdapter(int channelCount, int layoutResId, List<ChannelBean> data, int selIndex) {
        super(layoutResId, data);
        List<ChannelBean> list = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) {
            // Numbers start at 1, so selIndex 2 marks channel 3. A selIndex outside 0 to
            // channelCount-1 leaves nothing selected.
            list.add(new ChannelBean(i == selIndex,i + 1));
        }
        // Replaces the list passed to super, so its contents are never shown.
        setList(list);
        showStr = LanguageUtil.getInstance().getString("choose_channel");
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelBean item) {
        helper.setText(R.id.fill_item_text, showStr + item.num);
        CheckBox cb = helper.getView(R.id.selCb);
        cb.setChecked(item.isSel);
        if(isLand){
            TextView tv = helper.getView(R.id.fill_item_text);
            tv.setTextColor(ContextCompat.getColor(getContext(),item.isSel ? R.color.blue_new : R.color.white_8));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Tapping the selected row does nothing, so taps can move the choice but not clear it.
        if (getData().get(position).isSel) return;
        //选择
        getData().get(position).isSel = !getData().get(position).isSel;
        notifyCheck(position);
        if (onChanelItemClickListener != null) onChanelItemClickListener.onChanelItem(getData().get(position));

    }

    public ChannelBean getSelBean() {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSel) {
                return getData().get(i);
            }
        }
        // Reached when nothing is selected, as after an out-of-range selIndex.
        return null;
    }

    private void notifyCheck(int index) {
        for (int i = 0; i < getData().size(); i++) {
            if (i != index) {
                getData().get(i).isSel = false;
            }
        }
        notifyDataSetChanged();
    }

    private OnChanelItemClickListener onChanelItemClickListener;

    public void setOnChanelItemClickListener(OnChanelItemClickListener onChanelItemClickListener) {
        this.onChanelItemClickListener = onChanelItemClickListener;
    }

    public interface OnChanelItemClickListener {
        void onChanelItem(ChannelBean item);
    }
}
