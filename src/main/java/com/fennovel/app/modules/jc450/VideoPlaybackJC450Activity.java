/*
 * Shows a device's live camera stream or its recorded history video, together with a map of the
 * device's location, push-to-talk, mute, snapshot and recording controls. Server requests go out
 * through mSProxy.Method. Their replies come back as EventBusModel events, which onEventMainThread
 * routes by flag: live URL, the history list (one send-instruction request followed by round-robin
 * polls), the history pull URL, device status polls and the talk URL. The presenter owns the
 * player and receives the resulting URLs, and it reports back through onPlaying, showLoading,
 * playbackError, isPlayEnd and onDisconnectPlay. isPlaybackFlag switches the screen between live
 * and history mode, and together with isControlsHidden, channelBean and the orientation it decides
 * which controls are visible. A 10-second timer refreshes the location while live, and a 1-second
 * timer blinks the recording indicator.
 */
package com.fennovel.app.modules.jc450;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eafy.zjlog.ZJLog;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GetLiveUrlBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.message.adapter.ChannelAdapter;
import com.fennovel.app.modules.message.adapter.ChannelBean;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.remote.PermissionUtil;
import com.fennovel.app.remote.RecordHelper;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AutoSplitTextView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.WaveView;
import com.fennovel.app.views.timeview.JMNewTimeWheel;
import com.fennovel.jmsmartmediaplayer.Talker.JMHWAACEncoder;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerListener;
import com.fennovel.jmsmartutils.controller.JMBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.jmsmartutils.enums.JMTopBarType;
import com.fennovel.jmsmartutils.system.JMError;
import com.fennovel.jmsmartutils.system.JMNum;
import com.fennovel.jmsmartutils.system.JMThread;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's view, the map's ready and loaded listener, the channel dialog's
 * listener, the time wheel's listener and the talker's status listener, so callbacks from all of
 * these land in this one activity and share its fields.
 */
public class VideoPlaybackJC450Activity extends NewBaseActivity implements VideoPlaybackJC450View, OnMapReadyCallback, OnMapLoadedCallback, ChannelAdapter.OnChanelItemClickListener, JMNewTimeWheel.OnTimeWheelValueSlideListener, JMMediaNetworkTalkerListener {
    /**
     * Most of these are copied from intent extras in onCreate. instructionId is empty or null when
     * no history-list request is in flight, and requestData relies on that. dateTime holds the
     * date last sent for a history list, which reload reuses.
     */
    private String mDeviceName, imei, mStatus, mHasFJc400sFlag, mTripFlag, instructionId, dateTime;
    @ViewInject(R.id.map_layout)
    FrameLayout mMapLayout;
    @ViewInject(R.id.display_glsurface)
    SurfaceView mSurfaceView;
    @ViewInject(R.id.nomap_tips)
    private TextView mNoMapTips;
    @ViewInject(R.id.reloadLayout)
    LinearLayout mReLoadLayout;
    @ViewInject(R.id.nomap_layout)
    RelativeLayout mNoMapLayout;
    @ViewInject(R.id.silence)
    ImageView mSilence;
    @ViewInject(R.id.camera_shooting)
    ImageView mCameraShooting;
    @ViewInject(R.id.shooting)
    Button mShooting;
    @ViewInject(R.id.surfaceLayout)
    RelativeLayout mSurfaceLayout;
    @ViewInject(R.id.framelayout)
    FrameLayout framelayout;
    @ViewInject(R.id.lin_tunel_shown)
    RelativeLayout linTunelShownLayout;
    @ViewInject(R.id.control_view)
    MapControlView mMapControl;

    @ViewInject(R.id.load_tv)
    TextView load_tv;
    @ViewInject(R.id.error_tv)
    AutoSplitTextView error_tv;
    @ViewInject(R.id.load_layout)
    LinearLayout load_layout;
    @ViewInject(R.id.screen)
    ImageView screen;
    @ViewInject(R.id.realtime_video_back)
    ImageView realtime_video_back;
    @ViewInject(R.id.switch_camera)
    ImageView switch_camera;
    @ViewInject(R.id.switch_history_playback)
    ImageView switch_history_playback;
    @ViewInject(R.id.real_time_video_replay_menu_layout)
    LinearLayout real_time_video_replay_menu_layout;
    @ViewInject(R.id.play_back_contrl_view)
    RelativeLayout play_back_contrl_view;
    @ViewInject(R.id.switch_camera_tab)
    ImageView switch_camera_tab;
    @ViewInject(R.id.jmNewTimeWheel)
    JMNewTimeWheel jmNewTimeWheel;
    private Map mMap;
    private MyMarker myMarker;
    /**
     * isControlsHidden changes only on a landscape tap on the video. hasCenteredCamera makes the
     * first location reply centre the map once. isLand follows the current orientation and is
     * handed to the channel dialog.
     */
    private boolean isControlsHidden, hasCenteredCamera, isLand;
    private DeviceLocation mDeviceLocation;
    @ViewInject(R.id.microphone_silence)
    ImageView mMicrophoneSilence;
    @ViewInject(R.id.circleWaveView)
    private WaveView circleWaveView;
    @ViewInject(R.id.rl_wave)
    private RelativeLayout rl_wave;
    @ViewInject(R.id.stalk_bg)
    TextView stalk_bg;
    private ChooseChannelDiaog chooseChannelDiaog;
    /**
     * True while in history mode. In that mode location polling does nothing, and reload and
     * channel changes act on the time wheel instead of the live URL.
     */
    private boolean isPlaybackFlag;
    /**
     * Pixel distances the live menu and the playback controls are translated down by to hide them
     * below the video.
     */
    private int real_time_video_replay_menu_layout_height;
    private int play_back_contrl_view_height;
    private ViewPropertyAnimator animatereal_time_video_replay_menu_layout, animate_play_back_contrl_view;
    /**
     * playVideoStartTime is stamped in onPlaying and playHistoryNum is the current segment length;
     * isPlayEnd compares the two. reqHistoryTime and reqGetDeviceStatusTime mark the start of a
     * polling window, with 0 meaning no window is open.
     */
    private long playVideoStartTime, playHistoryNum, reqHistoryTime, reqGetDeviceStatusTime;
    private Disposable getDeviceListInfoDisposable, recordDisposable;
    private VideoPlaybackJC450Presenter videoPlaybackPresenter;
    /**
     * Start time of the current recording, used to ignore a stop tap that comes within 2000 ms of
     * starting.
     */
    private long cameraShootingTime;
    /**
     * Last settled time wheel value that started playback, so releasing the wheel on the same
     * value does not request the segment again.
     */
    private float lastValue;
    private MarkerView vMarkerView;
    private List<ChannelBean> channelBeanList;
    /**
     * Null until the user picks a channel; getChannel then falls back to jc450Channel.
     */
    private ChannelBean channelBean;
    private int jc450Channel;
    private String mMcType;
    /**
     * True while the microphone button is held. A talk URL that arrives after release starts no
     * talk, and a failure text is shown only while the button is still held.
     */
    private boolean isOnTouch;

