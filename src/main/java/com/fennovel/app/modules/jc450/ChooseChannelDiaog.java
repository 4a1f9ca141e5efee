/*
 * Shows a bottom-anchored dialog listing camera channels in a RecyclerView with one marked as
 * selected. Callers set the device type, the current channel or a ChannelBean, the orientation
 * flag and the click listener before the view is built, because initView reads them only once.
 * initView asks DeviceUtils for the channel count of that type and gives the adapter a zero-based
 * selected index. Tapping the root layout dismisses the dialog.
 */
package com.fennovel.app.modules.jc450;

import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.modules.message.adapter.ChannelAdapter;
import com.fennovel.app.modules.message.adapter.ChannelBean;
import com.fennovel.app.views.dialog.JMBaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ChooseChannelDiaog extends JMBaseDialogFragment {

    /**
     * One-based channel number, used for the selection only when no ChannelBean has been set.
     */
    private int jc450Channel;

    /**
     * The listener is handed to the adapter in initView, so setting it after the view exists does
     * not reach the adapter.
     */
    public void setOnChanelItemClickListener(ChannelAdapter.OnChanelItemClickListener onChanelItemClickListener) {
        this.onChanelItemClickListener = onChanelItemClickListener;
    }

    private ChannelAdapter.OnChanelItemClickListener onChanelItemClickListener;

    public ChooseChannelDiaog() {
        super();
    }

    public void setJc450Channel(int jc450Channel) {
        this.jc450Channel = jc450Channel;
    }

    public void setMcType(String mcType) {
        this.mcType = mcType;
    }

    private String mcType;

    private ChannelBean channelBean;

    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    public ChooseChannelDiaog(FragmentActivity baseActivity) {
        super(baseActivity);
    }


    @Override
    public int bindLayout() {
        // isLand starts true, so the black layout is used unless setLand(false) is called first.
        return isLand ? R.layout.dialog_choose_channel_black : R.layout.dialog_choose_channel;
    }

    private boolean isLand = true;

    public void setLand(boolean land) {
        isLand = land;
    }

    private RecyclerView mChannelRecyclerView;
    private ChannelAdapter channelAdapter;

    @Override
    public void initView(JMBaseDialogFragment jmBaseDialogFragment, View view) {
        mChannelRecyclerView = view.findViewById(R.id.channelRecyclerView);

        // A set ChannelBean takes precedence over jc450Channel; both are one-based, so channel 3
        // becomes selected index 2.
        channelAdapter = new ChannelAdapter(DeviceUtils.getJC450CameraNum(mcType)
            , ((channelBean == null ? jc450Channel : channelBean.num) - 1)
            , isLand);
        channelAdapter.setOnChanelItemClickListener(onChanelItemClickListener);
        mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mChannelRecyclerView.setAdapter(channelAdapter);

        view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Builds one bean per channel, numbered from 1, and flags the one whose zero-based position
     * equals selectedIndex; channel 3 with selectedIndex 1 gives numbers 1, 2, 3 with the second
     * selected.
     */
    public List<ChannelBean> getChannelBeanArrs(int channel, int selectedIndex) {
        List<ChannelBean> channelBeans = new ArrayList<>();
        for (int i = 0; i < channel; i++) {
            channelBeans.add(new ChannelBean(i == selectedIndex, i + 1));
        }
        return channelBeans;
    }

    @Override
    public void setWindowStyle(Window window) {
        //底部弹出
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }
}
