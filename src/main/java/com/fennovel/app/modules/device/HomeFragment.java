/*
 * Shows the signed-in user's devices as markers on a map, with a sliding bottom panel that holds
 * the selected device's details and a grid of actions. A Timer counts down from 10 once a second
 * and, at zero, posts message 0 to mHandler, which requests the device list for the visible map
 * bounds. The list response arrives in onEventMainThread, which stores it in mAllDevices and posts
 * message 1 so that refreshMaker redraws every marker. Tapping a marker, or stepping with the
 * previous/next buttons, calls showDeviceInfo, which requests the device detail; the detail
 * response runs setBottomText to fill the panel and build the menu. When the server reports more
 * than 50 devices, a full copy in mCopyAllDevices and mCopyPoints is kept, map moves trigger new
 * requests and stepping is disabled. The countdown and any pending refresh stop while the fragment
 * is hidden or paused, and restart when it shows again.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.MapFactory;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.HomeGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.remote.CarSettingActivity;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.remote.RemotePhotograph;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.map.AppUtil;
import com.fennovel.map.GMap;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MapChange;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyProjection;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备界面
 */
public class HomeFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener, AdapterView.OnItemClickListener, OnGetAddressCallback, SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener,
        OnMapStatusChangeCallBack, OnLocationListener, SlideBottomPanel.OnSlideBottomPanelTitleListiner, CompoundButton.OnCheckedChangeListener, ShareHelper.ShareConfirmListener {

    /**
     * Result code that, paired with REQUESTCODE, makes onActivityResult drop the map, lists and
     * selection so the next refresh starts as on first show.
     */
    public static final int RESULTCODE = 55;

    /**
     * Set from the last successful list response: true when dataTotalRows exceeds 50. In that mode
     * the previous/next buttons stay disabled, each finished map move schedules a list request,
     * and the locate control works on the full copies mCopyAllDevices and mCopyPoints rather than
     * on the viewport list.
     */
    private boolean mIsNeedChangeMapListen = true;

    public static final String USER_CAN_CHANGE_ACCOUNT = "1";

    /**
     * User type, compared case-insensitively with SharedPre.getUserType(), for which the top-left
     * button opens DeviceAddActivity instead of the account switcher.
     */
    public static final String USER_CAN_ADD_DEVICE = "3";

    /**
     * Request code used when the account button starts SwitchUserActivity; onActivityResult resets
     * state only when it returns together with RESULTCODE.
     */
    public static final int REQUESTCODE = 66;

    MainActivity mMainActivity;

    @ViewInject(R.id.main_home_bottom_framelayout)
    FrameLayout main_home_bottom_framelayout;

    /**
     * Layout params of the bottom frame, created once in onActivityCreated and given a new height
     * by setBottomText from the number of menu rows.
     */
    private FrameLayout.LayoutParams mPanelParams;
    /**
     * Layout params of the menu container, taken from the inflated view and resized by
     * setBottomText together with mPanelParams.
     */
    private android.view.ViewGroup.LayoutParams mMenuParams;

    @ViewInject(R.id.main_home_foot_device_camera_fault)
    private LinearLayout main_home_foot_device_camera_fault;

    @ViewInject(R.id.main_home_foot_device_tf_fault)
    private LinearLayout main_home_foot_device_tf_fault;

    @ViewInject(R.id.main_home_foot_acc_statusx)
    LinearLayout main_home_foot_acc_statusx;

    @ViewInject(R.id.main_home_foot_locate_type_layout)
    private LinearLayout main_home_foot_locate_type_layout;

    @ViewInject(R.id.device_camera_fault)
    private TextView device_camera_fault;

    @ViewInject(R.id.device_tf_fault)
    private TextView device_tf_fault;

    @ViewInject(R.id.device_imei)
    TextView device_imei;

    @ViewInject(R.id.locationType)
    TextView locationType;

    @ViewInject(R.id.main_home_foot_oil_layout)
    private RelativeLayout main_home_foot_oil_layout;

    @ViewInject(R.id.horizontalScrollView)
    LinearLayout horizontalScrollView;

    @ViewInject(R.id.main_home_foot_humidity)
    private LinearLayout main_home_foot_humidity;

    @ViewInject(R.id.main_home_foot_oil)
    private TextView main_home_foot_oil;
    @ViewInject(R.id.main_home_foot_voltage_layout)
    private RelativeLayout main_home_foot_voltage_layout;
    @ViewInject(R.id.main_home_foot_voltage)
    private TextView main_home_foot_voltage;

    @ViewInject(R.id.temperature)
    private TextView temperature;

    @ViewInject(R.id.main_home_foot_temperature)
    private LinearLayout main_home_foot_temperature;

    @ViewInject(R.id.voltage_line)
    View voltage_line;

    @ViewInject(R.id.battery_line)
    View battery_line;

    @ViewInject(R.id.acc_status_line)
    View acc_status_line;

    @ViewInject(R.id.locate_type_line)
    View locate_type_line;

    @ViewInject(R.id.humidity)
    private TextView humidity;

    @ViewInject(R.id.tf_fault_line)
    View tf_fault_line;

    @ViewInject(R.id.camera_fault_line)
    View camera_fault_line;


    @ViewInject(R.id.foot_oil_line)
    View foot_oil_line;

    @ViewInject(R.id.foot_temperature_line)
    View foot_temperature_line;

    @ViewInject(R.id.foot_humidity_line)
    View foot_humidity_line;

    @ViewInject(R.id.main_home_foot_locate_last_positioning)
    TextView main_home_foot_locate_last_positioning;

    @ViewInject(R.id.main_home_foot_locate_last_update)
    TextView main_home_foot_locate_last_update;

    @ViewInject(R.id.speed_tv)
    TextView speed_tv;

    @ViewInject(R.id.status_layout)
    LinearLayout status_layout;

    /**
     * 底部滑动面板
     */
    @ViewInject(R.id.main_home_slideView)
    SlideBottomPanel mBottomPanel;

    /**
     * 图片加载动画
     */
    @ViewInject(R.id.views_loading_layout_imgxx)
    private ImageView mLoadingImg;

    /**
     * 设备名称
     */
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceName;

    /**
     * 设备状态标签
     */
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;

    /**
     * ACC状态标签
     */
    @ViewInject(R.id.main_home_foot_acc_status)
    TextView mAccstatus;

    /**
     * 底部菜单面板
     */
    @ViewInject(R.id.main_home_foot_menu)
    LinearLayout main_home_foot_menu;

    /**
     * 机器使用距离
     */
    @ViewInject(R.id.main_home_foot_device_speed)
    TextView mDeviceSpeed;

    /**
     * 机器使用距离布局
     */
    @ViewInject(R.id.main_home_foot_device_speed_laout)
    RelativeLayout mDeviceSpeedLayout;

    /**
     * 定位类型
     */
    @ViewInject(R.id.main_home_foot_locate_type)
    TextView mLocateType;

    /**
     * 定位卫星个数
     */
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mGPSNumber;

    /**
     * 定位时间
     */
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;

    /**
     * 设备通讯时间
     */
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;

    /**
     * 静止时间
     */
    @ViewInject(R.id.main_home_foot_stitic_time)
    TextView mStaticTime;

    /**
     * 地址
     */
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;

    /**
     * 地图
     */
    public View mMapView;

    /**
     * 查看地址
     */
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;

    /**
     * 面板展开的按钮
     */
    @ViewInject(R.id.main_home_foot_arrow_down)
    CheckBox mFootArrowDownUp;

    /**
     * 功能菜单
     */
    @ViewInject(R.id.main_home_foot_controller)
    GridView mFunctions;

    /**
     * map
     */
    private Map mMap;

    /**
     * 标记点自定义view
     */
    private MarkerView mMarkerView;

    /**
     * 设备列表余下时间
     */
    @ViewInject(R.id.main_home_refresh_text)
    TextView mRefresh;
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;
    @ViewInject(R.id.account_swich)
    private ImageButton mAccountSwich; //账号切换按钮
    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;  //电池电量
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText; //设置电池电量的显示
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.main_home_foot_before_car)
    FrameLayout mFLbefor;
    @ViewInject(R.id.iv_main_home_foot_before_car)
    ImageView mBeforeDevice;
    // 下一部按钮
    @ViewInject(R.id.main_home_foot_before_next)
    FrameLayout mFLnext;
    @ViewInject(R.id.iv_main_home_foot_before_next)
    ImageView mNextDevice;

    /**
     * 加载图片
     */
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;

    /**
     * 加载图片
     */
    @ViewInject(R.id.device_home_foot_loadingviewx)
    LoadingView mLoadingViewx;

    /**
     * Time of the last press on the locate control, used to ignore presses that come within 500 ms
     * of the one before.
     */
    private long mLastClickTime = 0;


    /**
     * One Timer serves the whole life of the fragment: tasks are cancelled and replaced, and the
     * Timer itself is cancelled only in onDestroy, after which it can no longer schedule tasks.
     */
    private Timer mTimer = new Timer();
    /**
     * The countdown task currently scheduled; initTask cancels it before creating a new one, so
     * only one countdown ticks at a time.
     */
    private TimerTask mTask;

    /**
     * 地图工厂
     */
    MapFactory factory;
    /**
     * 分享帮助类
     */
    private ShareHelper mShareHelper;

    /**
     * LBS定位范围圆
     */
    private MyCircleOverlay mCircleOverlay;

    /**
     * 存放有效坐标的定位点
     */
    List<MyLatLng> mPoints = new ArrayList<>();

    /**
     * Points of the devices in mCopyAllDevices, rebuilt by getCopyDevicePoints; read only in
     * large-account mode.
     */
    List<MyLatLng> mCopyPoints = new ArrayList<>();

    /**
     * 获取设备列表查询到的所有设备的对象
     */
    private List<Device> mAllDevices = new ArrayList<>();

    /**
     * Full device set captured from the first list response after a reset in large-account mode;
     * later viewport responses are merged into it by mRunnable rather than replacing it.
     */
    private List<Device> mCopyAllDevices = new ArrayList<>();

    /**
     * 定时计数器
     */
    private int mInterval = 10;

    /**
     * 东北角的经纬度（用于设备列表）
     */
    private MyLatLng mNortheast = CommUtil.getMapFactoryInstance().buildMyLatLng(0, 0);

    /**
     * 西南角的经纬度（用于设备列表）
     */
    private MyLatLng mSouthwest = CommUtil.getMapFactoryInstance().buildMyLatLng(0, 0);

    /**
     * 设备详情信息对象
     */
    private DeviceDetail mDeviceDetail = new DeviceDetail();

    /**
     * Set in onAttach for one specific package name; for that package mRefresh shows the user's
     * company instead of the countdown.
     */
    private boolean isAppointedPackageName = false;
    /**
     * True while a device is selected; cleared when the panel is closed, after a user switch, or
     * when an "isAlpha" event arrives.
     */
    private boolean isAlpha = false;
    /**
     * Last value passed to onHiddenChanged; onResume restarts the countdown only when this is
     * false.
     */
    private boolean isHidden = true;
    /**
     * True between onPause or hide and the next resume or show. While it is set, list and detail
     * events are ignored and a finished countdown does not schedule the next one.
     */
    private volatile boolean isPause = false;
    /**
     * True until setAllinVisibleRange has fitted the map to the devices; while true, a list with
     * exactly one device also selects that device.
     */
    private boolean isFirst = true;
    /**
     * When true, the next message 0 requests the list with all-zero bounds and arms
     * isCopyAllDevice, instead of using the visible map bounds.
     */
    private boolean isFirstShow = false;
    /**
     * Set by the map-loaded callback; setAllinVisibleRange does nothing until then.
     */
    private boolean isMapLoaded = false;
    /**
     * When true, the next large-account list response replaces mCopyAllDevices; once false,
     * responses are merged into it by mRunnable.
     */
    private boolean isCopyAllDevice = true;
    /**
     * Set by every list request and cleared right after the merge runnable is posted; while set,
     * the merge stops matching devices.
     */
    private boolean isInterruptThread = false;


    /**
     * 定位的设备在设备列表中的哪一个位置
     */
    private int mShowDevice = 0;

    /**
     * 当前选中的设备信息
     */
    private Device mCurrentDevice;

    /**
     * 标记点透明度
     */
    private float MARKER_ALPHA = 0.6f;

    /**
     * 设备分享有效时长
     */
    private int mValidhour = 1;
    /**
     * 设备分享的url
     */
    private String shareUrl;
    Thread mThread;
    /**
     * 设备分享描述
     */
    private String des = "";

    /**
     * Menu labels in the same order as C.MenuIcon, so initDatas pairs icon i with label i and
     * setBottomText can exclude entries by index: 0 is common_camera, 3 common_fence, 5
     * common_setting_text, 6 main_list_commond, 8 common_redio, 9 common_controller, 12
     * album_picture_title and 13 main_list_more. onItemClick dispatches on these label texts, not
     * on grid positions.
     */
    private final String[] mMenuName = {mLanguageUtil.getString("common_camera"),
            mLanguageUtil.getString("main_list_track"),
            mLanguageUtil.getString("main_list_trace"),
            mLanguageUtil.getString("common_fence"),
            mLanguageUtil.getString("common_info"),
            mLanguageUtil.getString("common_setting_text"),
            mLanguageUtil.getString("main_list_commond"),
            mLanguageUtil.getString("main_alarm"),
            mLanguageUtil.getString("common_redio"),
            mLanguageUtil.getString("common_controller"),
            mLanguageUtil.getString("common_share"),
            mLanguageUtil.getString("common_navagation"),
            mLanguageUtil.getString("album_picture_title"),
            mLanguageUtil.getString("main_list_more")
    };

    Animation mLoadingAnimation;

    /**
     * Becomes true after the first finished map move, so the zoom check in onMapStatusChangeFinish
     * skips the initial camera setup.
     */
    private boolean isMapLoadedFinsih = false;
    private String mShareName = "";
    private String mShareImei = "";

    /**
     * Zoom level seen at the previous finished map move; a different value means a zoom change, so
     * markers are redrawn.
     */
    private float zoomcurrent;

    private SharedPre sharedPre;
    /**
     * Main-thread message hub. 0 requests the device list, 1 redraws markers from mAllDevices, 2
     * shows the no-address text when an address lookup has run for 10 s, and 3 restarts the
     * countdown. Sending these as messages lets callers debounce them with removeMessages and
     * delayed sends.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //刷新设备列表信息的请求
                    if (GlobalData.getUser() == null || GlobalData.getUser().id == null) {
                        // With no logged-in user id there is nothing to request; the countdown
                        // still restarts through message 3.
                        return;
                    }
                    // On first show the list is requested with zero bounds and the next
                    // large-account response replaces mCopyAllDevices; afterwards requests use the
                    // visible bounds.
                    if (isFirstShow) {
                        isCopyAllDevice = true;
                        getCarList("0", "0", "0", "0");
                        isFirstShow = false;
                    } else {
                        getDeviceListInfo(false);
                    }
                    break;
                case 1:
                    //初始化设备列表，并且定位选中的设备
                    if (mAllDevices != null && mAllDevices.size() == 1 && isFirst) {
                        // A missing latitude returns here, so this message also skips the marker
                        // redraw and the loading cleanup below.
                        if (mAllDevices.get(0) == null || mAllDevices.get(0).lat == null || mAllDevices.get(0).lat.isEmpty())
                            return;
                        if (mMap != null && mMap.isNaviInited()) {
                            mMap.location(mAllDevices.get(0).latLng);
                        }
                        showDeviceInfo(mAllDevices.get(0));
                        mShowDevice = 0;
                    }

                    // The flag comes from onEventMainThread and is true only for a manual refresh
                    // while the panel shows; a plain sendEmptyMessage(1) leaves obj null, so the
                    // map does not move.
                    boolean showFlag = false;
                    if (msg.obj != null && msg.obj instanceof Boolean) {
                        showFlag = (boolean) msg.obj;
                    }

                    //刷新设备标记信息
                    refreshMaker(mPoints, mAllDevices, showFlag);

                    //所有设备显示到当前地图视野内
                    if (isFirst && !mMap.isNull()) {
                        setAllinVisibleRange(mPoints);
                    }

                    // A finished redraw also ends any loading state left from the refresh button
                    // or a detail request.
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingViewx.setVisibility(View.GONE);
                    mLoadingImg.clearAnimation();
                    mLoadingImg.setVisibility(View.GONE);
                    break;

                case 2:
                    // Reached when message 2, sent 10 s after an address lookup starts, was not
                    // removed by onGetAddress.
                    mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;

                case 3:
                    // Restarting through the handler lets the finishing countdown task return
                    // before initTask cancels and replaces it.
                    initTask();
                    break;
            }
        }
    };
    /**
     * Direction of the next locate press: true moves to the user's own position, false fits the
     * devices. Each branch flips it, and setAllinVisibleRange sets it to true.
     */
    private boolean switchFlag = false;

    /**
     * Markers added in the latest refreshMaker pass; a downloaded icon finds its marker here by
     * imei.
     */
    private final List<MyMarker> allMarkerList = new ArrayList<>();

    /**
     * Ticks once a second, starting at once, and each tick runs on the UI thread through
     * runOnUiThread. Trace: stopTimeTask has reset mInterval to 10, so the ticks show 10s, 9s, ...
     * 1s; the eleventh tick sees 0, cancels this task, posts message 0 to refresh and, unless
     * paused, posts message 3 to start a fresh countdown.
     */
    private synchronized void initTask() {
        if (this.mTask != null) {
            stopTimeTask();
            this.mTask = null;
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isDetached()) {
                            return;
                        }
                        // mInterval is reset to 10 before the text is set, so at the moment of
                        // refresh the label reads 10s rather than 0s.
                        if (mInterval <= 0) {
                            mTask.cancel();
                            mInterval = 10;
                            if (isAdded() && !isAppointedPackageName) {
                                mRefresh.setText(mInterval + "s");
                            }
                            log("TimerTask" + mInterval);
                            mHandler.sendEmptyMessage(0);
                            // While paused the countdown ends here; onResume or
                            // onHiddenChanged(false) starts a new one.
                            if(!isPause){
                                mHandler.sendEmptyMessageDelayed(3,0);
                            }
                        } else {
                            if (isAdded() && !isAppointedPackageName) {
                                mRefresh.setText(mInterval + "s");
                            }
                        }
                        // This also runs after the reset above and leaves 9; the next initTask
                        // puts it back to 10 through stopTimeTask.
                        mInterval--;
                    }
                });
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * 停止计时器
     */
    private synchronized void stopTimeTask() {
        // Only cancels the task, leaving the caller to replace it; resetting mInterval gives every
        // new countdown a full 10 seconds.
        if (mTask != null) {
            mInterval = 10;
            mTask.cancel();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host typed as MainActivity for its share helper and for map creation; any
        // other host leaves mMainActivity null.
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
        sharedPre = SharedPre.getInstance(activity);
        if ("com.fennovel.tuqiang.ecar".equals(activity.getPackageName())) {
            isAppointedPackageName = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Repeats the work of the Activity overload; the assignments end the same way if both
        // overloads run.
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
        sharedPre = SharedPre.getInstance(context);
        if ("com.fennovel.tuqiang.ecar".equals(context.getPackageName())) {
            isAppointedPackageName = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("test", "onCreateView" + sharedPre.getMapoption());
        // Map option 1 picks the device_home_page layout and any other value picks
        // device_home_page2; the track screens are chosen by the same option.
        if (sharedPre.getMapoption() == 1) {
            return inflater.inflate(R.layout.device_home_page, null);
        } else {
            return inflater.inflate(R.layout.device_home_page2, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the first request so the list response can reach onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(HomeFragment.this);
        // Has to be assigned before initView, which registers this fragment as the helper's
        // share-confirm listener.
        mShareHelper = mMainActivity.mShareHelper;
        isFirstShow = true;
        initView();
        if (isAppointedPackageName) {
            mRefresh.setVisibility(View.VISIBLE);
        }

        if(isAppointedPackageName){
            if("".equals(sharedPre.getUserCompany())){
                mRefresh.setVisibility(View.GONE);
            }else{
                mRefresh.setText(sharedPre.getUserCompany());
            }
        }

        factory = CommUtil.getMapFactoryInstance();
        mNortheast = factory.buildMyLatLng(0, 0);
        mMap = factory.buildMap();
        // The map view is created inside the R.id.map container; further setup waits for
        // onMapReady.
        mMapView = mMap.getMap(mMainActivity, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        mFootArrowDownUp.setOnCheckedChangeListener(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
        // Starts the countdown now; onMapReady starts it again through onHiddenChanged(false).
        initTask();

        mPanelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mMenuParams = main_home_foot_menu.getLayoutParams();

        mLoadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.view_wait_progress_dialog);
        LinearInterpolator lin = new LinearInterpolator();
        mLoadingAnimation.setInterpolator(lin);
    }

    /**
     * Moves the camera so the marker sits half the panel's content height above the screen centre,
     * clear of the panel that covers the bottom. Example: content height 400 px and marker at
     * screen y 800 centres the camera on y 1000, leaving the marker 200 px above centre.
     */
    private void setMarkerCenter(MyLatLng latlng) {
        MyProjection projection = mMap.getProjection();
        if (projection.mProjection == null || latlng == null)
            return;
        Point markerPoint = projection.toScreenLocation(latlng);
        View showContentView = mBottomPanel.findViewById(R.id.main_home_foot_show_content);
        int h = showContentView.getHeight();
        // Before the panel is laid out its height reads 0, so it is measured unconstrained to get
        // the height it will take.
        if (h == 0) {
            showContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            h = showContentView.getMeasuredHeight();
        }
        markerPoint.y = markerPoint.y + (h / 2);
        MyLatLng newPostion = projection.fromScreenLocation(markerPoint);
        mMap.animateCamera(factory.buildMyCameraUpdate().newLatLng(newPostion));
        mMap.location(latlng);
    }

    @Override
    public void onMapReady() {
        // The map control view is given the map again, now that it is ready.
        mMapControlView.setMap(mMap, false);
        mMap.setOnMapStatusChangeCallBack(this);
        mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                log("onMapLoaded" + mInterval);
                // The first load of tiles triggers a list request at once instead of waiting for
                // the countdown.
                mHandler.sendEmptyMessage(0);
                isMapLoaded = true;
            }
        });
        // Calling the hidden-change callback with false starts the countdown and requests the list
        // now that the map exists.
        onHiddenChanged(false);

        mMap.locationString = LanguageUtil.getInstance().getString("map_mark_my_location");
        mMap.myLocation();
        mMap.setOnLocationListener(this);
        mMap.setIsShowPhone(true);
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(MyMarker marker) {
                // Markers carry their device imei under Map.MAP_MARKER_ID; a null id or the value
                // "1" is left to the map's own handling.
                String imei = marker.getExtraInfo().getString(Map.MAP_MARKER_ID);
                if (imei == null || imei.equals("1")) {
                    return false;
                }
                // Tapping the marker of the device already shown in the panel changes nothing.
                if (mCurrentDevice != null && mBottomPanel.isPanelTitleShowing() && imei.equalsIgnoreCase(mCurrentDevice.imei)) {
                    return false;
                }
                // The tapped device becomes selected and its index is stored for previous/next;
                // every other marker is lowered from the top.
                for (int i = 0; i < mAllDevices.size(); i++) {
                    Device device = mAllDevices.get(i);
                    if (imei != null && device.imei.equals(imei)) {
                        mShowDevice = i;
                        controlChangeButton();
                        showDeviceInfo(device);
                    } else if (device.marker != null) {
                        device.marker.removeToTop();
                    }
                }
                isAlpha = true;
                return false;
            }
        });
        //隐藏缩放控件
        if (!mMap.isNull()) {
            mMap.hideZoomControls();
        }
    }

    /**
     * Sets every marker back to full opacity after the panel is closed.
     */
    private void resetMarkerAlpha() {
        for (Device d : mAllDevices) {
            if (d != null && d.marker != null) {
                d.marker.setAlpha(1.0f);
            }
        }
    }

    /**
     * 按钮变换
     */
    private void controlChangeButton() {
        // In large-account mode mAllDevices holds only the visible area, so stepping by index is
        // turned off and both buttons show their disabled images.
        if (mIsNeedChangeMapListen) {
            mFLbefor.setEnabled(false);
            mBeforeDevice.setImageResource(R.drawable.left_gray);
            mFLnext.setEnabled(false);
            mNextDevice.setImageResource(R.drawable.device_list_left);
            return;
        }

        // Example with 3 devices: index 0 disables previous and enables next, index 2 does the
        // reverse, and index 1 enables both.
        if (mShowDevice != 0) {
            mFLbefor.setEnabled(true);
            mBeforeDevice.setImageResource(R.drawable.left);
        } else {
            mFLbefor.setEnabled(false);
            mBeforeDevice.setImageResource(R.drawable.left_gray);
        }
        if (mShowDevice != mAllDevices.size() - 1) {
            mFLnext.setEnabled(true);
            mNextDevice.setImageResource(R.drawable.right);
        } else {
            mFLnext.setEnabled(false);
            mNextDevice.setImageResource(R.drawable.device_list_left);
        }
    }

    /**
     * 按钮变换
     */
    private void controlChangeButtonInRefresh() {
        // After a list refresh, finds the selected device's new index by case-insensitive imei;
        // only runs while the panel title shows.
        if (mAllDevices != null && mCurrentDevice != null && mBottomPanel.isPanelTitleShowing()) {
            boolean hasLoadCurrentDevice = false;
            for (int i = 0; i < mAllDevices.size(); i++) {
                if (mCurrentDevice.imei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                    mShowDevice = i;
                    hasLoadCurrentDevice = true;
                }
            }
            // If the refreshed list no longer holds the selected device, the panel closes rather
            // than pointing at a stale index.
            if (hasLoadCurrentDevice) {

                controlChangeButton();
            } else {
                //如果没有加载到当前点击的设备，则直接关闭底部弹出框
                mBottomPanel.hidePanelTitle();
            }
        }
    }

    /**
     * 显示设备详细信息的请求方法
     *
     * @param device Device device
     */
    private void showDeviceInfo(Device device) {
        // Shows loading indicators and disables the menu until the detail response arrives;
        // setBottomText re-enables it.
        mLoadingImg.setVisibility(View.VISIBLE);
        mLoadingImg.startAnimation(mLoadingAnimation);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mLoadingViewx.setVisibility(View.VISIBLE);
        mLoadingViewx.showLoadingView();
        mFunctions.setEnabled(false);

        //点击设备的时候,默认弹出地址,不弹出菜单
        if (mBottomPanel.isPanelShowing()) {
            // Selecting a device collapses the expanded menu so only the title part shows.
            mBottomPanel.hidePanel();
        }

        // changeMarkerAlpha must run before mCurrentDevice is reassigned, because it lowers the
        // previously selected marker through mCurrentDevice.
        setMarkerCenter(device.latLng);

        changeMarkerAlpha(device);

        mCurrentDevice = device;
        // The device is also stored globally; the camera callback, album and camera menu entries
        // read it from there.
        GlobalData.setDevice(device);

        String deviceName;
        if (device.deviceName == null)
            deviceName = device.imei;
        else
            deviceName = device.deviceName;
        mDeviceName.setText(deviceName);
        // Fields from the previous device are hidden or cleared so they are not shown while the
        // new detail loads.
        speed_tv.setVisibility(View.GONE);
        mDviceStatus.setVisibility(View.GONE);
        mStaticTime.setVisibility(View.GONE);
        mSearchAddr.setVisibility(View.VISIBLE);
        mAddress.setVisibility(View.GONE);
        mBottomPanel.showPanelTitle();
        speed_tv.setText("");
        mStaticTime.setText("");

        mAccstatus.setText("");
        mDeviceSpeed.setText("");
        mStaticTime.setText("");

        mGPSNumber.setText("");

        mLocateTime.setText("");
        mCommunicateTime.setText("");
        device_imei.setText("");
        main_home_foot_voltage.setText("");

        // Network state 0 means no connection: the loading views switch to an error state and no
        // request is made.
        if (Functions.getNetworkState(getMainActivity()) == 0) {
            mLoadingView.showNetworkError();
            mLoadingViewx.showNetworkError();
            if (isDataError != 0) {
                updateNetworkErrorText(mLoadingView, isDataError);
                updateNetworkErrorText(mLoadingViewx, isDataError);
            }
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
        } else {
            // The detail request; its success event calls setBottomText, and its failure shows the
            // error state in both loading views.
            mSProxy.Method("GetCarDetail", device.imei);
        }
    }

    @Override
    protected JMStatusBarMode showBarStatus() {
        return JMStatusBarMode.Screen;
    }

    /**
     * 刷新设备状态
     *
     * @param activated 激活标志
     * @param expire    过期标志
     * @param status    设备状态
     * @param speedType 速度类型
     * @param idling    怠速标志
     */
    private void refreshDeviceStatus(String activated, String expire, String status, String speedType, String idling) {
        // Builds the status text and colour. Activation "0" gives grey "unactivated"; expire "0"
        // closes the panel title and leaves the text empty; otherwise status "0", "1" and "2" give
        // offline, static and running. Example: status "1", idling "1", speedType "0" gives the
        // idling colour and text; with speedType "1" the text becomes "online" instead.
        String statusStr = "";
        if (activated.equals("0")) { //未激活
            statusStr = mLanguageUtil.getString("main_device_status_unactivated");
            mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_button_text_color));
            mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_button_text_color));
            status_layout.setBackgroundResource(R.drawable.color_979797_4_bg);
            mStaticTime.setVisibility(View.GONE);

        } else {
            // An expired device keeps no panel; the status view ends with an empty text.
            if (expire.equals("0")) { //过期
                mBottomPanel.hidePanelTitle();
            } else {
                mStaticTime.setVisibility(View.VISIBLE);
                switch (status) {
                    case "0": //离线
                        mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_button_text_color));
                        mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_button_text_color));
                        status_layout.setBackgroundResource(R.drawable.color_979797_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        statusStr = mLanguageUtil.getString("main_device_status_offline");
                        break;
                    case "1": //静止
                        mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_E86C70));
                        mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_E86C70));
                        status_layout.setBackgroundResource(R.drawable.color_e86c70_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        statusStr = mLanguageUtil.getString("main_device_status_static");
                        break;
                    case "2": //运行
                        mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00DD00));
                        mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00DD00));
                        status_layout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        statusStr = mLanguageUtil.getString("main_device_status_running");
                        break;
                }
                // Idling is applied after the switch, so it replaces the static colours and text.
                if (idling != null && status.equals("1") && idling.equals("1")) {
                    mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_f7a023));
                    mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_f7a023));
                    status_layout.setBackgroundResource(R.drawable.color_f7a023_4_bg);
                    mStaticTime.setVisibility(View.VISIBLE);
                    statusStr = mLanguageUtil.getString("main_device_status_idling");
                }
                // A non-zero speedType on a device that is not offline always shows the generic
                // online text and hides the time.
                if (!speedType.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
                    statusStr = mLanguageUtil.getString("common_online");
                    mStaticTime.setVisibility(View.GONE);
                }
            }

        }
        setTextOrEmpty(mDviceStatus, statusStr);
        mDviceStatus.setVisibility(View.VISIBLE);
    }

    /**
     * 选中设备时,将其标记点置顶
     *
     * @param device
     */
    private void changeMarkerAlpha(Device device) {
        for (Device d : mAllDevices) {
            if (d.marker != null) {
                d.imei.equals(device.imei);
            }
        }

        // The previously selected marker loses its top position before the new one takes it.
        if (mCurrentDevice != null && mCurrentDevice.marker != null)
            mCurrentDevice.marker.removeToTop();

        if (device.marker != null) {
            device.marker.setAlpha(1.0f);
            device.marker.setToTop();
        }

        isAlpha = true;
    }

    /**
     * Menu entries most recently built by initDatas; onItemClick reads labels from here by grid
     * position.
     */
    private List<HashMap<String, Object>> mDatas;

    /**
     * Builds at most 8 menu entries from C.MenuIcon, skipping indices equal to the first seven
     * arguments (-1 skips nothing). eightPlace only decides whether the seventh slot becomes the
     * sim_flow entry. Trace with all seven at -1 and eightPlace -1: indices 0 to 5 are added,
     * index 6 becomes sim_flow placed first, index 7 becomes the index-13 "more" entry at the end,
     * and index 8 stops the loop with 8 entries.
     */
    private List<HashMap<String, Object>> initDatas(int firstPlace, int secondPlace,
                                                    int threePlace, int fourthPlace, int fifthPlace,int sixthPlace,int seventhPlace,int eightPlace) {
        mDatas = new ArrayList<>();
        boolean isChange = false;
        for (int i = 0; i < C.MenuIcon.length; i++) {
            if (i != firstPlace && i != secondPlace && i != threePlace && i != fourthPlace &&
                    i != fifthPlace&& i != sixthPlace && i != seventhPlace) {
                // Stops once 8 entries exist, so later enabled features never appear directly in
                // the grid.
                if (mDatas.size() >= 8) {
                    break;
                }
                int position = mDatas.size();
                HashMap<String, Object> map = new HashMap<>();
                map.put("icon", C.MenuIcon[i]);
                map.put("text", mMenuName[i]);
                // Only once, and only when eightPlace is -1, the seventh candidate is replaced by
                // sim_flow and inserted at position 0, so the original entry at that index is
                // dropped.
                if(!isChange&&eightPlace==-1&&mDatas.size()==6){
                    map.put("icon", R.drawable.more_sim_expire);
                    map.put("text", mLanguageUtil.getString("sim_flow"));
                    isChange = true;
                    position = 0;
                }

                // The eighth slot always becomes the index-13 entry, whatever candidate reached
                // it.
                if(mDatas.size()==7){
                    map.put("icon", C.MenuIcon[13]);
                    map.put("text", mMenuName[13]);
                }
                    // position is the end of the list except for the sim_flow case, where it is 0.
                    mDatas.add(position, map);
            }
        }

        return mDatas;
    }

    /**
     * 设置底部显示内容
     *
     * @param mDeviceDetail DeviceDetail mDeviceDetail
     */
    private void setBottomText(DeviceDetail mDeviceDetail) {
        // Copies flags from the detail onto the selected device, builds the menu and panel height
        // from them, then fills each status view and hides the loading state.
        this.mDeviceDetail = mDeviceDetail;
        mCurrentDevice.tripFlag=mDeviceDetail.tripFlag;
        mCurrentDevice.mcType = mDeviceDetail.mcType;
        mCurrentDevice.obdFlag = mDeviceDetail.obdFlag;
        // Each index below is passed to initDatas as an entry to skip, and -1 keeps it. Controller
        // (9) is kept only when consoleFlag is not "0" and the device is not F1.
        int csIndex = (!mDeviceDetail.consoleFlag.equalsIgnoreCase("0") && !mDeviceDetail.isF1Device()) ? -1 : 9;  //指令
        // Recording entry (8) is skipped when recordFlag is "0", when getAntebaoStr() is "1", or
        // for F1 devices.
        int rsIndex = (mDeviceDetail.recordFlag != null && mDeviceDetail.recordFlag.equalsIgnoreCase("0")) || mCurrentDevice.getAntebaoStr().equalsIgnoreCase("1") || mDeviceDetail.isF1Device() ? 8 : -1; //电话录音下标
        // The fence entry (3) shows only when GlobalData.isNormalUser is true.
        int dsIndex = GlobalData.isNormalUser ? -1 : 3; //围栏下标
        // The album entry (12) is skipped when hasCamera is "0", unless mcType is "JM11".
        int phIndex = (mDeviceDetail.hasCamera != null && mDeviceDetail.hasCamera.equalsIgnoreCase("0") && (!mDeviceDetail.mcType.equals("JM11"))) ? 12 : -1;
        int cmIndex = -1;
        int cameraIndex = -1;
        //不显示设置时,同时隐藏摄像头与相册
        if (mDeviceDetail.showSetting != null && mDeviceDetail.showSetting.equalsIgnoreCase("0")) {
            mMapControlView.gethome_camera_parent().setVisibility(View.GONE);
            cameraIndex = 0;
            cmIndex = 5;
            phIndex = 12;
        } else {
            mMapControlView.gethome_camera_parent().setVisibility(View.VISIBLE);
        }

        // Permission "0" on the logged-in user hides the camera button and entry whatever
        // showSetting says.
        if ("0".equals(GlobalData.getUser().permission)) {
            mMapControlView.gethome_camera_parent().setVisibility(View.GONE);
            cameraIndex = 0;
        }
        // The command entry (6) shows only when getIsBatchSendIns() is true.
        int commandIndex = mDeviceDetail.getIsBatchSendIns() ? -1 : 6;

        if (mDeviceDetail.isObdFlag()) {
            mMapControlView.get_home_obd_parent().setVisibility(View.VISIBLE);
        } else {
            mMapControlView.get_home_obd_parent().setVisibility(View.GONE);
        }
        // When isJmIccid() is true, simFlowIndex is -1, which makes initDatas put the sim_flow
        // entry in the seventh slot.
        int simFlowIndex = mDeviceDetail.isJmIccid() ? -1 : 1;

        // F1 devices always lose the setting entry (5) through the sixth argument.
        initDatas(csIndex, rsIndex, dsIndex, phIndex, cameraIndex,mDeviceDetail.isF1Device()? 5:cmIndex,commandIndex,simFlowIndex);

        // Rows are the entry count divided by 4, rounded up. Example: 8 entries give 2 rows, so
        // the panel is 190 + 2 × 75 + 65 = 405 dp and, below, the menu is 2 × 75 + 85 = 235 dp.
        mPanelParams.height = AppUtil.dip2px(mMainActivity, 190) + (mDatas.size() % 4 == 0 ? mDatas.size() / 4 : mDatas.size() / 4 + 1) * AppUtil.dip2px(mMainActivity, 75) + AppUtil.dip2px(mMainActivity, 65);
        // The slide panel reads this height to know how far it can open.
        mBottomPanel.mPanelHeight = mPanelParams.height;
        main_home_bottom_framelayout.setLayoutParams(mPanelParams);

        mMenuParams.height = (mDatas.size() % 4 == 0 ? mDatas.size() / 4 : mDatas.size() / 4 + 1) * AppUtil.dip2px(mMainActivity, 75) + AppUtil.dip2px(mMainActivity, 85);
        main_home_foot_menu.setLayoutParams(mMenuParams);

        HomeGridAdapter adapter = new HomeGridAdapter(mDatas, getMainActivity(), mFunctions);
        mFunctions.setAdapter(adapter);
        mFunctions.setOnItemClickListener(this);

        // The old accuracy circle is always removed; a new one is drawn only for an LBS fix on a
        // device that is not offline.
        if (mCircleOverlay != null) {
            mCircleOverlay.remove();
        }
        if (!mDeviceDetail.status.equals("0") && mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
            if (mCurrentDevice.latLng != null && mCurrentDevice.latLng.mLatLng != null) {
                mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
            }
        }

        //是否需要显示摄像头故障
        if (mDeviceDetail.isCameraFault()) {
            main_home_foot_device_camera_fault.setVisibility(View.VISIBLE);
            // Separator lines use INVISIBLE when their item shows and GONE when it doesn't, so
            // they keep their layout space without being drawn.
            camera_fault_line.setVisibility(View.INVISIBLE);
        } else {
            main_home_foot_device_camera_fault.setVisibility(View.GONE);
            camera_fault_line.setVisibility(View.GONE);
        }

        main_home_foot_device_tf_fault.setVisibility(mDeviceDetail.isStorageFault() ? View.VISIBLE : View.GONE);
        tf_fault_line.setVisibility(mDeviceDetail.isStorageFault() ? View.INVISIBLE : View.GONE);
        String deviceName;
        if (mDeviceDetail.deviceName == null)
            deviceName = mDeviceDetail.imei;
        else
            deviceName = mDeviceDetail.deviceName;
        mDeviceName.setText(deviceName);
        device_imei.setText(mDeviceDetail.imei);
        refreshDeviceStatus(mDeviceDetail.activationFlag, mDeviceDetail.expireFlag, mDeviceDetail.status, mDeviceDetail.speedType, mDeviceDetail.idling); //离线，静止，运行，过期，未激活
        mLocateType.setVisibility(View.VISIBLE);
        mGPSNumber.setVisibility(View.VISIBLE);
        main_home_foot_locate_type_layout.setVisibility(View.VISIBLE);
        locate_type_line.setVisibility(View.INVISIBLE);

        // locationType always gets the raw posType; the branches below choose which of the
        // location views stay visible.
        locationType.setText(mDeviceDetail.posType);
        if (mDeviceDetail.posType.equalsIgnoreCase("GPS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
            mLocateType.setBackgroundResource(R.drawable.satellite);
            mLocateType.setText("");
        } else if (mDeviceDetail.posType.equalsIgnoreCase("WIFI")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
            mLocateType.setText("");
            mLocateType.setVisibility(View.GONE);
            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);
        } else if (mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
            // gPSSignal "1" to "4" picks the matching strength image; any other value, including
            // empty, picks strength 0.
            if (mDeviceDetail.gPSSignal.equals("1")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_1);
            } else if (mDeviceDetail.gPSSignal.equals("2")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_2);
            } else if (mDeviceDetail.gPSSignal.equals("3")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_3);
            } else if (mDeviceDetail.gPSSignal.equals("4")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_4);
            } else {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_0);
            }
            mLocateType.setText("");
            mGPSNumber.setVisibility(View.GONE);
        } else if (mDeviceDetail.posType.equalsIgnoreCase("BEACON")) {
            // For devices DeviceUtils.isL7803Device accepts, the bluetooth label replaces the
            // status block; others hide the type views.
            if (DeviceUtils.isL7803Device(mDeviceDetail.mcType)) {
                locationType.setVisibility(View.VISIBLE);
                status_layout.setVisibility(View.GONE);
                setTextOrEmpty(locationType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
            } else {
                locationType.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
                mLocateType.setText("");
                mLocateType.setVisibility(View.GONE);
            }

            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);
        } else if ("IPT".equals(mDeviceDetail.posType)) {
            mLocateType.setBackgroundResource(R.drawable.satellite);
            mLocateType.setText("");
        } else {
            locationType.setVisibility(View.GONE);
            mLocateType.setVisibility(View.GONE);
            mGPSNumber.setVisibility(View.GONE);
            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);
        }

        //是否需要显示ACC状态
        if (mDeviceDetail.accFlag != null && mDeviceDetail.accFlag.equalsIgnoreCase("0")) {
            mAccstatus.setVisibility(View.VISIBLE);
            main_home_foot_acc_statusx.setVisibility(View.VISIBLE);
            acc_status_line.setVisibility(View.INVISIBLE);



            if (mDeviceDetail.acc.equalsIgnoreCase("0"))
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
            else if (mDeviceDetail.acc.equalsIgnoreCase("1"))
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
        } else {
            mAccstatus.setVisibility(View.GONE);
            main_home_foot_acc_statusx.setVisibility(View.GONE);
            acc_status_line.setVisibility(View.GONE);
        }

        //是否需要显示里程
        if (mDeviceDetail.distance == null || mDeviceDetail.distance.equals("") || Double.parseDouble(mDeviceDetail.distance) <= 0) {
            mDeviceSpeedLayout.setVisibility(View.GONE);
        } else {
            mDeviceSpeedLayout.setVisibility(View.VISIBLE);
            setTextOrEmpty(mDeviceSpeed, UnitUtils.getUnit(mDeviceDetail.distanceTransferOfUnit));
        }
        //是否需要显示电压
        if (mDeviceDetail.voltage == null || mDeviceDetail.voltage.equals("")) {
            main_home_foot_voltage_layout.setVisibility(View.GONE);
            voltage_line.setVisibility(View.GONE);
        } else {
            main_home_foot_voltage_layout.setVisibility(View.VISIBLE);
            voltage_line.setVisibility(View.INVISIBLE);
            setTextOrEmpty(main_home_foot_voltage, mDeviceDetail.voltage + "v");
        }

        //是否需要显示油量
        if (mDeviceDetail.trackerOil == null || mDeviceDetail.trackerOil.equals("")) {
            main_home_foot_oil_layout.setVisibility(View.GONE);
            foot_oil_line.setVisibility(View.GONE);
        } else {
            main_home_foot_oil_layout.setVisibility(View.VISIBLE);
            foot_oil_line.setVisibility(View.INVISIBLE);
            setTextOrEmpty(main_home_foot_oil, mDeviceDetail.trackerOil);
        }

        //是否需要显示温度
        if (mDeviceDetail.isShowTemperature()) {
            main_home_foot_temperature.setVisibility(View.VISIBLE);
            foot_temperature_line.setVisibility(View.INVISIBLE);

            setTextOrEmpty(temperature, mDeviceDetail.temperature + mDeviceDetail.temperatureUnit);
        } else {
            main_home_foot_temperature.setVisibility(View.GONE);
            foot_temperature_line.setVisibility(View.GONE);
        }

        //是否需要显示湿度
        if (mDeviceDetail.isShowHumidity()) {
            main_home_foot_humidity.setVisibility(View.VISIBLE);
            foot_humidity_line.setVisibility(View.INVISIBLE);

            setTextOrEmpty(humidity, mDeviceDetail.humidity);
        } else {
            main_home_foot_humidity.setVisibility(View.GONE);
            foot_humidity_line.setVisibility(View.GONE);
        }

        //静止时长
        if (mDeviceDetail.idelTiem.isEmpty()) {
            setTextOrEmpty(mStaticTime, "");
            mStaticTime.setVisibility(View.GONE);
        } else {
            setTextOrEmpty(mStaticTime, Functions.getIdelTiem(mDeviceDetail.idelTiem));
            if (Functions.getIdelTiem(mDeviceDetail.idelTiem).equals("")) {
                mStaticTime.setVisibility(View.GONE);
            }
        }
        // A running device gets its colours again here, since the idle-time step may have hidden
        // the view; for icons "per", "cow" and "plane" the text is "online" with no time,
        // otherwise the time view shows the converted speed with the unit.
        if (mDeviceDetail.status.equals("2")) { //运行
            mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00DD00));
            mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00DD00));
            status_layout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
            mStaticTime.setVisibility(View.VISIBLE);
            if ("per".equals(mCurrentDevice.icon) || "cow".equals(mCurrentDevice.icon) || "plane".equals(mCurrentDevice.icon)) {
                mDviceStatus.setText(mLanguageUtil.getString("common_online"));
                mStaticTime.setVisibility(View.GONE);
            } else {
                mDviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
                mStaticTime.setText(mDeviceDetail.gpsSpeedTransferOfUnit + UnitUtils.getUnitHour(""));
            }
        } else {
            speed_tv.setVisibility(View.GONE);
        }

        setTextOrEmpty(mGPSNumber, mDeviceDetail.gpsNum);

        // Missing times show a dash instead of an empty field.
        if (TextUtils.isEmpty(mDeviceDetail.gpsTime)) {
            mLocateTime.setText("—");
        } else {
            setTextOrEmpty(mLocateTime, mDeviceDetail.gpsTime);
        }
        if (TextUtils.isEmpty(mDeviceDetail.hbTime)) {
            mCommunicateTime.setText("—");
        } else {
            setTextOrEmpty(mCommunicateTime, mDeviceDetail.hbTime);
        }

        //是否需要显示电池电量
        if (mDeviceDetail.electQuantity == null || "".equals(mDeviceDetail.electQuantity)) {
            mBatteryLayout.setVisibility(View.GONE);
            battery_line.setVisibility(View.GONE);
        } else {
            mBatteryLayout.setVisibility(View.VISIBLE);
            battery_line.setVisibility(View.INVISIBLE);
            float power = Float.parseFloat(mDeviceDetail.electQuantity);
            mBatteryView.setPower(power / 100);
            mBatteryText.setText(power + "%");
        }

        // Ends the loading state that showDeviceInfo started and makes the menu clickable.
        mLoadingImg.clearAnimation();
        mLoadingImg.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingViewx.setVisibility(View.GONE);
        mFunctions.setEnabled(true);
    }

    /**
     * Shows an empty string for null, so missing detail fields clear the view.
     */
    public void setTextOrEmpty(TextView textView, String value) {
        textView.setText(value == null ? "" : value);
    }

    @Override
    public void initNavigationBar() {
        setTitleBarMarginTop(mAccountSwich);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 阿拉伯语、波斯语、希伯来语使用从右到左布局
        if (!new SPUtil(getActivity()).getString("FLAG", "").equals("ar")
                && !new SPUtil(getActivity()).getString("FLAG", "").equals("fa")
                && !new SPUtil(getActivity()).getString("FLAG", "").equals("iw")) {
            horizontalScrollView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            horizontalScrollView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            // The row container is flipped and each item is flipped back, which reverses the order
            // of the items while their content reads normally.
            horizontalScrollView.setRotationY(180);
            main_home_foot_acc_statusx.setRotationY(180);
            mBatteryLayout.setRotationY(180);
            main_home_foot_voltage.setRotationY(180);
            main_home_foot_locate_type_layout.setRotationY(180);
            main_home_foot_oil.setRotationY(180);
            main_home_foot_temperature.setRotationY(180);
            main_home_foot_humidity.setRotationY(180);

            mDeviceSpeed.setRotationY(180);
            mBeforeDevice.setRotation(180);
            mNextDevice.setRotation(180);

        }
        // setCompoundDrawablesRelative uses the drawable's bounds as set, so each icon is sized to
        // 18 dp first.
        Drawable oilrect = getResources().getDrawable(R.drawable.oil);
        oilrect.setBounds(0, 0, Functions.dip2px(getActivity(), 18),
                Functions.dip2px(getActivity(), 18));
        main_home_foot_oil.setCompoundDrawablesRelative(null, oilrect, null, null);

        Drawable milagerect = getResources().getDrawable(R.drawable.mileage);
        milagerect.setBounds(0, 0, Functions.dip2px(getActivity(), 18),
                Functions.dip2px(getActivity(), 18));
        mDeviceSpeed.setCompoundDrawablesRelative(null, milagerect, null, null);
        Drawable voltagerect = getResources().getDrawable(R.drawable.voltage);
        voltagerect.setBounds(0, 0, Functions.dip2px(getActivity(), 18),
                Functions.dip2px(getActivity(), 18));
        main_home_foot_voltage.setCompoundDrawablesRelative(null, voltagerect, null, null);

        main_home_foot_locate_last_positioning.setText(mLanguageUtil.getString("home_info_last_position_time"));
        main_home_foot_locate_last_update.setText(mLanguageUtil.getString("home_info_last_update"));
        device_camera_fault.setText(mLanguageUtil.getString("device_camera_fault"));
        device_tf_fault.setText(mLanguageUtil.getString("device_tf_card_fault"));

        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // switched on again on the next line.
        mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mSearchAddr.getPaint().setAntiAlias(true);  //抗锯齿
        mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
        mMarkerView = new MarkerView(getActivity());


        mMapControlView.setMap(mMap, false);

        // The camera and OBD buttons read the selected device from GlobalData, set by
        // showDeviceInfo.
        mMapControlView.setOnCmameraClickCallback(new MapControlView.CameraClickCallback() {
            @Override
            public void CameraClick() {
                Bundle bundle = new Bundle();
                bundle.putString("status", GlobalData.getDevice().status);
                bundle.putString("imei", GlobalData.getDevice().imei);
                bundle.putString("hasCamera", GlobalData.getDevice().hasCamera);
                bundle.putString("mctype", GlobalData.getDevice().mcType);
                bundle.putString("cameraSwitch", GlobalData.getDevice().cameraSwitch);
                bundle.putString("deviceName", GlobalData.getDevice().deviceName);
                bundle.putString("tripFlag", GlobalData.getDevice().tripFlag);
                bundle.putString("hasFJc400sFlag", GlobalData.getDevice().hasFJc400sFlag);
                bundle.putInt("videoType", GlobalData.getDevice().getVideoTypeInt());
                bundle.putString("icon", mCurrentDevice.getIconStr());
                startActivity(MediaCenterActivity.class, bundle);
            }

            @Override
            public void obdClick() {
                String deviceName;
                if (GlobalData.getDevice().deviceName == null) {
                    deviceName = GlobalData.getDevice().imei;
                } else {
                    deviceName = GlobalData.getDevice().deviceName;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", deviceName);
                bundle.putString("imei", GlobalData.getDevice().imei);
                startActivity(DeviceOBDActivity.class, bundle);
            }
        });

        //定位
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                // Presses within 500 ms of the previous press are ignored; mLastClickTime moves on
                // every press that reaches the end, so presses at 0, 400 and 800 ms run only the
                // first. The early returns for disabled location skip the update.
                long now = System.currentTimeMillis();
                if (now - mLastClickTime > 500) {
                    if (switchFlag) {
                        if (!isLocationEnabled()) {
                            return;
                        }
                        mMap.location(GlobalData.getLatLng());
                        switchFlag = false;
                    } else {
                        // In large-account mode the full copy is redrawn and fitted; with no
                        // copied points yet it moves to the user's position.
                        if (mIsNeedChangeMapListen) {
                            if (mCopyPoints.size() > 0) {
                                refreshMaker(mCopyPoints, mCopyAllDevices, false);
                                setAllinVisibleRange(mCopyPoints);
                            } else {
                                if (!isLocationEnabled()) {
                                    return;
                                }
                                mMap.location(GlobalData.getLatLng());
                                switchFlag = true;
                            }
                        } else {
                            setAllinVisibleRange(mPoints);
                        }
                    }
                }
                mLastClickTime = now;
            }
        });

        mMapControlView.mIv_loading.setVisibility(View.VISIBLE);
        // The refresh button shows loading and requests the list for the visible area; the
        // response's caller tag lets it move the camera to the selected device.
        mMapControlView.setRefreshCallback(new MapControlView.RefreshCallback() {
            @Override
            public void refresh() {
                mLoadingImg.setVisibility(View.VISIBLE);
                mLoadingImg.startAnimation(mLoadingAnimation);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                mLoadingViewx.setVisibility(View.VISIBLE);
                mLoadingViewx.showLoadingView();
                if (Functions.getNetworkState(getMainActivity()) == 0) {
                    mLoadingView.showNetworkError();
                    mLoadingViewx.showNetworkError();
                    mLoadingImg.clearAnimation();
                    mLoadingImg.setVisibility(View.GONE);
                } else {
                    getDeviceListInfo(true);
                }
            }
        });

        // The fragment is the share-confirm listener; onConfirmShare then requests the share text.
        mShareHelper.setShareConfirmListener(this);
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
        mLoadingViewx.setNetworkRetryListener(this);
        mLoadingViewx.getChildAt(0).setBackgroundResource(R.color.common_white);

        // User type "3" shows the add-device image; other users see the switch image only when
        // isShowTree() is true, otherwise the button is made invisible.
        if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE))
            mAccountSwich.setBackgroundResource(R.drawable.main_adddevice3);
        else {
            if (GlobalData.getUser() != null && GlobalData.getUser().isShowTree()) {
                mAccountSwich.setBackgroundResource(R.drawable.account_switch2);
            } else {
                mAccountSwich.setVisibility(View.INVISIBLE);
            }
        }
        mAccountSwich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {
                    startActivity(DeviceAddActivity.class);
                } else {
                    if (GlobalData.getUser().isShowTree())
                        startActivity(SwitchUserActivity.class, REQUESTCODE);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {
            isPause = false;

            if (mMapView != null)
                mMapView.setVisibility(View.VISIBLE);

            // Before the map exists nothing more is started; onMapReady calls this method again.
            if (mMap.isNull()) {
                return;
            }

            initNavigationBar();
            initTask();
            log("onHiddenChanged" + mInterval);
            mHandler.sendEmptyMessage(0);
        } else {
            isPause = true;
            if (mMapView != null)
                mMapView.setVisibility(View.INVISIBLE);
            stopTimeTask();
            mHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        // The map is resumed first; the countdown restarts only if the fragment was paused while
        // shown.
        mMap.onResume();
        if (isPause && !isHidden) {
            initTask();
            log("onResume" + mInterval);
            mHandler.sendEmptyMessage(0);
        }
        isPause = false;
        super.onResume();
    }

    /**
     * Stops the countdown and drops any queued list request; the flag also makes list and detail
     * events be ignored.
     */
    public void onPause() {
        isPause = true;
        mMap.onPause();
        stopTimeTask();
        mHandler.removeMessages(0);
        super.onPause();
    }

    /**
     * PostEvent事件
     */
    public void onEventMainThread(EventBusModel event) {
        // An "isAlpha" event resets selection and the first-show flags even when hidden, so the
        // next visible refresh starts as on first load.
        if (event.flag.equalsIgnoreCase("isAlpha")) {
            isAlpha = false;
            isFirst = true;
            isFirstShow = true;
            mBottomPanel.hidePanelTitle();
        }
        // Responses that arrive while hidden or paused are dropped; the next show starts a new
        // request.
        if (isHidden() || isPause) {
            return;
        }
        //获取设备列表成功和失败的返回数据
        if (event.flag.equals(C.message.getSuccessFlag("GetCarList"))) { //设备列表
            PackageModel pm = event.getData();
            if (event.getCode() == 0) {
                // More than 50 rows switches to large-account mode; an empty dataTotalRows counts
                // as not large.
                if (!"".equals(pm.dataTotalRows) && Integer.parseInt(pm.dataTotalRows) > 50) {
                    mIsNeedChangeMapListen = true;
                } else {
                    mIsNeedChangeMapListen = false;
                }
                // With no devices in range the selected device, if its panel shows, is kept as the
                // only entry and its detail is refreshed.
                if (pm.isNullRecord) { //没有设备
                    mAllDevices = new ArrayList<>();
                    if (mBottomPanel.isPanelTitleShowing()) {
                        mAllDevices.add(mCurrentDevice);
                        if (mCurrentDevice != null && mCurrentDevice.imei != null)
                            mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
                    }
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    // The camera moves to the selected device only when the refresh button made
                    // the request and the panel is open.
                    message.obj = "HomeFragment.refreshCarList".equals(event.caller) && mBottomPanel.isPanelTitleShowing();
                    mHandler.sendMessage(message);
                } else {
                    // This list is the one refreshMaker draws; the message posted next is handled
                    // after this method returns, so the rows removed below are already gone when
                    // markers are drawn.
                    mAllDevices = (List<Device>) pm.getData();

                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.obj = "HomeFragment.refreshCarList".equals(event.caller) && mBottomPanel.isPanelTitleShowing();
                    mHandler.sendMessage(message);

                    //去除经纬度为空的设备
                    Iterator<Device> it = mAllDevices.iterator();
                    while (it.hasNext()) {
                        Device d = it.next();
                        if (d.lat == null || d.lat.isEmpty() || d.lng == null || d.lng.isEmpty()) {
                            it.remove();
                        }
                    }

                    // The selected device is added back when the visible area no longer contains
                    // it, so its panel stays valid; a null current device counts as found.
                    if (mBottomPanel.isPanelTitleShowing()) {
                        boolean hasLoadCurrentDevice = false;

                        for (Device device : mAllDevices) {
                            if (mCurrentDevice == null || mCurrentDevice.imei.equalsIgnoreCase(device.imei)) {
                                hasLoadCurrentDevice = true;
                            }
                        }
                        if (!hasLoadCurrentDevice)
                            mAllDevices.add(mCurrentDevice);
                    }

                    // In large-account mode the first response after a reset is copied whole;
                    // later ones are merged into the copy.
                    if (mIsNeedChangeMapListen) {
                        if (isCopyAllDevice) {
                            mCopyAllDevices.clear();
                            mCopyAllDevices.addAll(mAllDevices);
                            isCopyAllDevice = false;
                            getCopyDevicePoints();

                        } else {
                            updateSomeDeviceInfo();
                        }
                    }

                    if (mBottomPanel.isPanelTitleShowing()) {
                        mSearchAddr.setVisibility(View.VISIBLE);
                        mAddress.setVisibility(View.GONE);
                        if (mCurrentDevice != null && mCurrentDevice.imei != null)
                            mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
                    }
                }
            } else {
                // A non-zero response code is shown as a toast through RetCode.
                showToast(RetCode.getCodeMsg(getActivity(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetCarList"))) { //设备列表失败
            // A failed manual refresh reports at once; the countdown request reports at most once
            // every 30 s. Both still redraw to end the loading state. Example: failures at 0 s, 10
            // s and 31 s report at 0 s and 31 s.
            if ("HomeFragment.refreshCarList".equals(event.caller)) {
                handlerFailureFlag(event);
                mHandler.sendEmptyMessage(1);
            } else if ("HomeFragment.getCarList".equals(event.caller)) {
                mHandler.sendEmptyMessage(1);
                if (System.currentTimeMillis() - errorGetCarListTime >= 30000) {
                    errorGetCarListTime = System.currentTimeMillis();
                    handlerFailureFlag(event);
                }
            }
        }

        // Only detail responses whose caller contains "HomeFragment" fill this panel.
        if (event.flag.equals(C.message.getSuccessFlag("GetCarDetail")) && event.caller.contains("HomeFragment")) { //底部详情的返回
            PackageModel pm = event.getData();
            if (event.getCode() == 0) {
                if (!pm.isNullRecord) {
                    DeviceDetail mDeviceDetail = (DeviceDetail) pm.getData();

                    setBottomText(mDeviceDetail);
                    // The global device takes the camera-related flags and imei from the detail
                    // for the camera and album screens.
                    GlobalData.getDevice().hasCamera = mDeviceDetail.hasCamera;
                    GlobalData.getDevice().imei = mDeviceDetail.imei;
                    GlobalData.getDevice().hasFJc400sFlag = mDeviceDetail.hasFJc400sFlag;
                } else {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                    mLoadingViewx.showNoResultData(mLanguageUtil.getString("common_not_result"));
                    mLoadingImg.clearAnimation();
                    mLoadingImg.setVisibility(View.GONE);
                }
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                mLoadingViewx.showNoResultData(mLanguageUtil.getString("common_not_result"));
                mLoadingImg.clearAnimation();
                mLoadingImg.setVisibility(View.GONE);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetCarDetail")) && event.caller.contains("HomeFragment")) { //底部详情失败
            handlerFailureFlag(event);
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
            mLoadingViewx.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
            updateNetworkErrorText(mLoadingView, event);
            updateNetworkErrorText(mLoadingViewx, event);
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
        }

        //设备分享
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel pm = event.getData();
            if (event.getCode() == 0) {
                des = (String) pm.getData();
                if (des == null || des.isEmpty()) return;
                mShareHelper.contorlShareStyle(des, mShareName, mShareImei);
            } else
                showToast(RetCode.getCodeMsg(getMainActivity(), pm.code));
        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(getMainActivity(), event.getCode()));
        }
    }

    /**
     * 更新部分设备信息的子线程
     */
    private void updateSomeDeviceInfo() {
        // The merge runs later on the main thread, and the flag is cleared right after posting, so
        // it is uninterrupted unless a list request starts before it runs.
        mHandler.post(mRunnable);
        isInterruptThread = false;
    }

    /**
     * Merges a viewport response into the full copy. Each copied device is replaced by the newer
     * object with the same imei, and order follows mCopyAllDevices. Runs on the main thread, like
     * every other use of the device and point lists.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            int copyAllDevicesSize = mCopyAllDevices.size();
            int allDeviceSize = mAllDevices.size();

            List<Device> devices = new ArrayList<>();

            // Devices missing from the viewport response keep their old objects, and devices only
            // in the response are not added, so the copy's size never changes here.
            for (int i = 0; i < copyAllDevicesSize; i++) {
                Device copyAllDevice = mCopyAllDevices.get(i);
                devices.add(copyAllDevice);
                for (int j = 0; j < allDeviceSize; j++) {
                    Device device = mAllDevices.get(j);
                    // getCarList and refreshCarList set isInterruptThread when a newer request
                    // starts before the merge runs. The inner loop then stops matching, so the
                    // remaining entries keep their old data.
                    if (isInterruptThread) {
                        break;
                    }
                    if (copyAllDevice.imei.equals(device.imei)) {
                        devices.remove(copyAllDevice);
                        devices.add(device);
                    }
                }
            }

            mCopyAllDevices.clear();
            mCopyAllDevices.addAll(devices);
            getCopyDevicePoints();

        }
    };

    /**
     * 获取有效的设备点集合
     */
    private void getCopyDevicePoints() {
        // Rebuilds mCopyPoints from the full copy, leaving out disabled devices, devices with
        // activationFlag "1" and expireFlag "0", and devices without coordinates; each kept device
        // gets its converted latLng.
        mCopyPoints.clear();
        for (Device device : mCopyAllDevices) {
            if (device.lat != null && (!device.shutDownStatus.equalsIgnoreCase("DISABLE")) && (!(device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0")))) {
                if (device.lat.length() != 0 && device.lng.length() != 0) {
                    MyLatLng gl = factory.buildMyLatLng(device.latitudeAsDouble(), device.longitudeAsDouble());
                    gl = gl.gpsConversion(gl);
                    device.latLng = gl;
                    mCopyPoints.add(gl);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pause first so no new countdown can start, then cancel the task and the Timer, destroy
        // the map and unregister from the event bus.
        isPause = true;
        stopTimeTask();
        mTimer.cancel();
        if (mMap != null)
            mMap.onDestroy();
        EventBus.getDefault().unregister(HomeFragment.this);
        super.onDestroy();
    }

    /**
     * Time of the last failure message for list requests, used to report them at most once every
     * 30 s.
     */
    private long errorGetCarListTime;

    /**
     * 按当前地图可视范围获取设备列表
     */
    public void getDeviceListInfo(boolean isClick) {
        // Without a network, an isDataError of 0 gives the phone-network toast and any other value
        // gives the failure text throttled to 30 s; no request is made.
        if (Functions.getNetworkState(getMainActivity()) == 0) {
            if (isDataError == 0) {
                showToast(mLanguageUtil.getString("network_error_hint_phone"));
            } else {
                if (System.currentTimeMillis() - errorGetCarListTime >= 30000) {
                    errorGetCarListTime = System.currentTimeMillis();
                    handlerFailureFlag(isDataError, null);
                }
            }
            return;
        }

        MyLatLng northeast = null;
        MyLatLng southwest = null;

        // The two map kinds keep their bounds in different fields; with no projection yet both
        // corners stay null and no request is sent.
        if (mMap instanceof GMap) {
            if (mMap.isNull() || mMap.getProjection().mProjection == null) {
            } else {
                mNortheast.mLatLng = mMap.getLatLngBounds().mLatLngBounds.northeast;
                mSouthwest.mLatLng = mMap.getLatLngBounds().mLatLngBounds.southwest;

                northeast = factory.buildMyLatLng(mNortheast.mLatLng.latitude, mNortheast.mLatLng.longitude);
                southwest = factory.buildMyLatLng(mSouthwest.mLatLng.latitude, mSouthwest.mLatLng.longitude);

                Log.e("test", mMap.getLatLngBounds().mLatLngBounds.northeast + "**" + mMap.getLatLngBounds().mLatLngBounds.southwest);
            }
        } else {
            if (mMap.isNull() || mMap.getProjection().mBProjection == null) {

            } else {
                mNortheast.mBLatLng = mMap.getLatLngBounds().mBLatLngBounds.northeast;
                mSouthwest.mBLatLng = mMap.getLatLngBounds().mBLatLngBounds.southwest;

                northeast = factory.buildMyLatLng(mNortheast.mBLatLng.latitude, mNortheast.mBLatLng.longitude);
                southwest = factory.buildMyLatLng(mSouthwest.mBLatLng.latitude, mSouthwest.mBLatLng.longitude);
                Log.e("test", mMap.getLatLngBounds().mBLatLngBounds.northeast + "##" + mMap.getLatLngBounds().mBLatLngBounds.southwest);
            }
        }

        // Corners are converted with convertBaiduToGPS before they are sent. isClick picks
        // refreshCarList for the refresh button and getCarList for the countdown.
        if (northeast != null && southwest != null) {
            northeast = northeast.convertBaiduToGPS(northeast);
            southwest = southwest.convertBaiduToGPS(southwest);
            if (!isClick) {
                getCarList("" + northeast.latitude, "" + northeast.longitude, "" + southwest.latitude, "" + southwest.longitude);
            } else {
                refreshCarList("" + northeast.latitude, "" + northeast.longitude, "" + southwest.latitude, "" + southwest.longitude);
            }
        }
    }

    /**
     * 手动刷新设备列表的请求
     */
    private void refreshCarList(String neLat, String neLng, String swLat, String swLng) {
        // Marking a new request interrupts a pending merge. The body matches getCarList;
        // onEventMainThread tells the responses apart by comparing event.caller with both method
        // names.
        isInterruptThread = true;
        if (mMap.isNull() || GlobalData.getUser() == null) {
            return;
        }

        // The zoom is truncated to an integer. Example: 15.7 is sent as "15".
        mSProxy.Method("GetCarList", GlobalData.getUser().id + "", neLat, neLng, swLat, swLng, (int) mMap.getZoom() + "");
    }

    /**
     * 定时刷新定位点的请求
     */
    private void getCarList(String neLat, String neLng, String swLat, String swLng) {
        // Also sets the interrupt flag, so a countdown request stops any pending merge of the
        // previous response.
        isInterruptThread = true;
        if (mMap.isNull() || GlobalData.getUser() == null) {
            return;
        }

        mSProxy.Method("GetCarList", GlobalData.getUser().id + "", neLat, neLng, swLat, swLng, (int) mMap.getZoom() + "");
    }

    /**
     * 获得设备列表要查询到地址信息成功后所要执行的操作
     *
     * @param moveCenter 是否需要移动中心点
     */
    private void refreshMaker(List<MyLatLng> points, List<Device> all, boolean moveCenter) {

        // Redraws from scratch: the map, the marker list and the passed point list are cleared,
        // and every drawable device gets a new marker.
        if (mMap != null)
            mMap.clear();

        allMarkerList.clear();

        // points is mPoints or mCopyPoints, depending on the caller, and is refilled below.
        points.clear();

        List<Device> devices = new ArrayList<>();
        if (all == null || all.size() <= 0) {

        } else {
            for (Device device : all) {
                if (device.lat == null) {
                    continue;
                }
                // Disabled devices, and devices with activationFlag "1" and expireFlag "0", are
                // collected and removed from both device lists after the loop, so they get no
                // marker.
                if (device.shutDownStatus.equalsIgnoreCase("DISABLE") || (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0"))) {
                    devices.add(device);
                    continue;
                }

                if (device.lat.length() == 0 || device.lng.length() == 0) {
                    continue;
                }

                // The converted position is stored on the device for later centring, fences and
                // addresses.
                MyLatLng gl = factory.buildMyLatLng(device.latitudeAsDouble(), device.longitudeAsDouble());
                gl = gl.gpsConversion(gl);
                device.latLng = gl;
                points.add(gl);

                //设置标记点时需要显示设备名字
                String deviceName;
                if (device.deviceName == null)
                    deviceName = device.imei;
                else
                    deviceName = device.deviceName;

                MarkerView marker = new MarkerView(getMainActivity());
                String runStatus = "online";
                if (device.status.equalsIgnoreCase("0")) {  //离线
                    runStatus = "offline";
                    marker.setIcon(MarkerView.mOffineDevice);
                    // From zoom 18 up the label is drawn without a background image, keeping only
                    // the status text colour.
                    if (mMap.getZoom() >= 18.0f)
                        marker.setMarkerContent(deviceName, 0, R.color.common_color_919191);
                    else
                        marker.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);

                } else if (device.status.equalsIgnoreCase("1")) { //静止状态
                    runStatus = "static";
                    marker.setIcon(MarkerView.mStaticDevice);
                    if (mMap.getZoom() >= 18.0f)
                        marker.setMarkerContent(deviceName, 0, R.color.common_color_ff4151);
                    else
                        marker.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
                } else if (device.idling != null && device.idling.equals("1") && device.status.equalsIgnoreCase("1")) {
                    runStatus = "idling";
                    marker.setIcon(MarkerView.mIdlingDevice);
                    if (mMap.getZoom() >= 18.0f)
                        marker.setMarkerContent(deviceName, 0, R.color.device_idling);
                    else
                        marker.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
                } else {
                    marker.setIcon(MarkerView.mOnlineDevice);
                    if (mMap.getZoom() >= 18.0f)
                        marker.setMarkerContent(deviceName, 0, R.color.common_color_56c332);
                    else
                        marker.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
                }

                // Idling is checked after the chain because a device with status "1" takes the
                // static branch first; this check replaces its style and runStatus.
                if (device.idling != null && device.idling.equals("1") && device.status.equalsIgnoreCase("1")) {
                    runStatus = "idling";
                    marker.setIcon(MarkerView.mIdlingDevice);
                    if (mMap.getZoom() >= 18.0f) {
                        marker.setMarkerContent(deviceName, 0, R.color.device_idling);
                    } else {
                        marker.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
                    }
                }

                // An icon not yet cached downloads asynchronously; the callback updates the marker
                // view and then the map marker through handlerMarkerImg, since the marker was
                // already added with the default icon.
                if (!marker.isImageExist(getPngName(device, runStatus))) {
                    Log.e("MainActivity", "图片是否存在：" + marker.isImageExist(getPngName(device, runStatus)));
                    marker.setIcon(getPngName(device, runStatus), (url, view, bitmap) -> {
                        marker.setIcon(bitmap);
                        handlerMarkerImg(device.imei, marker);
                    });
                } else {
                    marker.setIcon(getPngName(device, runStatus));
                }
                // The icon is rotated to the device's reported direction before it is turned into
                // a bitmap.
                marker.setDegree(device.getDirection());
                MyBitmapDescriptor icon = factory.buildMyBitmapDescriptor(marker);

                MyMarkerOptions markerOption = factory.buildMyMarkerOptions().position(gl).icon(icon);
                MyMarker addedMarker = mMap.addMarker(markerOption);
                if (addedMarker != null) {
                    if (isAlpha && device.imei.equalsIgnoreCase(mCurrentDevice.imei)) {
                    }
                    Bundle extraInfo = new Bundle();
                    // The imei is stored under Map.MAP_MARKER_ID. The marker click handler and
                    // handlerMarkerImg look devices up by this key.
                    extraInfo.putString(Map.MAP_MARKER_ID, device.imei);
                    addedMarker.setExtraInfo(extraInfo);
                    device.marker = addedMarker;
                    allMarkerList.add(addedMarker);
                }

                // The selected device is pointed at the refreshed object so the panel uses current
                // data, and its marker is raised; the camera moves only when moveCenter is true.
                if (mCurrentDevice != null && device.imei.equalsIgnoreCase(mCurrentDevice.imei)) { //地图中心
                    mCurrentDevice = device;
                    if (mCurrentDevice == null || mCurrentDevice.marker == null)
                        continue;
                    mCurrentDevice.marker.setToTop();
                    if (moveCenter) {
                        mMap.animateCamera(factory.buildMyCameraUpdate().newLatLng(gl));
                    }
                }
            }
            // The excluded devices are removed from both lists, whichever list was drawn.
            mCopyAllDevices.removeAll(devices);
            mAllDevices.removeAll(devices);
        }

        // After a redraw the selected device's index is looked up again, since the list order may
        // have changed.
        controlChangeButtonInRefresh();
    }

    /**
     * Finds the marker for the imei among the current markers and gives it a new icon built from
     * the updated view; it stops at the first match.
     */
    private void handlerMarkerImg(final String imei, final MarkerView marker) {

        for (MyMarker mMarker : allMarkerList) {
            String mImei = getMarkerStringExtraInfo(mMarker);
            if (mImei.equals(imei)) {
                mMarker.setIcon(factory.buildMyBitmapDescriptor(marker));
                break;
            }
        }

    }

    /**
     * Missing markers or extras give an empty string, so the imei comparison never sees null.
     */
    private String getMarkerStringExtraInfo(MyMarker marker) {
        if (marker == null) {
            return "";
        }
        if (marker.getExtraInfo() == null) {
            return "";
        }

        return marker.getExtraInfo().getString(Map.MAP_MARKER_ID);
    }

    /**
     * 获取目标图片地址
     *
     * @param device        Device device
     * @param runState String runState
     * @return 连接
     */
    private String getPngName(Device device, String runState) {
        // Example: icon "car", runState "static" and a screen wider than 720 px give ICON_HOST +
        // "new_car_static_3.png"; an empty icon uses "other".
        StringBuffer url = new StringBuffer(Constant.ICON_HOST);
        url.append("new_");
        url.append(device.icon.isEmpty() ? "other" : device.icon);
        url.append("_");
        url.append(runState);
        if (GlobalData.mScreenWidth > 720) {
            url.append("_3.png");
        } else {
            url.append("_2.png");
        }
        return url.toString();
    }

    /**
     * 点击或者创建的时候根据定位点来调整地图中心
     */
    private void setAllinVisibleRange(List<MyLatLng> points) {
        // Fitting needs a loaded map; returning early also keeps isFirst set so a later message 1
        // tries again.
        if (!isMapLoaded)
            return;
        if (points.size() > 0)
            MapUtil.setLatLngBounds(points, mMap, true);
        // After a fit the next locate press goes to the user's position; an empty list still
        // changes both flags.
        switchFlag = true;
        isFirst = false;
    }

    @OnClick({R.id.main_home_foot_addr, R.id.main_home_foot_close, R.id.main_home_foot_before_car, R.id.main_home_foot_see_addr,
            R.id.main_home_foot_track, R.id.main_home_foot_show_content, R.id.main_home_foot_orbit, R.id.main_home_foot_before_next})
    @Override
    public void onClick(View v) {
        // The xUtils OnClick annotation binds these ids to this method.
        switch (v.getId()) {//点击底部显示地址 进行定位按钮 轨迹
            case R.id.main_home_foot_before_car:
                // The battery row is hidden while switching, since the new device may have no
                // battery value; setBottomText shows it again when one arrives.
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.GONE);
                    battery_line.setVisibility(View.GONE);
                }
                // The index changes only while it stays inside mAllDevices; the buttons are
                // updated either way.
                if (mShowDevice - 1 >= 0 && mShowDevice - 1 < mAllDevices.size()) {
                    mShowDevice--;
                    showDeviceInfo(mAllDevices.get(mShowDevice));
                }
                controlChangeButton();
                break;
            case R.id.main_home_foot_before_next:
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.GONE);
                    battery_line.setVisibility(View.GONE);
                }
                if (mShowDevice + 1 >= 0 && mShowDevice + 1 < mAllDevices.size()) {
                    mShowDevice++;
                    showDeviceInfo(mAllDevices.get(mShowDevice));
                }
                controlChangeButton();
                break;
            case R.id.main_home_foot_close:
                // Closing the panel ends the selection and restores full opacity on all markers.
                mBottomPanel.hidePanelTitle();
                isAlpha = false;
                resetMarkerAlpha();
                break;
            //底部 轨迹跳转
            case R.id.main_home_foot_orbit:
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("icon", mCurrentDevice.icon);
                bundle.putString("tripflag", mCurrentDevice.tripFlag);
                startActivity(DevicePointActivity.class, bundle);
                break;
            case R.id.main_home_foot_see_addr://查看地址按钮
                mSearchAddr.setVisibility(View.GONE);
                // A device without coordinates shows the no-address text and does no lookup.
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mAddress.setVisibility(View.VISIBLE);

                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                // The converted position is built here when no marker pass has set it yet.
                if (mCurrentDevice.latLng == null) {
                    mCurrentDevice.latLng = factory.buildMyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                    mCurrentDevice.latLng = mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
                }

                mAddress.setVisibility(View.VISIBLE);
                // An address from the device data is shown directly; otherwise a lookup starts,
                // and message 2 replaces the "getting" text after 10 s unless onGetAddress removes
                // it first.
                if (mCurrentDevice.locDesc.isEmpty()) {//查找地址
                    mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    mHandler.sendEmptyMessageDelayed(2, 10000);

                    Map.getAddress(getActivity(), mCurrentDevice.latLng, new SPUtil(getActivity()).getString("FLAG", ""),
                            SharedPre.getInstance(getActivity()).getParseaddressoption(),
                            SharedPre.getInstance(getActivity()).getGoogleKey(), this);
                } else {
                    mAddress.setText(mCurrentDevice.locDesc.trim());
                }
                break;
            case R.id.main_home_foot_track: //轨迹
                Bundle b = new Bundle();
                b.putString("imei", mCurrentDevice.imei);
                b.putString("devicename", mCurrentDevice.deviceName);
                b.putString("speedType", mCurrentDevice.speedType);
                b.putString("ActivationFlag", mDeviceDetail.activationFlag);
                b.putString("ExpireFlag", mDeviceDetail.expireFlag);
                // The track screen gets copies of the current device list; map option 1 picks
                // DeviceTrackActivity and other values DeviceTrackActivity2.
                b.putSerializable("arraylist", getDeviceList());

                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    b.putSerializable("userid", GlobalData.getUser().id);
                }
                if(SharedPre.getInstance(getContext()).getMapoption()==1){
                    startActivity(DeviceTrackActivity.class, b);
                }else{
                    startActivity(DeviceTrackActivity2.class, b);
                }

                break;
            default:
                break;
        }
    }

    /**
     * The list holds copies of the devices of mAllDevices, whose latLng and marker are cleared
     * before the list is serialized into a Bundle; the shown devices keep theirs.
     */
    private Serializable getDeviceList() {
        List<Device> devices = new ArrayList<>();
        Device copyDevice;
        if (mAllDevices.size() > 0) {
            for (Device device : mAllDevices) {
                copyDevice = device.clone();
                copyDevice.latLng = null;
                copyDevice.marker = null;

                devices.add(copyDevice);
            }
        }
        return (Serializable) devices;
    }


    /**
     * 底部gridview要显示的图片文本
     *
     * @param parent   AdapterView<?> parent
     * @param view     View view
     * @param position int position
     * @param id       long id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle b = new Bundle();
        // Actions are matched by label text rather than position, because initDatas places entries
        // differently for each device.
        String name = (String) mDatas.get(position).get("text");
        if (name.equals(mLanguageUtil.getString("main_list_commond"))) {
            // Commands are refused for a device with activationFlag "1" and expireFlag "0", which
            // this screen treats as expired.
            if (mDeviceDetail.activationFlag.equalsIgnoreCase("1") && mDeviceDetail.expireFlag.equalsIgnoreCase("0")) {
                showToast(mLanguageUtil.getString("device_expired"));
            } else {
                b.putString("imei", mCurrentDevice.imei);
                b.putString("icon", mCurrentDevice.icon);
                startActivity(CommandActivity.class, b); //跳转到指令发送页面
            }

        } else if (name.equals(mLanguageUtil.getString("main_alarm"))) {
            b.putString("imei", mCurrentDevice.imei);
            startActivity(AlarmActivity.class, b); //跳转到报警页面
        } else if (name.equals(mLanguageUtil.getString("common_fence"))) {
            b.putString("ActivationFlag", mDeviceDetail.activationFlag);
            b.putString("ExpireFlag", mDeviceDetail.expireFlag);
            b.putString("imei", mCurrentDevice.imei);
            if (mCurrentDevice.latLng != null)
                b.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            startActivity(FenceApplyActivity.class, b); //跳转到围栏
        } else if (name.equals(mLanguageUtil.getString("common_navagation"))) {
            b.putString("imei", mCurrentDevice.imei);
            startActivity(NavigationActivity.class, b);
        } else if (name.equals(mLanguageUtil.getString("common_info"))) {
            b.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceDetailActivity.class, b); //跳转到设备详情界面
        } else if (name.equals(mLanguageUtil.getString("common_redio"))) {
            b.putString("mctype", mDeviceDetail.mcType);
            b.putString("isSetTime", mDeviceDetail.isSetTime);
            b.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceRecordActivity.class, b); //录音
        } else if (name.equals(mLanguageUtil.getString("common_controller"))) {
            b.putString("tripflag", mDeviceDetail.tripFlag);
            b.putString("imei", mCurrentDevice.imei);
            b.putString("icon", mCurrentDevice.icon);
            b.putString("devicename", mCurrentDevice.deviceName);
            b.putString("Status", mCurrentDevice.status);
            b.putString("ActivationFlag", mDeviceDetail.activationFlag);
            b.putString("ExpireFlag", mDeviceDetail.expireFlag);
            b.putString("idling", mDeviceDetail.idling);
            if (mCurrentDevice.latLng != null)
                b.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                b.putSerializable("userid", GlobalData.getUser().id);
            }
            b.putSerializable("arraylist", getDeviceList());
            b.putSerializable("commandStatus", mDeviceDetail.getIsBatchSendIns());
            startActivity(DeviceControlActivity.class, b);
        } else if (name.equals(mLanguageUtil.getString("common_share"))) {
            // Resets the field duration to one hour before the share window opens;
            // onActivityResult with request code 2 changes it.
            mValidhour = 1;
            mShareHelper.showShareWindow(this, mBottomPanel);
        } else if (name.equals(mLanguageUtil.getString("album_picture_title"))) {
            b.putString("imei", GlobalData.getDevice().imei);
            b.putString("hasCamera", GlobalData.getDevice().hasCamera);
            b.putString("mctype", GlobalData.getDevice().mcType);
            startActivity(RemotePhotograph.class, b);
        } else if (name.equals(mLanguageUtil.getString("common_camera"))) {
            b.putString("status", GlobalData.getDevice().status);
            b.putString("imei", GlobalData.getDevice().imei);
            b.putString("hasCamera", GlobalData.getDevice().hasCamera);
            b.putString("mctype", GlobalData.getDevice().mcType);
            b.putString("cameraSwitch", GlobalData.getDevice().cameraSwitch);
            b.putString("deviceName", GlobalData.getDevice().deviceName);
            b.putString("tripFlag", GlobalData.getDevice().tripFlag);
            b.putString("hasFJc400sFlag", GlobalData.getDevice().hasFJc400sFlag);
            b.putInt("videoType", GlobalData.getDevice().getVideoTypeInt());
            b.putString("icon", mCurrentDevice.getIconStr());
            startActivity(MediaCenterActivity.class, b);
        } else if (name.equals(mLanguageUtil.getString("main_list_track"))) {
            Bundle bundle = new Bundle();
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("devicename", mCurrentDevice.deviceName);
            bundle.putString("speedType", mCurrentDevice.speedType);
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putSerializable("arraylist", getDeviceList());

            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                bundle.putSerializable("userid", GlobalData.getUser().id);
            }

            if (SharedPre.getInstance(getActivity()).getMapoption() == 1) {
                startActivity(DeviceTrackActivity.class, bundle); //轨迹回放
            } else {
                startActivity(DeviceTrackActivity2.class, bundle); //轨迹回放
            }
        } else if (name.equals(mLanguageUtil.getString("main_list_trace"))) {
            Bundle bundle = new Bundle();
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("devicename", mCurrentDevice.deviceName);
            bundle.putString("icon", mCurrentDevice.icon);
            bundle.putString("tripflag", mCurrentDevice.tripFlag);
            startActivity(DevicePointActivity.class, bundle); // 点的跳转事件
        } else if (name.equals(mLanguageUtil.getString("main_list_more"))) {
            // The "more" screen is refused for disabled or expired devices; otherwise the device
            // is sent after taking two flags from the detail.
            if (mCurrentDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(getContext(), LanguageUtil.getInstance().getString("device_stop_use_provider"));
                return;
            } else if (mCurrentDevice.activationFlag.equalsIgnoreCase("1") && mCurrentDevice.expireFlag.equalsIgnoreCase("0")) {
                ToastUtil.showToast(getContext(), LanguageUtil.getInstance().getString("user_cant_use_device"));
                return;
            } else {
                mCurrentDevice.jmIccid = mDeviceDetail.jmIccid;
                mCurrentDevice.isBatchSendIns = mDeviceDetail.isBatchSendIns;
                Intent intent = new Intent(getContext(), MoreOperationActivity.class);
                intent.putExtra("device", mCurrentDevice);
                intent.putExtra("arraylist", getDeviceList());
                startActivity(intent);
            }
        } else if (name.equals(mLanguageUtil.getString("common_setting_text"))) {
            Intent intent = new Intent();
            intent.setClass(getContext(), CarSettingActivity.class);
            intent.putExtra("imei", mCurrentDevice.imei);
            intent.putExtra("isAdas", mCurrentDevice.isAdas);
            intent.putExtra("isShowDms", mCurrentDevice.dmsFlag);
            intent.putExtra("hasFJc400sFlag", mCurrentDevice.hasFJc400sFlag);
            intent.putExtra("isF1Device", mCurrentDevice.isF1Device());
            intent.putExtra("mcType", mCurrentDevice.mcType);
            startActivity(intent);

        }else if(name.equals(mLanguageUtil.getString("sim_flow"))){
            // The sim_flow entry, added by initDatas, opens SimPlayActivity with the iccid from
            // the detail.
            Intent intent = new Intent(getActivity(), SimPlayActivity.class);
            intent.putExtra("iccid", mDeviceDetail.jmIccid);
            startActivity(intent);
        }
    }

    @Override
    public void onGetAddress(String address) {
        // An empty result is ignored, leaving message 2 to show the no-address text; a real
        // address cancels that message.
        if (address != null && !address.isEmpty()) {
            mHandler.removeMessages(2);

            mSearchAddr.setVisibility(View.GONE);
            mAddress.setVisibility(View.VISIBLE);
            mAddress.setText(address.trim());
        }
    }

    @Override
    public void onSilideBottomPanel(boolean isShow) {
        // The arrow follows the panel state, pointing down when open and up when closed.
        mFootArrowDownUp.setChecked(isShow);
        if (isShow) {
            mFootArrowDownUp.setBackgroundResource(R.drawable.down_small);
        } else {
            mFootArrowDownUp.setBackgroundResource(R.drawable.up_small);
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // The retry button of either loading view requests the detail of the selected device
        // again.
        getDeviceDetail();
    }

    /**
     * 获取设备详情信息请求方法
     */
    public void getDeviceDetail() {
        // Assumes a selected device; the response is handled like the one from showDeviceInfo.
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
    }


    @Override
    public void onMapStatusChangeStart(MapChange mapChange) {

    }

    @Override
    public void onMapStatusChange(MapChange mapChange) {
        // The zoom controls are updated on every camera step.
        mMapControlView.controlZoom();
    }

    @Override
    public void onMapStatusChangeFinish(MapChange mapChange) {
        // A zoom change after the first finished move redraws markers 500 ms later, so marker
        // labels follow the zoom level; repeated changes keep only the last request.
        if (zoomcurrent != mapChange.zoom) {
            if (isMapLoadedFinsih) {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
        zoomcurrent = mapChange.zoom;

        isMapLoadedFinsih = true;

        // In large-account mode a list request is queued 2 s after the move ends. Example: three
        // pans within 2 s produce one request.
        if (!mMap.isNull() && mIsNeedChangeMapListen) {
            log("onMapStatusChangeFinish" + mInterval);
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a user switch the selection and lists are dropped and the first-show flags are
        // set, so the next message 0 reloads from scratch; the nickname, when present, becomes the
        // title.
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            isFirst = true;
            isFirstShow = true;
            mCurrentDevice = null;
            if (mMap != null && !mMap.isNull()) {
                mMap.clear();
                mPoints.clear();
                mAllDevices.clear();
            }
            String userName = data.getStringExtra("nickname");
            if (userName != null) {
                getNavigation().setNavTitle(userName);
            }
            mBottomPanel.hidePanelTitle();
            isAlpha = false;
        }
        // Request code 2 returns the chosen share duration: positions 0 to 4 give 1, 3, 6, 12 and
        // 24 hours, and the helper is told the position. The request in onConfirmShare reads the
        // helper's own mValidhour.
        if (requestCode == 2) {
            if (data == null)
                return;
            try {
                int position = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(position);
                switch (position) {
                    case 0:
                        mValidhour = 1;
                        break;
                    case 1:
                        mValidhour = 3;
                        break;
                    case 2:
                        mValidhour = 6;
                        break;
                    case 3:
                        mValidhour = 12;
                        break;
                    case 4:
                        mValidhour = 24;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onLocationResult(MyLatLng latlng, String address) {
        // The user's own position and address are stored globally for the locate control.
        GlobalData.setLatLng(latlng);
        GlobalData.getLatLng().address = address;
    }

    @Override
    public void onSlidBottomPanelTitleShow(int panelTop) {
        // Let H be the control view's height, T the total height of its children and panelTop the
        // reported value. When H - panelTop < T the bottom padding is H - T, otherwise panelTop +
        // 20. Example: H 1000, T 600, panelTop 300 gives 320; panelTop 500 gives 400.
        int childViewControlViewMiddleLayoutMeasuredHeight = mMapControlView.getMeasuredHeight();
        int childViewControlViewMiddleLayoutMeasuredHeightTotal = mMapControlView.getChildViewTotalHeight();
        int childViewControlViewMiddleLayoutPaddings = (childViewControlViewMiddleLayoutMeasuredHeight - childViewControlViewMiddleLayoutMeasuredHeightTotal);

        if ((childViewControlViewMiddleLayoutMeasuredHeight - panelTop) < childViewControlViewMiddleLayoutMeasuredHeightTotal) {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, childViewControlViewMiddleLayoutPaddings);
        } else {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, panelTop + 20);
        }
    }

    @Override
    public void onSlidBottomPanelTitleHide() {
        // With the panel title hidden the control view goes back to its default padding.
        mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onConfirmShare(boolean isName, boolean isImei) {

        // The share text includes the name and imei only if chosen; the request carries the
        // helper's validity hours and its response reaches the GetDeviceinfoDes branch.
        if (isName) {
            mShareName = mCurrentDevice.deviceName;
        } else {
            mShareName = "";
        }
        if (isImei) {
            mShareImei = mCurrentDevice.imei;
        } else {
            mShareImei = "";
        }
        mSProxy.Method("GetDeviceinfoDes", mCurrentDevice.imei, "" + mShareHelper.mValidhour);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the share window first, if it is showing, and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mShareHelper != null && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getAddress(LatLng latlng) throws IOException {
        // Reverse-geocodes one result in the Chinese locale, joins its address lines and several
        // fields with "-", and returns an empty string when there is no result or the lookup
        // fails.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.CHINA);

        Log.e("abc", "the falg is " + Geocoder.isPresent());

        StringBuilder sb = new StringBuilder();
        try {
            List<Address> list = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);

            if (list.size() > 0) {
                Address add = list.get(0);

                for (int i = 0; i < add.getMaxAddressLineIndex(); i++) {
                    sb.append(add.getAddressLine(i));
                    sb.append("\n");
                }
                sb.append(add.getCountryName());
                sb.append("-");
                sb.append(add.getLocality());
                sb.append("-");
                sb.append(add.getCountryCode());
                sb.append("-");
                sb.append(add.getAdminArea());
                sb.append("-");
                sb.append(add.getSubAdminArea());
                sb.append("-");
                sb.append(add.getThoroughfare());
                sb.append("-");
                sb.append(add.getSubLocality());
                sb.append("-");

                Log.e("test", add.getCountryName() + "***");
                System.out.println(sb.toString());

            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), "报错", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return sb.toString();
    }

    public boolean isLocationEnabled() {
        // From KitKat on, location is on when LOCATION_MODE is not OFF, and a missing setting
        // counts as off; older versions check that the allowed-providers string is not empty.
        int locationMode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(mMainActivity.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            Log.e("test", locationMode + "***0");
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(mMainActivity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