    /**
     * Creates the presenter on first call and returns the cached instance afterwards, so every
     * caller gets the same object this class uses through videoPlaybackPresenter.
     */
    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        if (videoPlaybackPresenter == null) {
            videoPlaybackPresenter = new VideoPlaybackJC450Presenter();
        }
        return (JMBasePresenter) videoPlaybackPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Registration lets onEventMainThread receive request replies; onDestroy unregisters.
        EventBus.getDefault().register(this);
        imei = getIntent().getExtras().getString("imei");
        mStatus = getIntent().getExtras().getString("status");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mTripFlag = getIntent().getExtras().getString("tripflag");
        mHasFJc400sFlag = getIntent().getExtras().getString("hasFJc400sFlag");
        mMcType = (String) getIntent().getExtras().get("mctype");
        jc450Channel = getIntent().getExtras().getInt("jc450Channel", 1);
        // The talk encoder's sample rate and bit rate are static fields. They are set before any
        // talk starts, and because they are static they stay in effect for the whole process until
        // set again.
        if (DeviceUtils.isJC181Device(mMcType)) {
            JMHWAACEncoder.SAMPLE_RATE = 16000;
            JMHWAACEncoder.BIT_RATE = 256000;
        } else {
            JMHWAACEncoder.SAMPLE_RATE = 8000;
            JMHWAACEncoder.BIT_RATE = 128000;
        }
        // Distance that later hides the playback control view by translating it down by its own
        // height.
        play_back_contrl_view_height = JMNum.dp2px(this, 70);
        animatereal_time_video_replay_menu_layout = real_time_video_replay_menu_layout.animate();
        load_tv.setText(mLanguageUtil.getString("public_loading"));
        error_tv.setText(mLanguageUtil.getString("get_real_time_video_fail"));
        // Keeps the video area at 4:3 in portrait. For example, a screen width of 1080 gives a
        // height of 810.
        ViewGroup.LayoutParams linearParams = mSurfaceLayout.getLayoutParams();
        int width = Functions.getScreenWidth(this);
        linearParams.height = width * 3 / 4;
        linearParams.width = width;
        mSurfaceLayout.setLayoutParams(linearParams);
        // The map is built through the factory; onMapReady runs once it is usable.
        mMap = CommUtil.getMapFactoryInstance().buildMap();
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        // The location button recentres on the last known device location with an animated move.
        // It does nothing before the first location reply.
        mMapControl.setLocationCallback(() -> {
            if (mDeviceLocation != null)
                moveAnimateCamera(mDeviceLocation.getMyLatLng(), false);
        });
        // These tags carry the mute and recording state that getMute and isCameraShootingRecording
        // unbox. They must hold a Boolean before either method runs, because unboxing a null tag
        // throws.
        mSilence.setTag(false);
        mCameraShooting.setTag(false);
        videoPlaybackPresenter.setSurface(mSurfaceView);
        RecordHelper.getIntance().init();
        circleWaveView.setDelay(250);
        circleWaveView.setDuration(2000);
        circleWaveView.setWaveColor(Color.WHITE);
        circleWaveView.setWaveStyle(Paint.Style.STROKE);
        // The channel tab stays hidden until history mode and handlerCameraSwitchTab decide to
        // show it.
        switch_camera_tab.setVisibility(View.GONE);
        chooseChannelDiaog = new ChooseChannelDiaog(this);
        chooseChannelDiaog.setJc450Channel(jc450Channel);
        chooseChannelDiaog.setMcType(mMcType);
        chooseChannelDiaog.setOnChanelItemClickListener(this);
        // Builds the channel list for this model's camera count, passing the starting channel's
        // index (jc450Channel - 1).
        channelBeanList = chooseChannelDiaog.getChannelBeanArrs(DeviceUtils.getJC450CameraNum(mMcType), jc450Channel - 1);
        animate_play_back_contrl_view = play_back_contrl_view.animate();
        real_time_video_replay_menu_layout_height = Functions.dip2px(this, 70);
        jmNewTimeWheel.setVisibility(View.VISIBLE);
        jmNewTimeWheel.setOnTimeWheelValueSlideListener(this);
        // Puts a tappable link after the tip text in the no-map panel; the link opens
        // DevicePointActivity.
        setTextViewHref(mNoMapTips, LanguageUtil.getInstance().getString("home_media_live_playback_press_tips") + " ", LanguageUtil.getInstance().getString("home_media_live_playback_press"));

