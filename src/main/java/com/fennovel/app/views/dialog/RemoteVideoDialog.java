/*
 * Bottom dialog for starting a remote video recording. The user picks a length from MIN to MAX
 * seconds on a SignSeekBar and a camera: internal or external, or a numbered channel from a list
 * when videoType is 4. A confirm tap is reported through OnRemoteVideoClickListener with no
 * arguments. The caller therefore reads the choices back with getProgress, getInteriorTvCheck and
 * getCameraNum, which return defaults before initView has run. DeviceUtils model checks fix the
 * length for JC181, hide the bar for JC450 and size the channel list. mHasFJc400sFlag sets the
 * first camera choice and blocks one of the two cameras.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.modules.message.adapter.ChannelAdapter;
import com.fennovel.app.modules.message.adapter.ChannelBean;
import com.fennovel.app.views.seekbar.SignSeekBar;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RemoteVideoDialog extends JMBaseDialogFragment {

  

    /**
     * Invoked only from the affirm button, and skipped when null.
     */
    private OnRemoteVideoClickListener listener;
    private SignSeekBar mTimeSb;
    private CheckBox mInteriorTv;
    /**
     * Press-state markers shown beside whichever camera checkbox is selected.
     */
    private ImageView internal_press;
    private ImageView external_press;
    private CheckBox external;
    /**
     * MIN and MAX bound the seek bar, and the eight labels in labels must match MAX - MIN + 1 steps.
     */
    private final int MIN = 3;//最小值
    private final int MAX = 10; //最大值
    /**
     * Labels drawn under the bar; index 0 belongs to MIN and the last to MAX.
     */
    private String[] labels = new String[]{"3s", "4s", "5s", "6s", "7s", "8s", "9s", "10s"};
    private LinearLayout channelOther;
    private LinearLayout channelOther1;
    private String mMcType;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    private int videoType;
    /**
     * "1" preselects the internal camera and refuses external taps; "2" refuses internal taps; any
     * other value preselects external.
     */
    private String mHasFJc400sFlag;
    @ViewInject(R.id.channelRecyclerView)
    private RecyclerView mChannelRecyclerView;
    private ChannelAdapter channelAdapter;

    public RemoteVideoDialog() {
    }

    /**
     * Arguments are only stored here; initView and the getters consume them.
     */
    public RemoteVideoDialog(FragmentActivity activity, String modelType, int videoType, String hasFJc400sFlag, OnRemoteVideoClickListener listener) {
        super(activity);
        this.listener = listener;
        mMcType = modelType;
        this.videoType = videoType;
        this.mHasFJc400sFlag = hasFJc400sFlag;
    }

    /**
     * 获取拍摄间隔时间
     */
    public int getProgress() {
        // Recording length in seconds; returns MIN (3) before the seek bar is bound.
        return mTimeSb == null ? MIN : mTimeSb.getProgress();
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int bindLayout() {
        return R.layout.record_video_operation_dailog;
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        mTimeSb = view.findViewById(R.id.time_sb);
        mInteriorTv = view.findViewById(R.id.internal_camera);
        external = view.findViewById(R.id.external_camera);
        Button affirm = view.findViewById(R.id.affirm);
        Button cancel = view.findViewById(R.id.cancel);
        external_press = view.findViewById(R.id.external_camera_press);
        internal_press = view.findViewById(R.id.internal_camera_press);
        mChannelRecyclerView = view.findViewById(R.id.channelRecyclerView);
        channelOther = view.findViewById(R.id.channelOther);
        channelOther1 = view.findViewById(R.id.channelOther1);
        // sectionCount(MAX - MIN) gives 7 sections, one per second from 3 to 10, so each of the 8
        // labels sits on a step; progress starts at MIN.
        mTimeSb.getConfigBuilder().min(MIN).max(MAX).progress(MIN).sectionCount(MAX - MIN).thumbColor(ContextCompat.getColor(getActivity(), R.color.common_white))
                .sectionTextColor(ContextCompat.getColor(getActivity(), R.color.common_text_color)).sectionTextSize(16)
                .setUnit("")
                .bottomSidesLabels(labels)
                .sectionTextPosition(2).build();
        //JC181 录像时间固定10秒，且不可改变
        if (DeviceUtils.isJC181Device(mMcType)) {
            // Pins the length at MAX (10 s) and locks the bar, so getProgress returns 10 for this
            // model.
            mTimeSb.setProgress(MAX);
            mTimeSb.setEnabled(false);
        }
        if (DeviceUtils.isJC450(mMcType)) {
            // The bar is only hidden, so getProgress still returns its value (MIN unless changed).
            mTimeSb.setVisibility(View.GONE);
        } else {
            mTimeSb.setVisibility(View.VISIBLE);
        }
        //兼容是否有FJC400s这个设备
        if (!TextUtils.isEmpty(mHasFJc400sFlag) && "1".equals(mHasFJc400sFlag)) {
            setCameraBackground(true);
        } else {
            setCameraBackground(false);
        }
        affirm.setText(mLanguageUtil.getString("common_ok"));
        cancel.setText(mLanguageUtil.getString("common_cancel_text"));
        setOnClick(mInteriorTv, v -> {
            // With flag "2" the tap shows a toast and the internal camera is not selected.
            if ("2".equals(mHasFJc400sFlag)) {
                ToastUtil.showToast(getContext(), mLanguageUtil.getString("setting_camera_support_not_front"));
                return;
            }
            setCameraBackground(true);
        });
        if (isVideoType4()) {
            //四路视频
            channelAdapter = new ChannelAdapter(DeviceUtils.getJC450CameraNum(mMcType));
            mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mChannelRecyclerView.setAdapter(channelAdapter);
            channelOther.setVisibility(View.GONE);
            channelOther1.setVisibility(View.GONE);
            mChannelRecyclerView.setVisibility(View.VISIBLE);
        } else {
            channelOther.setVisibility(View.VISIBLE);
            channelOther1.setVisibility(View.VISIBLE);
            mChannelRecyclerView.setVisibility(View.GONE);
        }
        setOnClick(external, v -> {
            if ("1".equals(mHasFJc400sFlag)) {
                ToastUtil.showToast(getContext(), mLanguageUtil.getString("setting_camera_support_not_Inward"));
                return;
            }
            setCameraBackground(false);
        });
        // Cancel closes the dialog without notifying the listener.
        setOnClick(cancel, v -> dismiss());
        setOnClick(affirm, v -> {
            // Dismiss happens before the callback; the views stay referenced, so the getters still
            // return the user's choices.
            dismiss();
            if (listener != null) {
                listener.onRemoteVideoClick();
            }
        });
    }

    /**
     * Keeps the two camera checkboxes mutually exclusive and swaps their normal and pressed
     * drawables; does nothing until initView has bound the views.
     */
    private void setCameraBackground(boolean isInternal) {
        if (mInteriorTv != null && external != null && internal_press != null) {
            if (isInternal) {//内置
                mInteriorTv.setChecked(true);
                external.setChecked(false);
                mInteriorTv.setBackgroundResource(R.drawable.inward_camera_press);
                internal_press.setVisibility(View.VISIBLE);
                external.setBackgroundResource(R.drawable.external_camera_normal);
                external_press.setVisibility(View.GONE);
            } else {
                mInteriorTv.setChecked(false);
                external.setChecked(true);
                external.setBackgroundResource(R.drawable.external_camera_press);
                external_press.setVisibility(View.VISIBLE);
                mInteriorTv.setBackgroundResource(R.drawable.inward_camera_normal);
                internal_press.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return 是否选中内置摄像头
     */
    public boolean getInteriorTvCheck() {
        // Before the views exist, this follows the same rule initView applies: true only for flag
        // "1".
        return mInteriorTv == null ? (!TextUtils.isEmpty(mHasFJc400sFlag) && "1".equals(mHasFJc400sFlag)) : mInteriorTv.isChecked();
    }

    /**
     * 摄像头编号
     */
    public String getCameraNum() {
        if (isVideoType4()) {
            // "1" when no adapter exists or nothing is selected; otherwise the selected bean's num
            // as text.
            return channelAdapter == null ? "1" : channelAdapter.getSelBean() == null ? "1" : String.valueOf(channelAdapter.getSelBean().num);
        } else {
            return "1";
        }
    }


    private boolean isVideoType4() {
        return videoType == 4;
    }


    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    /**
     * Fired after affirm has dismissed the dialog.
     */
    public interface OnRemoteVideoClickListener {
        /**
         * 点击远程视频
         */
        void onRemoteVideoClick();
    }

}
