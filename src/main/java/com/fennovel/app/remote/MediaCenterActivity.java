/*
 * Hosts the remote media center screen: a pager with a photo page and, for all but GT06n devices,
 * a video page, plus live-video, remote-video and remote-photo buttons that hand work to those
 * pages. onCreate copies the launch extras into fields, mostly static, which then steer the
 * navigation bar, the pager and the live-video path. A live-video tap passes status, IMEI and
 * mobile-network checks and may open a channel dialog; its result comes back through
 * onActivityResult. requestFileList then either opens a playback screen at once or starts a
 * signaling request. That request's reply arrives on the main thread through EventBus in
 * onEventMainThread, which adds the play URL to ptpBundle and opens VideoPlaybackActivity.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.device.adapter.MediaCenterPagerAdapter;
import com.fennovel.app.modules.jc450.VideoPlaybackJC450Activity;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.map.action.NetUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.activity_media_center)
public class MediaCenterActivity extends BaseActivity {
    /**
     * These launch values are static, so every instance shares them and they keep the last
     * launch's values after the activity is gone; onDestroy resets only flag.
     */
    public static String hasCamera;
    public static String cameraSwitch;
    public static String createTime = "";
    public static String status;
    public static String mImei = "";
    public static String mMcType;
    public static String mHasFJc400sFlag;
    public static int videoType;
    public static final int REQUESTCODE = 101;
    /**
     * Sent to the remote/local chooser and replaced by its result in onActivityResult; any value
     * other than "1" gets the local title there.
     */
    public static String flag = "1";//标识，1：远程拍摄，2：本地拍摄
    private String mDeviceName;
    private String mTripFlag;

    @ViewInject(R.id.tab_bar)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;

    @ViewInject(R.id.real_time_video_tv)
    private TextView real_time_video_tv;

    @ViewInject(R.id.remote_video_layout)
    public ImageView remote_video_layout;
    @ViewInject(R.id.remote_video_tv)
    public TextView remote_video_tv;

    @ViewInject(R.id.remote_photo_layout)
    public ImageView remote_photo_layout;
    @ViewInject(R.id.remote_photo_tv)
    public TextView remote_photo_tv;

    @ViewInject(R.id.internal_camera_text)
    public TextView internal_text;
    @ViewInject(R.id.external_camera_text)
    public TextView external_text;

    @ViewInject(R.id.photo_layout)
    LinearLayout photo_layout;
    @ViewInject(R.id.video_layout)
    LinearLayout video_layout;
    @ViewInject(R.id.ll_tab_layout)
    private LinearLayout ll_tab_layout;

    private MediaCenterPagerAdapter mPagerAdapter;
    /**
     * mFiles holds only the non-empty entries of mPaths, the list most recently taken from a
     * successful getVideoplaybackFiles reply.
     */
    private ArrayList<String> mFiles = new ArrayList<>();
    private ArrayList<String> mPaths = new ArrayList<>();
    /**
     * Extras for the playback screens, rebuilt by initPtpBundle; the signaling reply adds playUrl
     * to it, so it must be built before that reply arrives.
     */
    private Bundle ptpBundle;
    /**
     * Channel sent as jc450Channel. It starts at 1, is forced to 1 for videoType 2 with flag "1"
     * or "2", and otherwise comes from the channel dialog's result.
     */
    private int playChannel = 1;

    RemotePhotographFragment mRemotePhotographFragment;
    RemoteVideoFragment mRemoteVideoFragment;
    public static String mPushTime;

    private AlertDialog mAlertDialog;
    /** Set by the mobile network dialog's OK for the live-video tap it lets go on. */
    private boolean mMobileDataConfirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // mMcType is assigned before super.onCreate, so any code reached from super.onCreate
        // already sees the device type.
        mMcType = (String) getIntent().getExtras().get("mctype");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        status = getIntent().getExtras().getString("status");
        mImei = getIntent().getExtras().getString("imei");
        hasCamera = getIntent().getExtras().getString("hasCamera");
        createTime = (String) getIntent().getExtras().get("createTime");
        cameraSwitch = (String) getIntent().getExtras().get("cameraSwitch");
        mDeviceName = (String) getIntent().getExtras().get("deviceName");
        mTripFlag = (String) getIntent().getExtras().get("tripFlag");
        mHasFJc400sFlag = (String) getIntent().getExtras().get("hasFJc400sFlag");
        // getInt yields 0 when the extra is absent. Type 0 matches no live-video case, so a tap
        // opens the channel dialog first; requestFileList then starts a signaling request.
        videoType = getIntent().getExtras().getInt("videoType");
        mPushTime = getIntent().getExtras().getString("pushTime");
        // A missing or empty push time is stored as "" rather than null.
        if (TextUtils.isEmpty(mPushTime)) {
            mPushTime = "";
        }
        Log.d("jimilog", "jimilog onCreate mHasFJc400sFlag=" + mHasFJc400sFlag);
        initNavigationBar();
        initView();
    }

    private boolean isJC450() {
        return DeviceUtils.isJC450(mMcType);
    }

    private void initView() {
        real_time_video_tv.setText(mLanguageUtil.getString("common_live"));
        remote_video_tv.setText(mLanguageUtil.getString("common_rec"));
        remote_photo_tv.setText(mLanguageUtil.getString("common_photo"));
        external_text.setText(mLanguageUtil.getString("remote_video_external_camera"));
        internal_text.setText(mLanguageUtil.getString("remote_video_internal_camera"));

        ArrayList<Fragment> mList = new ArrayList<>();
        RemotePhotographFragment photographFragment = new RemotePhotographFragment();
        RemoteVideoFragment videoFragment = new RemoteVideoFragment();
        mList.add(photographFragment);
        // GT06n devices get a single page, so the pager count is 1 and index 1 is never read.
        if (!isGT06nDevice())
            mList.add(videoFragment);

        // ViewPager raises a limit below 1 to its default of 1, so the neighbouring page is still
        // created.
        mViewPager.setOffscreenPageLimit(0);
        mPagerAdapter = new MediaCenterPagerAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);

        // getItem(0) and getItem(1) return the same instances that were added to mList, so the
        // listeners attach to the fragments that are actually shown. The video fragment reference
        // is only set when the video tab exists; for GT06n devices it stays null, and onClick
        // checks for null before using it.
        mRemotePhotographFragment = (RemotePhotographFragment) mPagerAdapter.getItem(0);
        mRemotePhotographFragment.setOnPhotoClickListener(new RemotePhotographFragment.OnPhotoClickListener() {
            @Override
            public void onClick(boolean isChooseModel) {
                removeDeleteModel();
            }
        });
        if(mPagerAdapter.getCount() >= 2) {
            mRemoteVideoFragment = (RemoteVideoFragment) mPagerAdapter.getItem(1);
            mRemoteVideoFragment.setOnVideoClickListener(new RemoteVideoFragment.OnVideoClickListener() {
                @Override
                public void onVideoClick(boolean isChooseModel) {
                    removeDeleteModel();
                }
            });
        }

        setOnClick(findViewById(R.id.real_time_video_layout_all), (v) -> {
            onReal_time_videoClick();
        });

        // F1 devices hide both the remote photo and remote video buttons; only live video stays.
        if (isF1()) {
            video_layout.setVisibility(View.GONE);
            photo_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // A launch without createTime shows the full media center: tabs, the SD button, and for
        // most types a title that opens the chooser. createTime is then set to "", so the shared
        // field is no longer null.
        if (createTime == null) {
            createTime = "";
            ll_tab_layout.setVisibility(View.VISIBLE);
            getNavigation().setNavTitle(mLanguageUtil.getString("remote_media_center"));
            // The SD button opens MediaSyncActivity for this IMEI and type, but F1, GT06n and
            // VL802 devices don't show it.
            getNavigation().setShowRightImage(!(isF1() || isGT06nDevice() || isVL802Device()));
            getNavigation().getRightIv().setImageResource(R.drawable.sd);
            getNavigation().getRightIv().setImageBitmap(ListFragment.getScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sd), 0.2f, 0.2f));
            getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDeleteModel();
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", mImei);
                    bundle.putString("mctype", mMcType);
                    startActivity(MediaSyncActivity.class, bundle);
                }
            });

            // GT06n and VL802 devices lose the tab bar. Other types get a down arrow on the title,
            // which opens RemoteAndLocalChooseActivity under REQUESTCODE.
            if (isGT06nDevice() || isVL802Device()) {
                ll_tab_layout.setVisibility(View.GONE);
            } else {
                Drawable right = getResources().getDrawable(R.drawable.below_down);
                right.setBounds(0, 0, Functions.dip2px(this, 15), Functions.dip2px(this, 15));
                getNavigation().getNavTitle().setCompoundDrawablesRelative(null, null, right, null);
                getNavigation().getNavTitle().setCompoundDrawablePadding(10);
                getNavigation().getNavTitle().setGravity(Gravity.CENTER_VERTICAL);
                getNavigation().getNavTitle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeDeleteModel();
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", flag); //1:远程拍摄， 2：本地拍摄
                        startActivity(RemoteAndLocalChooseActivity.class, bundle, REQUESTCODE);
                    }
                });
            }
        } else {
            // With createTime given, the screen has a fixed title, no SD button, no tabs and no
            // arrow, and title taps do nothing.
            getNavigation().setNavTitle(mLanguageUtil.getString("alerts_photo_video"));
            getNavigation().getNavTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            getNavigation().setShowRightImage(false);
            getNavigation().getNavTitle().setCompoundDrawablesRelative(null, null, null, null);
            getNavigation().getNavTitle().setCompoundDrawablePadding(10);
            getNavigation().getNavTitle().setGravity(Gravity.CENTER_VERTICAL);
            ll_tab_layout.setVisibility(View.GONE);
        }
    }

    private boolean isGT06nDevice() {
        return DeviceUtils.isGT06nDevice(mMcType);
    }

    private boolean isVL802Device() {
        return DeviceUtils.isVL802Device(mMcType);
    }

    /* *
     * @Description:  设置activity回调
     * */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's result sets flag, tells both fragment classes through their static
        // listeners, and swaps the title between remote and local.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            flag = data.getStringExtra("flag");
            RemotePhotographFragment.mModeChangeListener.onClick(flag);
            RemoteVideoFragment.mModeChangeListener.onClick(flag);
            if (flag.equals("1")) {
                getNavigation().setNavTitle(mLanguageUtil.getString("remote_media_center"));
            } else {
                getNavigation().setNavTitle(mLanguageUtil.getString("local_media_center"));
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            // A result without dialogPosition leaves playChannel at -1, and that value is sent as
            // jc450Channel.
            playChannel = data.getIntExtra("dialogPosition", -1);
            requestFileList();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        flag = "1";//标识，1：远程拍摄，2：本地拍摄
    }

    /**
     * 实时视频 点击事件
     */
    public void onReal_time_videoClick() {
        // Checks run in order: an offline status of "0" stops first, then a missing or empty IMEI,
        // then the mobile-network confirmation.
        if (status.equals("0")) {
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("remote_video_device_offline"));
        }
        else if (mImei == null || mImei.isEmpty()) {
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("remote_video_online_unsupported"));
        } else {
            // Network state 2 triggers a confirmation dialog first. The dialog's OK button comes
            // back here, confirmed, to the same choice of channel.
            if (NetUtil.getNetworkState(getApplicationContext()) == 2 && !mMobileDataConfirmed) {
                tipsDialog();
            } else {
                // Clearing the confirmation here means each later tap on state 2 asks again; only
                // the tap the dialog resumes skips it.
                mMobileDataConfirmed = false;
                removeDeleteModel();
                // videoType 1 goes straight to requestFileList. videoType 2 with flag "2" also
                // goes there, on channel 1. videoType 2 with flag "0", like any other type, first
                // opens the channel dialog.
                if (videoType == 1) {
                    requestFileList();
                } else if (videoType == 2 && ("2".equals(mHasFJc400sFlag) || "1".equals(mHasFJc400sFlag))) {
                    playChannel = 1;
                    requestFileList();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("hasFJc400sFlag", mHasFJc400sFlag);
                    bundle.putInt("position", 0);
                    bundle.putString("mctype", mMcType);
                    bundle.putInt("videoType", videoType);
                    // Request code 1 routes the dialog's result to the second branch of
                    // onActivityResult.
                    startActivity(RemotePhotoDialogActivity.class, bundle, 1);
                }

            }
        }
    }

    private void removeDeleteModel() {
        // Index 0 is always the photo page and index 1 the video page. Each page in choose mode is
        // switched by switchChooseModel, judged by its class's static isChooseModel.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            if (i == 0) {
                Log.d("Test", "this is test RemotePhotographFragment.isChooseModel=" + RemotePhotographFragment.isChooseModel);
                RemotePhotographFragment photoFragment = (RemotePhotographFragment) mPagerAdapter.getItem(0);
                if (RemotePhotographFragment.isChooseModel) {
                    photoFragment.switchChooseModel();
                }
            } else if (i == 1) {
                Log.d("Test", "this is test RemoteVideoFragment.isChooseModel=" + RemoteVideoFragment.isChooseModel);
                RemoteVideoFragment videoFragment = (RemoteVideoFragment) mPagerAdapter.getItem(1);
                if (RemoteVideoFragment.isChooseModel) {
                    videoFragment.switchChooseModel();
                }
            }
        }
    }


    //远程视频、远程拍照 的点击事件
    @OnClick({R.id.remote_video_layout, R.id.remote_photo_layout, R.id.remote_video_tv, R.id.remote_photo_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_video_layout:
            case R.id.remote_video_tv:
                if (mRemoteVideoFragment != null) {
                    mRemoteVideoFragment.onVideoClick();
                }
                break;
            case R.id.remote_photo_layout:
            case R.id.remote_photo_tv:
                if (mRemotePhotographFragment != null) {
                    mRemotePhotographFragment.onPhotoClick();
                }
                break;
        }
    }

    private void tipsDialog() {
        // The dialog is built once and reused. Its OK listener always goes on with the live-video
        // tap, the mobile network confirmed.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(this).createDialog();
            mAlertDialog.setMsg(LanguageUtil.getInstance().getString("firmwarelist_net_dialog"));
            mAlertDialog.setOkButtonText(LanguageUtil.getInstance().getString("public_continue"));
            mAlertDialog.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    mMobileDataConfirmed = true;
                    onReal_time_videoClick();
                }
            });
        }
        mAlertDialog.show();
    }

    private void requestFileList() {
        initPtpBundle();
        // Types 1 and 4 open their playback screens with ptpBundle at once. Types 2, 3 and any
        // other value show a progress dialog and wait for the signaling reply.
        if (videoType == 1) {
            startActivity(VideoPlaybackOtherActivity.class, ptpBundle, -1);
        }else if(videoType == 2){
            showProgressDialog("");
            getSignalingServiceInfo();
        }else if(videoType == 3){
            showProgressDialog("");
            getSignalingServiceInfo();
        }else if(videoType == 4){
            startActivity(VideoPlaybackJC450Activity.class, ptpBundle, -1);
        }else{
            showProgressDialog("");
            getSignalingServiceInfo();
        }
    }

    public void getSignalingServiceInfo() {
        // The call only sends the request; its success or failure comes back as an event handled
        // in onEventMainThread.
        mSProxy.Method("getSignalingServiceInfo");
    }

    private boolean isF1() {
        return DeviceUtils.isF1(mMcType);
    }

    public void onEventMainThread(EventBusModel event) {
        // Only events whose caller contains "MediaCenterActivity" are handled, so replies to other
        // screens' requests with the same flag are ignored.
        if (event.flag.equals(C.message.getSuccessFlag("getVideoplaybackFiles")) && event.caller.contains("MediaCenterActivity")) {
            mFiles.clear();
            PackageModel packageModel = event.getData();
            if (packageModel.code == 0) {
                try {
                    // If the data can't be cast, the exception is printed and mPaths keeps its
                    // earlier list, which is then used.
                    mPaths = (ArrayList<String>) packageModel.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Empty strings are dropped, so ["a", "", "b"] leaves mFiles as ["a", "b"].
                if (mPaths.size() > 0) {
                    for (String path : mPaths) {
                        if (!path.equals("")) {
                            mFiles.add(path);
                        }
                    }
                }
                initPtpBundle();
                ptpBundle.putStringArrayList("files", mFiles);

                // The reply is acted on only while the progress dialog is showing; otherwise the
                // files are stored in ptpBundle and nothing opens.
                if (mProgressDialog.isShow()) {
                    if (videoType == 1) {
                        closeProgressDialog();
                        startActivity(VideoPlaybackOtherActivity.class, ptpBundle, -1);
                    } else if (videoType == 2) {
                        getSignalingServiceInfo();
                    } else if (videoType == 3) {
                        getSignalingServiceInfo();
                    }else if(videoType == 4){
                        closeProgressDialog();
                        startActivity(VideoPlaybackJC450Activity.class, ptpBundle, -1);
                    } else {
                        getSignalingServiceInfo();
                    }
                }
            } else {
                closeProgressDialog();
                String text;
                // Reply code 4012 shows the message for code 228; every other non-zero code shows
                // its own message.
                if (packageModel.code == 4012) {
                    text = RetCode.getCodeMsg(getApplicationContext(), 228);
                } else {
                    text = RetCode.getCodeMsg(getApplicationContext(), packageModel.code);
                }
                ToastUtil.showToast(getApplicationContext(), text);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getVideoplaybackFiles"))
                && event.caller.contains("MediaCenterActivity")) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }

        // A code of 0 puts the returned data into ptpBundle as playUrl and opens
        // VideoPlaybackActivity. Any other code closes the progress dialog and shows that code's
        // message.
        if (event.flag.equals(C.message.getSuccessFlag("getSignalingServiceInfo")) && event.caller.contains("MediaCenterActivity")) {
            if (event.getCode() == 0) {
                closeProgressDialog();
                PackageModel packageModel = event.getData();
                // ptpBundle was built by requestFileList or the file-list handler before this
                // request, so the play URL joins the device fields already in it.
                ptpBundle.putString("playUrl", (String) packageModel.getData());
                startActivity(VideoPlaybackActivity.class, ptpBundle, -1);
            } else {
                closeProgressDialog();
                ToastUtil.showToast(getApplicationContext(), RetCode.getCodeMsg(getApplicationContext(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getSignalingServiceInfo")) && event.caller.contains("MediaCenterActivity")) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }
    }

    private void initPtpBundle() {
        // A fresh Bundle each time drops any files or playUrl left by an earlier attempt.
        ptpBundle = new Bundle();
        ptpBundle.putString("imei", mImei);
        ptpBundle.putString("status", status);
        ptpBundle.putString("devicename", mDeviceName);
        ptpBundle.putString("tripflag", mTripFlag);
        ptpBundle.putString("hasFJc400sFlag", mHasFJc400sFlag);
        ptpBundle.putString("mctype", mMcType);
        ptpBundle.putInt("jc450Channel", playChannel);

    }
}