        // F1 devices never show the camera-switch or history buttons.
        if(isF1()){
            handlerCameraSwitch(false);
            handlerHistoryPlayback(false);
        }
        // Live playback starts at once by asking for the stream URL.
        getLiveStreamUrl();
        videoPlaybackPresenter.setListener(this);
        // Press-and-hold talk. The early returns drop the gesture with a toast or a permission
        // request. A gesture that passes the guards is consumed by returning true.
        mMicrophoneSilence.setOnTouchListener((v, event) -> {
            if (isF1()) {
                ToastUtil.showToast(this, mLanguageUtil.getString("not_use"));
                return false;
            }
            //判断有没有录音权限
            if (!PermissionUtil.isRecordAudio(VideoPlaybackJC450Activity.this)) {
                initPermission();
                return false;
            }
            if(videoPlaybackPresenter.isRecording()) {
                showToast(mLanguageUtil.getString("remote_video_recording_a_video"));
                return false;
            }
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return false;
            }
            // A press within 1000 ms of the previous press starts no talk, but the press time is
            // still recorded. For example, presses at 0, 800 and 1600 ms start a talk only at 0,
            // because each later press is 800 ms after the one before it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long mCurrentClickTime = System.currentTimeMillis();
                if ((mCurrentClickTime - mLastClickTime) > 1000) {
                    // Reset here and set true only when the talker reports status 2, so the
                    // delayed release step sends stopTalkURL only for a talk that really began.
                    isSpeakTalk = false;
                    // Rotation is blocked while talking. The other controls also check
                    // circleWaveView.isRunning() to ignore taps during a talk.
                    screen.setEnabled(false);
                    rl_wave.setVisibility(View.VISIBLE);
                    if (!circleWaveView.isRunning()) circleWaveView.start();
                    mMicrophoneSilence.setImageResource(R.drawable.starttalk);
                    stalk_bg.setVisibility(View.VISIBLE);
                    stalk_bg.setBackgroundColor(getResources().getColor(R.color.preparing));
                    stalk_bg.setText(mLanguageUtil.getString("remote_video_realtime_speak_prepar"));
                    isOnTouch = true;
                    // Asks the server for the talk address. The reply is matched in
                    // onEventMainThread by the caller VideoPlaybackJC450Activity.startTalkURL.
                    startTalkURL();
                }
                mLastClickTime = mCurrentClickTime;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isOnTouch = false;
                moveTalk();
                mMicrophoneSilence.setImageResource(R.drawable.icon_microphone_e);
                mMicrophoneSilence.setEnabled(false);
                //2秒后恢复按钮，若已建立对讲则通知结束
                JMThread.runOnUiThreadDelayed(() -> {
                    mMicrophoneSilence.setEnabled(true);
                    mMicrophoneSilence.setImageResource(R.drawable.microphone);
                    if (isSpeakTalk)
                        stopTalkURL();
                }, 2000);
                videoPlaybackPresenter.stopTalk();
            }
            return true;
        });
    }

    /**
     * The first call opens the 90-second wake window; later polls keep that start time. The status
     * reply handler closes the window by resetting the value to 0. The destroyed check stops a
     * poll chain that replies would otherwise keep re-entering.
     */
    private void getDeviceJC450Status() {
        if (reqGetDeviceStatusTime == 0) {
            reqGetDeviceStatusTime = System.currentTimeMillis();
        }
        if (isDestroyed()) return;
        mSProxy.Method("getDeviceStatus", imei);
    }

    /**
     * 标记所有未选中的通道，并返回其中最后一个
     */
    private ChannelBean getSelChannelBean() {
        ChannelBean channelBean = null;
        for (int i = 0; i < channelBeanList.size(); i++) {
            if (i + 1 != getChannel()) {
                channelBean = channelBeanList.get(i);
                channelBean.isSel = true;
            } else {
                channelBeanList.get(i).isSel = false;
            }
        }
        return channelBean;
    }

    private boolean isF1() {
        return DeviceUtils.isF1(mMcType);
    }

    /**
     * Produces a 32-character hex string with no hyphens. It is used as the instructionId that
     * ties round-robin polls to their send request.
     */
    private String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Each handler that starts with circleWaveView.isRunning() ignores taps while a talk is in
     * progress.
     */
    @Override
    protected void setListener() {
        // Only requests the new orientation. onConfigurationChanged then lays the screen out
        // again.
        setOnClick(R.id.screen, view -> {
            if(circleWaveView.isRunning())
                return ;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        });

        // Taps on the video do something only in landscape. In live mode they slide the live menu;
        // in history mode they slide the playback controls. Either way they show or hide the back
        // and history buttons.
        setOnClick(R.id.display_glsurface, view -> {
            //处于横屏
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isPlaybackFlag) {
                    if (isControlsHidden) {
                        realtime_video_back.setVisibility(View.VISIBLE);
                        handlerHistoryPlayback(true);
                        handlerCameraSwitch(true);
                        animatereal_time_video_replay_menu_layout.setDuration(300).translationY(0);
                        isControlsHidden = false;
                    } else {
                        realtime_video_back.setVisibility(View.GONE);
                        handlerHistoryPlayback(false);
                        handlerCameraSwitch(false);
                        animatereal_time_video_replay_menu_layout.setDuration(300)
                                .translationY(real_time_video_replay_menu_layout_height);
                        isControlsHidden = true;
                    }
                } else {
                    if (isControlsHidden) {
                        animate_play_back_contrl_view.setDuration(300).translationY(0);
                        realtime_video_back.setVisibility(View.VISIBLE);
                        handlerHistoryPlayback(true);
                        handlerCameraSwitchTab();
                        isControlsHidden = false;
                    } else {
                        animate_play_back_contrl_view.setDuration(300).translationY(play_back_contrl_view_height);
                        realtime_video_back.setVisibility(View.GONE);
                        handlerHistoryPlayback(false);
                        handlerCameraSwitchTab();
                        isControlsHidden = true;
                    }
                }
            }
        });

        // In landscape, back returns to portrait; in portrait it leaves the screen through the
        // base class.
        setOnClick(R.id.realtime_video_back, view -> {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onClickLeftCtv();
            }
        });

        // A tag of true means muted and shows the silence icon. The presenter and the tag are both
        // flipped from the value read before the change.
        setOnClick(R.id.silence, view -> {
            if(circleWaveView.isRunning())
                return ;
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            boolean isMute = getMute();
            videoPlaybackPresenter.setMute(!isMute);
            mSilence.setTag(!isMute);
            if (!isMute) {
                mSilence.setImageResource(R.drawable.silence);
            } else {
                mSilence.setImageResource(R.drawable.voice);
            }
        });

        // Snapshots are refused while the stream is loading, showing the reload panel, or
        // recording.
        setOnClick(R.id.take_photo, view -> {
            if(circleWaveView.isRunning())
                return ;
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            if(videoPlaybackPresenter.isRecording()) {
                showToast(mLanguageUtil.getString("remote_video_recording_a_video"));
                return;
            }
            videoPlaybackPresenter.snapshot();
        });

        // Recording needs a playing stream. A stop that comes less than 2000 ms after the start is
        // ignored: starting at time t, a tap at t+1500 does nothing and a tap at t+2500 stops. The
        // UI and the presenter are switched together.
        setOnClick(R.id.camera_shooting, view -> {
            if(circleWaveView.isRunning())
                return ;
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            if(!videoPlaybackPresenter.isPlay()) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            boolean isShooting = videoPlaybackPresenter.isRecording();
            if (!isShooting) {
                cameraShootingTime = System.currentTimeMillis();
            } else {
                long differTime = System.currentTimeMillis() - cameraShootingTime;
                if (differTime < 2000) return;
            }
            changeRecord(!isShooting);
            videoPlaybackPresenter.recording(!isShooting);
        });
        // In history mode the cursor segment is replayed, with a no-video tip if the cursor is on
        // no segment. In live mode a fresh stream URL is requested.
        setOnClick(R.id.reload, view -> {
            if (isPlaybackFlag) {
                //没有数据再次请求
                if(jmNewTimeWheel.isDataNot()) {
                    jmNewTimeWheel.updateVideoTimes(getChannel(), dateTime, null);
                } else {
                    play(jmNewTimeWheel.getTimeStr(), true);
                }
            } else {
                getLiveStreamUrl();
            }
        });
        setOnClick(R.id.switch_camera, view -> {
            if(circleWaveView.isRunning())
                return ;
            showChooseChannelDialog();
        });
        // Leaving history mode needs no checks. Entering it is refused while loading or recording.
        setOnClick(R.id.switch_history_playback, view -> {
            if(circleWaveView.isRunning())
                return ;
            if (isPlaybackFlag) {
                switchHistoryPlaybackClick();
            } else {
                if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                    showToast(mLanguageUtil.getString("common_wait_text"));
                    return;
                }
                if(videoPlaybackPresenter.isRecording()) {
                    showToast(mLanguageUtil.getString("remote_video_recording_a_video"));
                    return;
                }
                switchHistoryPlaybackClick();
            }
        });
        //选择通道
        setOnClick(R.id.switch_camera_tab, view -> {
            if(circleWaveView.isRunning())
                return ;
            showChooseChannelDialog();
        });
    }

    /**
     * Resets only the talk UI and re-enables rotation. Stopping the talk itself is left to the
     * presenter's stopTalk and stopTalkURL.
     */
    private void moveTalk() {
        screen.setEnabled(true);
        rl_wave.setVisibility(View.GONE);
        if(circleWaveView.isRunning())
            circleWaveView.cancel();
        stalk_bg.setVisibility(View.GONE);
        mMicrophoneSilence.setImageResource(R.drawable.microphone);
    }

    /**
     * Same request as stopTalkURL; the replies are told apart by their caller name.
     */
    private void startTalkURL() {
        mSProxy.Method("getTelephoneUrl", imei, "startTalkURL");
    }

    /**
     * True only between talker status 2 and a later status 3 or 4, or until the next press resets
     * it.
     */
    boolean isSpeakTalk;

    final void stopTalkURL() {
        mSProxy.Method("getTelephoneUrl", imei, "stopTalkURL");
    }

    /**
     * Runtime permission requests exist only from API 23. Below that, nothing is requested here.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
        }
    }

    /**
     * JC181 devices skip the dialog and switch directly to the channel returned by
     * getSelChannelBean. Other devices get a dialog told about the current choice and orientation.
     */
    private void showChooseChannelDialog() {
        if (load_layout.getVisibility() == View.VISIBLE) {
            showToast(mLanguageUtil.getString("common_wait_text"));
            return;
        }
        if (DeviceUtils.isJC181Device(mMcType)) {
            onChanelItem(getSelChannelBean());
            return;
        }
        chooseChannelDiaog.setChannelBean(channelBean);
        chooseChannelDiaog.setLand(isLand);
        chooseChannelDiaog.show();
    }

    /**
     * Leaving history mode hides the playback controls, shows the live menu at once, resets the
     * wheel and the reconnect count, and requests a live URL. Entering it slides the live menu
     * away, shows the no-map panel only in portrait, and asks the wheel for the current date's
     * list with a null list. The real list arrives later through GetHistoryVideoListRoundRobin.
     */
    private void switchHistoryPlaybackClick() {
        if (isPlaybackFlag) {
            animate_play_back_contrl_view.setDuration(300).translationY(play_back_contrl_view_height);
            animatereal_time_video_replay_menu_layout.setDuration(0).translationY(0);
            handlerCameraSwitch(true);
            if (MediaCenterActivity.cameraSwitch != null && MediaCenterActivity.cameraSwitch.equals("1")) {
                switch_camera_tab.setVisibility(View.GONE);
            }
            isPlaybackFlag = false;
            mNoMapLayout.setVisibility(View.GONE);
            mMapLayout.setVisibility(View.VISIBLE);
            mNavigation.setNavTitle(mLanguageUtil.getString("remote_video_realtime"));
            jmNewTimeWheel.clearVideoTimes();
            jmNewTimeWheel.initNewValue();
            videoPlaybackPresenter.renewReconnectNum();
            getLiveStreamUrl();
        } else {
            play_back_contrl_view.setVisibility(View.VISIBLE);
            animatereal_time_video_replay_menu_layout.setDuration(300)
                    .translationY(real_time_video_replay_menu_layout_height);
            animate_play_back_contrl_view.setDuration(0).translationY(0);
            handlerCameraSwitch(false);
            handlerCameraSwitchTab();
            isPlaybackFlag = true;
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mNoMapLayout.setVisibility(View.VISIBLE);
            }
            mMapLayout.setVisibility(View.GONE);
            mNavigation.setNavTitle(mLanguageUtil.getString("history_video"));
            videoPlaybackPresenter.renewReconnectNum();
            jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null);
        }
    }

    /**
     * F1 overrides the request and always hides the button.
     */
    private void handlerCameraSwitch(boolean isShow) {
        if(isF1())
            isShow = false;
        switch_camera.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the tab only when MediaCenterActivity.cameraSwitch is "1". It never hides the tab;
     * callers do that elsewhere.
     */
    private void handlerCameraSwitchTab() {
        if(isF1())
            return;
        if (MediaCenterActivity.cameraSwitch != null && MediaCenterActivity.cameraSwitch.equals("1")) {
            switch_camera_tab.setVisibility(View.VISIBLE);
        }
    }

    private void handlerHistoryPlayback(boolean isShow) {
        if(isF1())
            isShow = false;
        switch_history_playback.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private boolean isCameraShootingRecording() {
        return (boolean) mCameraShooting.getTag();
    }

    /**
     * Updates only the tag, the icon and the blinking indicator. Callers tell the presenter
     * separately.
     */
    private void changeRecord(boolean isRecording) {
        if (isRecording) {
            mCameraShooting.setTag(true);
            mCameraShooting.setImageResource(R.drawable.camera_shooting_stop);
            startRecordDisposable();
        } else {
            mCameraShooting.setTag(false);
            stopRecordDisposable();
            mCameraShooting.setImageResource(R.drawable.camera_shooting);
        }
    }

    @Override
    public boolean getMute() {
        return (boolean) mSilence.getTag();
    }

    /**
     * Portrait uses opaque bars (alpha 255), puts the controls below R.id.gl and restores the 4:3
     * video size. Landscape uses alpha 200, pins the controls to the bottom and fills the screen
     * with video. isLand is kept in step for the channel dialog.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) framelayout.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
            //处于竖屏
            real_time_video_replay_menu_layout.getBackground().setAlpha(255);
            play_back_contrl_view.getBackground().setAlpha(255);
            mNavigation.setVisibility(View.VISIBLE);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.BELOW, R.id.gl);
            realtime_video_back.setVisibility(View.GONE);
            handlerHistoryPlayback(true);
            // In live mode the menu snaps back with no animation. In history mode only the channel
            // tab is reconsidered, so the live menu keeps its hidden offset.
            if (!isPlaybackFlag) {
                handlerCameraSwitch(true);
                animatereal_time_video_replay_menu_layout.setDuration(0).translationY(0);
            } else {
                handlerCameraSwitchTab();
            }
            if (isPlaybackFlag) {
                mNoMapLayout.setVisibility(View.VISIBLE);
                mMapLayout.setVisibility(View.GONE);
            } else {
                mNoMapLayout.setVisibility(View.GONE);
                mMapLayout.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams linearParams = mSurfaceLayout.getLayoutParams();
            int width = Functions.getScreenWidth(this);
            linearParams.height = width * 3 / 4;
            linearParams.width = width;
            mSurfaceLayout.setLayoutParams(linearParams);

            setBarColor();
        } else {
            isLand = true;
            //全屏
            real_time_video_replay_menu_layout.getBackground().setAlpha(200);
            play_back_contrl_view.getBackground().setAlpha(200);
            mNavigation.setVisibility(View.GONE);
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_layout);
            realtime_video_back.setVisibility(View.VISIBLE);
            // In landscape the map layout is shown even in history mode, because the full-screen
            // video covers it.
            mNoMapLayout.setVisibility(View.GONE);
            mMapLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams linearParams = mSurfaceLayout.getLayoutParams();
            linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mSurfaceLayout.setLayoutParams(linearParams);
            setBarScreen();
        }
    }

    /**
     * Location polling runs only while the screen is in the foreground, paired with stopDisposable
     * in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
        startDisposable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopDisposable();
        mMap.onPause();
        notifyRecord();
    }

    /**
     * Tells the presenter to stop only when the tag says recording, but always resets the
     * recording UI and timer.
     */
    private void notifyRecord() {
        if (isCameraShootingRecording()) {
            videoPlaybackPresenter.recording(false);
        }
        changeRecord(false);
    }

    /**
     * Unregistering before teardown means no reply event is handled on a half-destroyed screen.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mMap.onDestroy();
    }

    @Override
    protected JMTopBarType getTopBarType() {
        return JMTopBarType.None;
    }

    @Override
    protected JMStatusBarMode showBarStatus() {
        return JMStatusBarMode.Color;
    }

    /**
     * Layout choice depends on the saved map option. Both layouts must contain every injected view
     * id.
     */
    @Override
    protected int getRootLayoutResID() {
        if (SharedPre.getInstance(this).getMapoption() == 1)
            return R.layout.activity_video_playback_ptp;
        return R.layout.activity_video_playback_ptp2;
    }

    /**
     * The clickable span covers only the href part. For example, title "Press " (6 chars) and href
     * "here" give a span from 6 to 10. LinkMovementMethod is what makes the span receive clicks.
     */
    private void setTextViewHref(TextView tv, String title, String href) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(title + href);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("imei", imei);
                bundle.putString("devicename", mDeviceName);
                // The icon extra is empty until a location reply has set mDeviceLocation.
                bundle.putString("icon", mDeviceLocation == null ? "" : mDeviceLocation.icon);
                bundle.putString("tripflag", mTripFlag);
                Intent intent = new Intent(VideoPlaybackJC450Activity.this, DevicePointActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, title.length(), title.length() + href.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), title.length(), title.length() + href.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(style);
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setShowBackButton(false);
        mNavigation.setNavTitle(mLanguageUtil.getString("remote_video_realtime"));
    }

    /**
     * The loading panel goes up first, so the other controls refuse taps until onPlaying or
     * playbackError replaces it.
     */
    public void getLiveStreamUrl() {
        showLoading();
        mSProxy.Method("GetLiveStreamUrl", String.valueOf(getChannel()), imei);
    }

    /**
     * Returns the picked channel's number, or the starting channel before any pick.
     */
    private int getChannel() {
        return channelBean == null ? jc450Channel : channelBean.num;
    }

    /**
     * With no network it only shows a toast. The request is sent from onMapReady and from the
     * 10-second timer.
     */
    public void getDeviceListInfo() {
        if (Functions.getNetworkState(this) == 0) {
            showToast(mLanguageUtil.getString("network_error_hint_phone"));
            return;
        }
        mSProxy.Method("GetLocation", GlobalData.getUser().id, imei, "", "");
    }

    /**
     * greenrobot EventBus delivers this method on the main thread. Every block below tests the
     * flag independently, so one event can match at most the block for its own request name.
     */
    public void onEventMainThread(EventBusModel pEvent) {
        // GetLocation treats code 0 as success. An empty record or an error removes the marker, so
        // the next reply creates a fresh one.
        if (pEvent.flag.equals(C.message.getSuccessFlag("GetLocation")) && pEvent.caller.contains("VideoPlaybackJC450Activity")) {
            PackageModel packageModel = pEvent.getData();
            if (pEvent.getCode() == 0) {
                if (packageModel.isNullRecord) {
                    showToast(mLanguageUtil.getString("common_not_result"));
                    if (myMarker != null)
                        myMarker.remove();
                    myMarker = null;
                    return;
                }

                mDeviceLocation = (DeviceLocation) packageModel.getData();
                refreshMaker(mDeviceLocation.getMyLatLng());
            } else {
                showToast(RetCode.getCodeMsg(this, pEvent.getCode()));
                if (myMarker != null)
                    myMarker.remove();
                myMarker = null;
            }
        }

        if (pEvent.flag.equals(C.message.getSuccessFlag("GetLiveStreamUrl"))) {
            PackageModel packageModel = pEvent.getData();
            // 10000 is the success code for this and the other requests below. A null model falls
            // through to the error toast.
            if (packageModel != null && packageModel.code == 10000) {
                GetLiveUrlBean getLiveUrlBean = (GetLiveUrlBean) packageModel.getData();
                videoPlaybackPresenter.setPlayerUrl(getLiveUrlBean.liveStreamUrl);
            } else {
                // Code 30039 starts status polling, which leads to a new live URL request once the
                // device is awake. A null packageModel is told by the reply's own code.
                if (packageModel != null && packageModel.code == 30039) {
                    getDeviceJC450Status();
                } else {
                    showToast(RetCode.getCodeMsg(MainApplication.getInstance(), pEvent.getCode()));
                    playbackError();
                }
            }
        } else if (pEvent.flag.equals(C.message.getFailureFlag("GetLiveStreamUrl"))) {
            playbackError();
            handlerFailureFlag(pEvent);
        }

        // A successful send starts polling for the list with the same instructionId. Every failure
        // clears instructionId so requestData can send again.
        if (pEvent.flag.equals(C.message.getSuccessFlag("GetHistoryVideoListToSendIns"))) {
            if (pEvent.getCode() == 10000) {
                getHistoryVideoListRoundRobin();
            } else {
                instructionId = "";
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), pEvent.getCode()));
                playbackError();
                closeProgressDialog();
            }
        } else if (pEvent.flag.equals(C.message.getFailureFlag("GetHistoryVideoListToSendIns"))) {
            instructionId = "";
            playbackError();
            closeProgressDialog();
            handlerFailureFlag(pEvent);
        }

        // 10008 means the list is not ready, and it is polled again at once until 60 s have passed
        // since the first poll. For example, a 10008 at 59 s polls again, while one at 61 s ends
        // with the timeout tip.
        if (pEvent.flag.equals(C.message.getSuccessFlag("GetHistoryVideoListRoundRobin"))) {
            if (pEvent.getCode() == 10000) {
                instructionId = "";
                reqHistoryTime = 0;
                List<HistoryVideoBean> historyVideoBeanList = (List<HistoryVideoBean>) pEvent.getData().getData();
                jmNewTimeWheel.updateVideoTimes(getChannel(), dateTime, historyVideoBeanList);
                load_layout.setVisibility(View.GONE);
                closeProgressDialog();
            } else if (pEvent.getCode() == 10008) {
                if (System.currentTimeMillis() - reqHistoryTime >= 60 * 1000) {
                    historyFailure();
                    showToast(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips"));
                } else
                    getHistoryVideoListRoundRobin();
            } else {
                historyFailure();
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), pEvent.getCode()));
            }
        } else if (pEvent.flag.equals(C.message.getFailureFlag("GetHistoryVideoListRoundRobin"))) {
            historyFailure();
            handlerFailureFlag(pEvent);
        }

        // Playback of the segment starts once the presenter gets this URL.
        if (pEvent.flag.equals(C.message.getSuccessFlag("GetHistoryVideoPullStreamUrl"))) {
            closeProgressDialog();
            if (pEvent.getCode() == 10000) {
                VideoPullStreamUrlBean videoPullStreamUrlBean = (VideoPullStreamUrlBean) pEvent.getData().getData();
                videoPlaybackPresenter.setPlayerUrl(videoPullStreamUrlBean.historyVideoStreamUrl);
            } else {
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), pEvent.getCode()));
                playbackError();
            }
        } else if (pEvent.flag.equals(C.message.getFailureFlag("GetHistoryVideoPullStreamUrl"))) {
            playbackError();
            closeProgressDialog();
            handlerFailureFlag(pEvent);
        }

        // A status of 0 repeats the poll until 90 s after the first one. Any other status ends the
        // window and asks for the live URL again, which closes the loop begun by code 30039.
        if (pEvent.flag.equals(C.message.getSuccessFlag("getDeviceStatus")) && pEvent.caller.contains("VideoPlaybackJC450Activity")) {
            if (pEvent.getCode() == 10000) {
                int status = (int) pEvent.getData().getData();
                if (status == 0) {
                    if (System.currentTimeMillis() - reqGetDeviceStatusTime >= 90 * 1000) {
                        closeProgressDialog();
                        playbackError();
                        reqGetDeviceStatusTime = 0;
                        showToast(mLanguageUtil.getString("device_rouse_error_hint"));
                    } else
                        getDeviceJC450Status();
                } else {
                    reqGetDeviceStatusTime = 0;
                    closeProgressDialog();
                    getLiveStreamUrl();
                }
            } else {
                closeProgressDialog();
                playbackError();
                reqGetDeviceStatusTime = 0;
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), pEvent.getCode()));
            }
        } else if (pEvent.flag.equals(C.message.getFailureFlag("getDeviceStatus")) && pEvent.caller.contains("VideoPlaybackJC450Activity")) {
            closeProgressDialog();
            playbackError();
            reqGetDeviceStatusTime = 0;
            handlerFailureFlag(pEvent);
        }

        // Only replies tagged as startTalkURL start a talk here; errors clear the talk UI.
        if (pEvent.flag.equals(C.message.getSuccessFlag("getTelephoneUrl")) && pEvent.caller.equals("VideoPlaybackJC450Activity.startTalkURL")) {
            if (pEvent.getCode() == 10000) {
                PackageModel packageModel = pEvent.getData();
                // A finger lifted before the talk address came starts no talk.
                if (isOnTouch)
                    videoPlaybackPresenter.startTalk((String) packageModel.getData());
            } else {
                moveTalk();
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), pEvent.getCode()));
            }
        } else if (pEvent.flag.equals(C.message.getFailureFlag("getTelephoneUrl")) && pEvent.caller.equals("VideoPlaybackJC450Activity.startTalkURL")) {
            handlerFailureFlag(pEvent);
            moveTalk();
        }

        if (pEvent.flag.equals(C.message.getSuccessFlag("getTelephoneUrl")) && pEvent.caller.equals("VideoPlaybackJC450Activity.stopTalkURL")) {
        }
    }

    /**
     * Clearing instructionId and the window start lets the next requestData begin a new list
     * request.
     */
    private void historyFailure() {
        instructionId = "";
        reqHistoryTime = 0;
        playbackError();
        closeProgressDialog();
    }

    /**
     * Each request gets a new instructionId, and the round-robin polls send it back to fetch this
     * request's result.
     */
    public void getHistoryVideoListToSendIns(String time) {
        showProgressDialog(mLanguageUtil.getString("public_loading"));
        dateTime = time;
        instructionId = getUUID();
        mSProxy.Method("GetHistoryVideoListToSendIns", String.valueOf(getChannel()), time, imei, instructionId);
    }

    public void getHistoryVideoPullStreamUrl(String beginTime, String endTime) {
        mSProxy.Method("GetHistoryVideoPullStreamUrl", String.valueOf(getChannel()), imei, beginTime, endTime, "");
    }

    /**
     * The first poll opens the 60-second window; later polls keep it. The destroyed check ends the
     * poll chain after the screen is gone.
     */
    public void getHistoryVideoListRoundRobin() {
        if (reqHistoryTime == 0) {
            reqHistoryTime = System.currentTimeMillis();
        }
        if (isDestroyed()) return;
        mSProxy.Method("GetHistoryVideoListRoundRobin", instructionId);
    }

    /**
     * Finds the segment under the given wheel time. Its length (end minus begin) becomes
     * playHistoryNum, which isPlayEnd compares with elapsed milliseconds. For example,
     * beginTimeNum 1000 and endTimeNum 61000 allow 60000 ms of play.
     */
    private void play(String time, boolean isShowNoVideoTips) {
        videoPlaybackPresenter.renewReconnectNum();
        HistoryVideoBean historyVideoBean = jmNewTimeWheel.getCurrentBean(time);
        if (historyVideoBean == null) {
            if (isShowNoVideoTips)
                showToast(mLanguageUtil.getString("remote_video_no_video"));
        } else {
            showLoading();
            showProgressDialog(mLanguageUtil.getString("public_loading"));
            playHistoryNum = historyVideoBean.endTimeNum - historyVideoBean.beginTimeNum;
            getHistoryVideoPullStreamUrl(historyVideoBean.beginTime, historyVideoBean.endTime);
        }
    }

    @Override
    public boolean isPlayHistoryVideo() {
        return isPlaybackFlag;
    }

    /**
     * For example, playing from T with playHistoryNum 60000 reports the end from T+60000. The
     * toast is posted to the UI thread so this can be called from any thread.
     */
    @Override
    public boolean isPlayEnd() {
        if (System.currentTimeMillis() - playVideoStartTime >= playHistoryNum) {
            runOnUiThread(() -> {
                showToast(mLanguageUtil.getString("remote_video_playend"));
            });
            return true;
        }
        return false;
    }

    /**
     * A null status is treated as "0". "0" draws the offline style, "1" the static style (or
     * idling when the location says so), and anything else the online style. The icon is then
     * replaced by the URL from getPngName. The marker is created once and moved afterwards, and
     * the camera is centred only on the first call.
     */
    public void refreshMaker(MyLatLng latlng) {
        if (latlng == null)
            return;

        if (mStatus == null)
            mStatus = "0";

        String deviceName = mDeviceName;
        String iconState = "";
        if (vMarkerView == null)
            vMarkerView = new MarkerView(this);

        if (mStatus.equalsIgnoreCase("0")) {
            vMarkerView.setIcon(MarkerView.mOffineDevice);
            vMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);

            iconState = "offline";
        } else if (mStatus.equalsIgnoreCase("1")) {
            vMarkerView.setIcon(MarkerView.mStaticDevice);
            vMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);

            iconState = "static";
            if (mDeviceLocation != null && mDeviceLocation.getIsIdling()) {
                vMarkerView.setIcon(MarkerView.mIdlingDevice);
                vMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);

                iconState = "idling";
            }
        } else {
            vMarkerView.setIcon(MarkerView.mOnlineDevice);
            vMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);

            iconState = "online";
        }

        vMarkerView.setIcon(getPngName(mDeviceLocation.icon, iconState));
        vMarkerView.setDegree(mDeviceLocation.getDirection());
        MyBitmapDescriptor bitmapDescriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(vMarkerView);

        if (myMarker == null) {
            MyMarkerOptions markerOption = CommUtil.getMapFactoryInstance().buildMyMarkerOptions()
                    .position(mDeviceLocation.getMyLatLng()).icon(bitmapDescriptor);
            myMarker = mMap.addMarker(markerOption);
        } else {
            myMarker.setPosition(mDeviceLocation.getMyLatLng());
            myMarker.setIcon(bitmapDescriptor);
        }

        if (!hasCenteredCamera) {
            hasCenteredCamera = true;
            moveAnimateCamera(latlng, true);
        }
    }

    /**
     * isMap true hands the point to mMap.location; false animates the camera. Exceptions from the
     * map are printed and dropped.
     */
    private void moveAnimateCamera(MyLatLng latlng, boolean isMap) {
        MyCameraUpdate mapStatusUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
        mapStatusUpdate.newLatLng(latlng);

        try {
            if (isMap)
                mMap.location(latlng);
            else
                mMap.animateCamera(mapStatusUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In landscape, back rotates to portrait and consumes the key instead of leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops any earlier timer first, so at most one blinks the indicator. Each second it flips
     * mShooting between visible and invisible on the main thread.
     */
    public void startRecordDisposable() {
        stopRecordDisposable();
        recordDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    if (mShooting.getVisibility() == View.INVISIBLE || mShooting.getVisibility() == View.GONE) {
                        mShooting.setVisibility(View.VISIBLE);
                    } else {
                        mShooting.setVisibility(View.INVISIBLE);
                    }
                }).subscribe();
    }

    /**
     * Leaves the indicator invisible whether or not a timer was running.
     */
    private void stopRecordDisposable() {
        mShooting.setVisibility(View.INVISIBLE);
        if (recordDisposable != null && !recordDisposable.isDisposed())
            recordDisposable.dispose();
        recordDisposable = null;
    }

    /**
     * Restarts the 10-second location poll. Ticks run off the main thread and send nothing in
     * history mode.
     */
    public void startDisposable() {
        stopDisposable();
        getDeviceListInfoDisposable = Flowable.interval(10, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .doOnNext(aLong -> {
                    if (!isPlaybackFlag)
                        getDeviceListInfo();
                }).subscribe();
    }

    private void stopDisposable() {
        if (getDeviceListInfoDisposable != null && !getDeviceListInfoDisposable.isDisposed())
            getDeviceListInfoDisposable.dispose();
        getDeviceListInfoDisposable = null;
    }

    /**
     * Stamps the start time isPlayEnd measures from and removes both the loading and reload
     * panels, on the UI thread.
     */
    @Override
    public void onPlaying() {
        JMThread.runOnUiThread(() -> {
            playVideoStartTime = System.currentTimeMillis();
            load_layout.setVisibility(View.GONE);
            mReLoadLayout.setVisibility(View.GONE);
        });
    }

    @Override
    public void showLoading() {
        JMThread.runOnUiThread(() -> {
            load_layout.setVisibility(View.VISIBLE);
            mReLoadLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Ends any recording and clears the talk UI when the player disconnects.
     */
    @Override
    public void onDisconnectPlay() {
        notifyRecord();
        moveTalk();
    }

    /**
     * Swaps the loading panel for the reload panel; the reload button then retries for the current
     * mode.
     */
    @Override
    public void playbackError() {
        runOnUiThread(() -> {
            load_layout.setVisibility(View.GONE);
            mReLoadLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * For example, icon "" with status "online" on a screen wider than 720 gives ICON_HOST +
     * "new_other_online_3.png", and "_2.png" is used otherwise.
     */
    private String getPngName(String pIcon, String pStatus) {
        StringBuilder iconUrl = new StringBuilder(Constant.ICON_HOST);
        iconUrl.append("new_");
        iconUrl.append(pIcon.isEmpty() ? "other" : pIcon);
        iconUrl.append("_");
        iconUrl.append(pStatus);
        if (GlobalData.mScreenWidth > 720) {
            iconUrl.append("_3.png");
        } else {
            iconUrl.append("_2.png");
        }
        return iconUrl.toString();
    }

    /**
     * The map controls and the loaded callback are hooked up only when the map is usable, but the
     * location request is sent either way.
     */
    @Override
    public void onMapReady() {
        if (!mMap.isNull()) {
            mMapControl.setMap(mMap);
            mMap.hideZoomControls();
            mMap.setOnMapLoadedCallback(this);
        }
        getDeviceListInfo();
    }

    /**
     * Centres at zoom 16 on the device if its location is known, otherwise on the global default
     * position.
     */
    @Override
    public void onMapLoaded() {
        MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
        if (mDeviceLocation != null)
            myCameraUpdate.newLatLngZoom(mDeviceLocation.getMyLatLng(), 16);
        else
            myCameraUpdate.newLatLngZoom(GlobalData.getLatLng(), 16);

        try {
            mMap.moveCamera(myCameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picking the current channel again only closes the dialog. Otherwise history mode reloads the
     * wheel for the new channel and date, and live mode fetches that channel's stream.
     */
    @Override
    public void onChanelItem(ChannelBean bean) {
        chooseChannelDiaog.dismiss();
        if (this.channelBean != null && this.channelBean.num == bean.num)
            return;
        this.channelBean = bean;
        if (isPlaybackFlag) {
            jmNewTimeWheel.clearVideoTimes();
            jmNewTimeWheel.initNewValue();
            jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null);
        } else
            getLiveStreamUrl();
    }

    @Override
    public void onTimeWheelNotSlide() {

    }

    @ViewInject(R.id.iv_tunel_left_icon)
    ImageView mTunelLeftIcon;
    @ViewInject(R.id.iv_tunel_right_icon)
    ImageView mTunelRightIcon;
    @ViewInject(R.id.tv_tunel_time)
    TextView mTunelTime;

    /**
     * An empty time hides the time overlay. leftOrRight 1 or 2 swaps the pressed arrow icon. A
     * settled value (isHandle) plays the segment there, without a no-video tip, unless it equals
     * the last one. While sliding, the wheel is refreshed for that time and the overlay stays
     * visible.
     */
    @Override
    public void onTimeWheelValueChange(String showTime, float v, boolean isHandle, String time, int leftOrRight) {
        if (TextUtils.isEmpty(showTime)) {
            linTunelShownLayout.setVisibility(View.GONE);
            return;
        }
        String timeStr = jmNewTimeWheel.changeDate(showTime);
        mTunelTime.setText(timeStr);

        if (leftOrRight == 1) {
            mTunelLeftIcon.setImageResource(R.drawable.cale_left_icon_normal);
            mTunelRightIcon.setImageResource(R.drawable.cale_right_icon_press);
        } else if (leftOrRight == 2) {
            mTunelRightIcon.setImageResource(R.drawable.cale_right_icon_normal);
            mTunelLeftIcon.setImageResource(R.drawable.cale_left_icon_press);
        }

        if (isHandle) {
            if (lastValue == v) {
                linTunelShownLayout.setVisibility(View.GONE);
                return;
            }
            lastValue = v;
            linTunelShownLayout.setVisibility(View.GONE);
            play(showTime, false);
        } else {
            jmNewTimeWheel.updateVideoTimes(getChannel(), time, null);
            linTunelShownLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTimeWheelEnable() {

    }

    /**
     * Sends a new list request only when none is in flight. TextUtils.isEmpty counts both null and
     * "" as none.
     */
    @Override
    public void requestData(String time) {
        if (TextUtils.isEmpty(instructionId)) {
            showLoading();
            getHistoryVideoListToSendIns(time);
        }
    }

    @Override
    public JMBaseActivity baseActivity() {
        return this;
    }

    /**
     * Negative error codes are shifted down by 5000 before logging; for example, -3 becomes -5003.
     * Status 2 means talking: it mutes playback and shows the speaking state. Status 3 or 4 ends
     * the talk, restores the mute the user chose, and shows the failure text only while the button
     * is still held.
     */
    @Override
    public void didJMMediaNetworkTalkerStatus(int status, JMError error) {
        if (error.errCode < 0) {
            error.errCode -= 5000;
        }
        Log.d("jimilog", "jimilog status=" + status);
        ZJLog.d("startTalk status=" + status + " error=" + error);
        if (status == 2) {
            isSpeakTalk = true;
            videoPlaybackPresenter.setMute(true);
            stalk_bg.setBackgroundColor(getResources().getColor(R.color.ready));
            stalk_bg.setText(mLanguageUtil.getString("remote_video_realtime_speak_speaking"));
        }
        if (status == 4 || status == 3) {
            isSpeakTalk = false;
            videoPlaybackPresenter.setMute(getMute());
            if (isOnTouch) {
                stalk_bg.setBackgroundColor(getResources().getColor(R.color.record_on));
                stalk_bg.setText(mLanguageUtil.getString("remote_video_realtime_speak_fail"));
            }
        }
    }

    /**
     * Time of the last microphone press, used for the 1000 ms press filter in the touch listener.
     */
    private long mLastClickTime = 0;
}
