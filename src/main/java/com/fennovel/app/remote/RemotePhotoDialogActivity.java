/*
 * Shows a see-through dialog screen where the user picks a camera and sends the pick back to the
 * caller as the "dialogPosition" extra. The pick is either internal or external, or a numbered
 * channel from a list when the launch extras carry videoType 4. onCreate first runs initData,
 * which reads the launch extras and shows one of the two layouts, then sets the starting checkbox
 * state from the "hasFJc400sFlag" extra. Checkbox clicks go through setCameraBackground unless the
 * flag rules that camera out. Confirm returns RESULT_OK, while cancel or a touch above the content
 * returns RESULT_CANCELED.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.ChannelAdapter;
import com.fennovel.app.modules.message.adapter.ChannelBean;
import com.fennovel.app.views.seekbar.SignSeekBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_remotephoto_dialog)
public class RemotePhotoDialogActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
    @ViewInject(R.id.time_sb)
    private SignSeekBar time_sb;

    @ViewInject(R.id.all_layout)
    private RelativeLayout mAllLayout;

    @ViewInject(R.id.use_layout)
    private RelativeLayout mUseLayout;

    @ViewInject(R.id.internal_camera)
    private CheckBox mInternalCamera;

    @ViewInject(R.id.external_camera)
    private CheckBox mExternalCamera;

    @ViewInject(R.id.cancel)
    private Button mCancel;

    @ViewInject(R.id.affirm)
    private Button mAffirm;

    @ViewInject(R.id.internal_camera_press)
    private ImageView mInternalCameraPress;

    @ViewInject(R.id.external_camera_press)
    private ImageView mExternalCameraPress;

    @ViewInject(R.id.internal_camera_text)
    private TextView mInternalCameraText;
    @ViewInject(R.id.external_camera_text)
    private TextView mExternalCameraText;

    private boolean isJC450Video;

    @ViewInject(R.id.channelRecyclerView)
    RecyclerView mChannelRecyclerView;
    @ViewInject(R.id.channelOther)
    LinearLayout channelOther;
    @ViewInject(R.id.channelOther1)
    LinearLayout channelOther1;

    /**
     * The value "1" starts with internal checked and blocks external, and "2" blocks internal. Any
     * other value, null included, starts with external checked.
     */
    private  String mHasFJc400sFlag;
    private  String mcType;
    private  int position;
    private  int videoType;

    private ChannelAdapter channelAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ColorDrawable of 0 is fully transparent, so the caller's screen stays visible behind
        // the dialog layout.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // This must run before the flag check below, because it is what fills mHasFJc400sFlag from
        // the extras.
        initData();
        // onTouch decides from the touch position whether the press falls outside the dialog
        // content.
        mAllLayout.setOnTouchListener(this);

        if("1".equals(mHasFJc400sFlag)){
            setCameraBackground(true);
        }else {
            setCameraBackground(false);
        }
        overridePendingTransition(R.anim.in, R.anim.out);
    }

    private void initData() {
        mInternalCameraText.setText(mLanguageUtil.getString("remote_video_internal_camera"));
        mExternalCameraText.setText(mLanguageUtil.getString("remote_video_external_camera"));
        mAffirm.setText(mLanguageUtil.getString("common_ok"));
        mCancel.setText(mLanguageUtil.getString("common_cancel_text"));

        // The launching intent must carry extras, because getExtras returns null when there are
        // none.
        Bundle bundle = getIntent().getExtras();
        mHasFJc400sFlag = bundle.getString("hasFJc400sFlag");
        isJC450Video = bundle.getBoolean("isJC450Video",false);
        mcType = bundle.getString("mctype");
        // getInt gives 0 for a missing key, so a caller that omits videoType gets the two-camera
        // layout.
        position =bundle.getInt("position");
        videoType = bundle.getInt("videoType");

        if(!isVideoType4()){
            channelOther.setVisibility(View.VISIBLE);
            channelOther1.setVisibility(View.VISIBLE);
            mChannelRecyclerView.setVisibility(View.GONE);
        }else{
            // The channel list takes its length from the camera count DeviceUtils reports for
            // mcType; position is passed along with it.
            channelAdapter = new ChannelAdapter(DeviceUtils.getJC450CameraNum(mcType),position);
            mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mChannelRecyclerView.setAdapter(channelAdapter);
            channelOther.setVisibility(View.GONE);
            channelOther1.setVisibility(View.GONE);
            mChannelRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isVideoType4(){
        return videoType == 4;
    }

    /**
     * Exactly one checkbox ends up checked, and its pressed drawable and indicator icon are shown
     * while the other's are hidden.
     */
    private void setCameraBackground(boolean isInternal){
        if(isInternal){
            mInternalCamera.setChecked(true);
            mExternalCamera.setChecked(false);

            mInternalCamera.setBackgroundResource(R.drawable.inward_camera_press);
            mInternalCameraPress.setVisibility(View.VISIBLE);
            mExternalCamera.setBackgroundResource(R.drawable.external_camera_normal);
            mExternalCameraPress.setVisibility(View.GONE);
        }else{
            mInternalCamera.setChecked(false);
            mExternalCamera.setChecked(true);

            mExternalCamera.setBackgroundResource(R.drawable.external_camera_press);
            mExternalCameraPress.setVisibility(View.VISIBLE);
            mInternalCamera.setBackgroundResource(R.drawable.inward_camera_normal);
            mInternalCameraPress.setVisibility(View.GONE);
        }
    }

    @Override
    public void initNavigationBar() {

    }

    @Override
    @OnClick({R.id.internal_camera, R.id.external_camera, R.id.cancel, R.id.affirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.internal_camera:
                // A CheckBox flips its own checked state before this listener runs.
                // setCameraBackground then puts the one-checked state back, so clicking an
                // already-checked internal box leaves it checked.
                if("2".equals(mHasFJc400sFlag)){
                    showToast(mLanguageUtil.getString("setting_camera_support_not_front"));
                }else {
                    setCameraBackground(true);
                }
                break;
            case R.id.external_camera:
                if("1".equals(mHasFJc400sFlag)){
                    showToast(mLanguageUtil.getString("setting_camera_support_not_Inward"));
                }else {
                    setCameraBackground(false);
                }
                break;
            case R.id.cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.affirm:
                Intent intent = new Intent();

                if(isVideoType4()){
                    ChannelBean bean = channelAdapter.getSelBean();
                    // The result is the selected channel's num, or 1 when no channel is selected.
                    intent.putExtra("dialogPosition",bean!=null?bean.num:1);
                }else{
                    // In the two-camera layout, 1 means internal and 2 means external.
                    intent.putExtra("dialogPosition", (mInternalCamera.isChecked() ? 1 : 2));
                }

                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch above the dialog content dismisses the dialog
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The band above the content is the full height minus the content height. With
            // mAllLayout 1920 px and mUseLayout 600 px, a press with y below 1320 cancels.
            if(mAllLayout.getHeight() - mUseLayout.getHeight() > event.getY()){
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // Returning false leaves the touch unconsumed, so the layout's children still get it.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The animation is applied here as well as in onCreate, so every way out gets the same
        // transition: cancel, confirm, outside touch, or back.
        overridePendingTransition(R.anim.in, R.anim.out);
    }
}
