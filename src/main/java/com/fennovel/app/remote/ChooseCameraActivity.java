/*
 * Lets the user pick a camera option and returns the pick to the caller as the activity result.
 * For JC450 devices it shows a channel list built by ChooseCameraAdapter. Otherwise it shows three
 * fixed rows (front, inward, both) with a check icon on the current choice. A row tap is refused
 * with a toast when the "hasFJc400sFlag" extra rules that option out; otherwise the check moves
 * and RESULT_OK is set with "checkedCamera" as "out", "in" or "inout". The activity stays open
 * after a pick, so the last accepted tap is the result returned when it closes.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.ChooseCameraAdapter;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功能描述：选择摄像头
 */
@ContentView(R.layout.activity_camera_setting)
public class ChooseCameraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are bound from activity_camera_setting by the xUtils ViewInject annotation; the
     * three *_iv icons mark which fixed row is selected.
     */
    @ViewInject(R.id.front_camera_layout)
    RelativeLayout mFrontCameraLayout;
    @ViewInject(R.id.inward_camera_layout)
    RelativeLayout mInwardCameraLayout;
    @ViewInject(R.id.front_inward_camera_layout)
    RelativeLayout mFrontAndInwardCameraLayout;

    @ViewInject(R.id.front_camera_text)
    TextView mFrontCameraText;
    @ViewInject(R.id.inward_camera_text)
    TextView mInwardCameraText;
    @ViewInject(R.id.front_inward_camera_text)
    TextView mFrontAndInwardCameraText;

    @ViewInject(R.id.front_camera_iv)
    ImageView mFrontCameraIv;
    @ViewInject(R.id.inward_camera_iv)
    ImageView mInwardCameraIv;
    @ViewInject(R.id.front_inward_camera_iv)
    ImageView mFrontAndInwardCameraIv;
    @ViewInject(R.id.channelOther)
    LinearLayout channelOther;
    @ViewInject(R.id.channelRecyclerView)
    RecyclerView mChannelRecyclerView;
    /**
     * position is used only by the JC450 channel list, and mDefaultCamera only sets the icons at
     * start-up.
     */
    private ChooseCameraAdapter channelAdapter;
    private String mDefaultCamera;
    private String mHasFJc400sFlag;
    private boolean isJC450;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads the intent extras and then decides which group of views is shown.
        initData();
    }

    private void initData() {
        mFrontCameraText.setText(mLanguageUtil.getString("remote_video_external_camera"));
        mInwardCameraText.setText(mLanguageUtil.getString("remote_video_internal_camera"));
        // The combined row's label joins the two camera labels with "+".
        mFrontAndInwardCameraText.setText(mLanguageUtil.getString("remote_video_external_camera") + "+" + mLanguageUtil.getString("remote_video_internal_camera"));
        mDefaultCamera = getIntent().getStringExtra("camera");
        mHasFJc400sFlag = getIntent().getStringExtra("hasFJc400sFlag");
        // getExtras() is dereferenced directly, so the launching intent must carry extras; missing
        // isJC450 or position values read as false and 0.
        isJC450 = getIntent().getExtras().getBoolean("isJC450");
        position = getIntent().getExtras().getInt("position");
        if (isJC450) {
            // On JC450 the three fixed rows are hidden and the list is shown instead, seeded with
            // the position passed by the caller.
            channelAdapter = new ChooseCameraAdapter(5, position);
            mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mChannelRecyclerView.setAdapter(channelAdapter);
            channelOther.setVisibility(View.GONE);
            mChannelRecyclerView.setVisibility(View.VISIBLE);
        } else {
            channelOther.setVisibility(View.VISIBLE);
            mChannelRecyclerView.setVisibility(View.GONE);
            // Any value other than "in", "out" or "inout", including null, leaves the three icons
            // as the layout defines them.
            if ("inout".equals(mDefaultCamera)) {
                mFrontCameraIv.setVisibility(View.GONE);
                mInwardCameraIv.setVisibility(View.GONE);
                mFrontAndInwardCameraIv.setVisibility(View.VISIBLE);
            } else if ("out".equals(mDefaultCamera)) {
                mFrontCameraIv.setVisibility(View.VISIBLE);
                mInwardCameraIv.setVisibility(View.GONE);
                mFrontAndInwardCameraIv.setVisibility(View.GONE);
            } else if ("in".equals(mDefaultCamera)) {
                mFrontCameraIv.setVisibility(View.GONE);
                mInwardCameraIv.setVisibility(View.VISIBLE);
                mFrontAndInwardCameraIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("setting_video_camera_text"));
        getNavigation().setShowBackButton(false);
    }

    /**
     * The xUtils OnClick annotation binds the three rows to this method. An accepted tap shows the
     * check only on the chosen row and sets the result without finishing the activity.
     */
    @OnClick({R.id.front_camera_layout, R.id.front_inward_camera_layout, R.id.inward_camera_layout})
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.front_camera_layout:
                // A flag of "1" refuses the front-only and the combined choices. No result is set
                // in that case, so the earlier result stands, which is RESULT_CANCELED if nothing
                // was picked yet.
                if ("1".equals(mHasFJc400sFlag)) {
                    ToastUtil.showToast(this, mLanguageUtil.getString("setting_camera_support_not_Inward"));
                } else {
                    mFrontCameraIv.setVisibility(View.VISIBLE);
                    mInwardCameraIv.setVisibility(View.GONE);
                    mFrontAndInwardCameraIv.setVisibility(View.GONE);
                    intent.putExtra("checkedCamera", "out");
                    setResult(RESULT_OK, intent);
                }
                break;
            case R.id.inward_camera_layout:
                // A flag of "2" refuses the inward-only and the combined choices in the same way.
                if ("2".equals(mHasFJc400sFlag)) {
                    ToastUtil.showToast(this, mLanguageUtil.getString("setting_camera_support_not_front"));
                } else {
                    mFrontCameraIv.setVisibility(View.GONE);
                    mInwardCameraIv.setVisibility(View.VISIBLE);
                    mFrontAndInwardCameraIv.setVisibility(View.GONE);
                    intent.putExtra("checkedCamera", "in");
                    setResult(RESULT_OK, intent);
                }

                break;
            case R.id.front_inward_camera_layout:
                // The combined choice is refused by either flag, each with its own message, so it
                // is accepted only when the flag is neither "1" nor "2".
                if ("1".equals(mHasFJc400sFlag)) {
                    ToastUtil.showToast(this, mLanguageUtil.getString("setting_camera_support_not_Inward"));
                } else if ("2".equals(mHasFJc400sFlag)) {
                    ToastUtil.showToast(this, mLanguageUtil.getString("setting_camera_support_not_front"));
                } else {
                    mFrontCameraIv.setVisibility(View.GONE);
                    mInwardCameraIv.setVisibility(View.GONE);
                    mFrontAndInwardCameraIv.setVisibility(View.VISIBLE);
                    intent.putExtra("checkedCamera", "inout");
                    setResult(RESULT_OK, intent);
                }
                break;
        }
    }
}
