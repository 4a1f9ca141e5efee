/*
 * Runs the control screen for one tracked device. Device details arrive as intent extras and set
 * the title and status text. The screen then asks the server, through mSProxy, which quick
 * commands the device supports. Server replies come back as EventBus events to onEventMainThread,
 * which calls reSetRadioGroup to show or hide the command buttons, update the lock and voltage
 * views and store the per-command password flags. A button tap goes from sendCommand, through an
 * optional password dialog, to sendProxyCommand. An accepted command makes respondCommand re-query
 * the device three times through mHandler.
 */
package com.fennovel.app.modules.device;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryFastInstructionModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.CommandDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.device_control_activity)
public class DeviceControlActivity extends BaseActivity implements OnClickListener {

    /**
     * Text shown as the navigation title: the device name, or the IMEI when the name is empty.
     */
    private String vDeviceName = "";
    /**
     * Identifies the device in every server request and in the extras passed to child screens.
     * When it is empty, getFastInstruction sends no query.
     */
    private String mImei = "";
    /**
     * Latest QueryFastInstruction result. It stays null until the first successful reply, and the
     * voltage tap does nothing while it is null.
     */
    private QueryFastInstructionModel mFastIns;
    private boolean isMapShow = false;
    private boolean isMapInitOK = false;
    private boolean flag = true;
    private String carName = "car";
    /**
     * Supplies the stored login password that showDialog compares the typed password against.
     */
    private SharedPre mSp;
    /**
     * Status code from the extras: "0" offline, "1" static or idling, "2" running. It also picks
     * the offline or online device icon.
     */
    private String mStatus;
    private String mName;
    /**
     * When false, the command entry is hidden and sendCommand refuses every command.
     */
    private boolean isCommandPower;
    /**
     * Read from the "web_map_shared" preferences. It picks the web versions of the trace and track
     * screens.
     */
    private boolean mIsShowWebMap;
    /**
     * Receives the device icon that reSetRadioGroup loads from a URL.
     */
    @ViewInject(R.id.device_menu_item_icon)
    ImageView mDeviceLock;
    /**
     * The four command buttons below this one and this button are shown or hidden by the *Show
     * flags of the query result.
     */
    @ViewInject(R.id.device_control_rb_set)
    TextView mSet;
    @ViewInject(R.id.device_control_rb_unset)
    TextView mCancleSet;
    @ViewInject(R.id.device_control_rb_cute)
    TextView mRestoreOil;
    @ViewInject(R.id.device_control_rb_cutedwon)
    TextView mCutOil;
    @ViewInject(R.id.device_control_rb_findcar)
    TextView mTraceCar;

    @ViewInject(R.id.device_control_status)
    TextView mDeviceStatus;
    /**
     * Which alarm entry is visible depends on GlobalData.isNormalUser. tvWarn and tvWarn2 both
     * open AlarmActivity.
     */
    @ViewInject(R.id.tv_warn)
    TextView tvWarn;

    @ViewInject(R.id.tv_warn2)
    TextView tvWarn2;

    @ViewInject(R.id.tv_warn3)
    TextView tvWarn3;

    @ViewInject(R.id.tv_trace)
    TextView tvTrace;

    @ViewInject(R.id.tv_track)
    TextView tvTrack;

    @ViewInject(R.id.tv_fence)
    TextView mFence;

    @ViewInject(R.id.tv_zilin)
    TextView tvCommand;

    @ViewInject(R.id.tv_nav)
    TextView tvNav;

    /**
     * Switches between the unlocked and locked icons according to fortifyStatus.
     */
    @ViewInject(R.id.device_lock_status)
    ImageView mDeviceLockStatus;
    /**
     * Shows the voltage or a prompt to fetch it. A tap sends the powerValue command only while the
     * prompt is shown.
     */
    @ViewInject(R.id.device_data_value)
    TextView mPowerV;
    @ViewInject(R.id.tv_status)
    TextView tvStatus;
    /**
     * An ExpireFlag of "0" shows the arrearage status, and an ActivationFlag of "0" shows the
     * unactivated status, which takes precedence.
     */
    private String mExpireFlag;
    private String mActivationFlag;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the query is sent, so the reply has a subscriber. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mSp = SharedPre.getInstance(this);
        getIntentDatas();

        mSharedPreferences = getSharedPreferences("web_map_shared", MODE_PRIVATE);
        mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
        initView();
        // The progress dialog is closed by the query reply or by one of the early exits in
        // getFastInstruction.
        showProgressDialog(mLanguageUtil.getString("check_command"), true);
        getFastInstruction();
    }

    /**
     * Used both for the first load and for the refreshes from mHandler. The reply arrives later as
     * a QueryFastInstruction success or failure event, not as a return value.
     */
    private void getFastInstruction() {
        // A network state of 0 is treated as offline. No reply will come, so the dialog opened in
        // onCreate has to be closed here.
        if (Functions.getNetworkState(this) == 0) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("network_error_hint_phone"));
            return;
        }

        // With an empty IMEI there is nothing to query, so only the dialog is closed.
        if (!mImei.isEmpty()) {
            mSProxy.Method("QueryFastInstruction", mImei);
        } else {
            closeProgressDialog();
        }
    }

    private void initView() {
        mSet.setText(mLanguageUtil.getString("device_command_arm"));
        mCancleSet.setText(mLanguageUtil.getString("device_command_disarm"));
        mTraceCar.setText(mLanguageUtil.getString("device_control_search"));
        String status = mLanguageUtil.getString("main_device_status");
        // Removes one trailing colon so the appended ": " does not double it. For example,
        // "Status:" becomes "Status" and then "Status: ".
        if (status != null && status.endsWith(":")) {
            status = status.substring(0, status.length() - 1);
        }
        tvStatus.setText(status + ": ");
        tvCommand.setText(mLanguageUtil.getString("main_list_commond"));
        tvNav.setText(mLanguageUtil.getString("common_navagation"));
        tvTrace.setText(mLanguageUtil.getString("main_list_trace"));

        tvWarn.setText(mLanguageUtil.getString("main_alarm"));
        tvWarn2.setText(mLanguageUtil.getString("main_alarm"));
        tvTrack.setText(mLanguageUtil.getString("main_list_track"));
        mFence.setText(mLanguageUtil.getString("common_fence"));
        // For non-normal users the fence entry is hidden and tvWarn2 and tvWarn3 replace tvWarn.
        // Normal users get the opposite.
        if (!GlobalData.isNormalUser) {
            mFence.setVisibility(View.GONE);
            tvWarn2.setVisibility(View.VISIBLE);
            tvWarn.setVisibility(View.GONE);
            tvWarn3.setVisibility(View.VISIBLE);
        } else {
            mFence.setVisibility(View.VISIBLE);
            tvWarn2.setVisibility(View.GONE);
            tvWarn.setVisibility(View.VISIBLE);
            tvWarn3.setVisibility(View.GONE);
        }
        mRestoreOil.setText(mLanguageUtil.getString("device_command_restoreoli"));
        mCutOil.setText(mLanguageUtil.getString("device_command_oilpower"));
    }

    private String mTripFlag = "";
    private String mIcon = "other";

    /**
     * 获取传递过来的数据
     */
    private void getIntentDatas() {
        // Missing string extras come back as null. mName, mActivationFlag, mExpireFlag and mStatus
        // are dereferenced below, so the caller must supply them.
        mImei = getIntent().getExtras().getString("imei");
        mTripFlag = getIntent().getExtras().getString("tripflag");
        mStatus = getIntent().getExtras().getString("Status");
        mIcon = getIntent().getExtras().getString("icon");
        mName = getIntent().getExtras().getString("devicename");
        mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
        mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
        mIdling = getIntent().getExtras().getString("idling");
        // Bundle.getBoolean returns false for a missing key, so the command entry shows only when
        // the caller passes true.
        isCommandPower = getIntent().getExtras().getBoolean("commandStatus");
        if (!isCommandPower) {
            tvCommand.setVisibility(View.GONE);
        }
        vDeviceName = mName.isEmpty() ? mImei : mName;
        // Called here rather than in onCreate because the title needs vDeviceName.
        initNavigationBar();

        // Activation is checked first, then expiry, then status. Example: ActivationFlag "1",
        // ExpireFlag "1", Status "1" and idling "1" show the idling text. A status other than "0",
        // "1" or "2" leaves the text unchanged.
        if (mActivationFlag.equalsIgnoreCase("0")) {
            mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_unactivated"));
        } else {
            if (!mExpireFlag.equalsIgnoreCase("0")) {
                switch (mStatus) {
                    case "0":
                        mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_offline"));
                        break;
                    case "1":
                        if ("1".equals(mIdling)) {
                            mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_idling"));
                        } else {
                            mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_static"));
                        }
                        break;
                    case "2":
                        mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
                        break;
                }
            } else {
                mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_arrearage"));
            }
        }
    }

    @Override
    public void initNavigationBar() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Caps the title at 210 dp. At a density of 2.0 that is 420 px, and it is kept to one
        // line.
        getNavigation().getNavTitleView().setMaxWidth((int) (210 * metrics.density));
        getNavigation().getNavTitleView().setMaxLines(1);
        LinearLayout layout = (LinearLayout) getLayout(R.layout.device_control_title_imgbtn);
        ImageButton imgView = layout.findViewById(R.id.img_vedio);
        if (!vDeviceName.isEmpty()) {
            mNavigation.setNavTitle(vDeviceName);
        }
        mNavigation.setShowRightButton(false);
        imgView.setImageResource(R.drawable.device_control_title_right);
        imgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("imei", mImei);
                startActivity(DeviceDetailActivity.class, b);
            }
        });
        mNavigation.setOnMenuClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Clearing first means a repeated call replaces the right bar instead of adding a second
        // copy.
        mNavigation.clearRightBar();
        mNavigation.addRightBar(layout);
        mNavigation.setNavBackgroundImageRes(R.color.common_transparent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops the delayed refreshes queued by respondCommand, so getFastInstruction does not run
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each bound id lands here. The shared bundle b is filled only by the cases that need their
     * own extras.
     */
    @OnClick({R.id.device_control_rb_set, R.id.device_control_rb_unset, R.id.device_control_rb_cutedwon, R.id.device_control_rb_cute, R.id.device_control_rb_findcar, R.id.device_data_value, R.id.tv_zilin, R.id.tv_track, R.id.tv_trace, R.id.tv_warn, R.id.tv_warn2, R.id.tv_fence, R.id.tv_nav})
    @Override
    public void onClick(View v) {
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.device_control_rb_set: {    // 设置布防
                commandType = 0;
                // The password flag is the one stored by the last reSetRadioGroup. Before any
                // result it is null, which is not "0", so the dialog is shown.
                sendCommand("setDefence", mLanguageUtil.getString("device_command_arm"), setFortifyPassword);
                break;
            }
            case R.id.device_control_rb_unset: {    // 撤销布防
                commandType = 1;
                sendCommand("cancelDefence", mLanguageUtil.getString("device_command_disarm"), cancelFortifyPassword);
                break;
            }
            case R.id.device_control_rb_cutedwon: {    // 断油路
                commandType = 2;
                sendCommand("interruptOilAndElect", mLanguageUtil.getString("device_command_oilpower"), intrOilElePassword);
                break;
            }
            case R.id.device_control_rb_cute: {    // 恢复油路
                commandType = 3;
                sendCommand("recoveryOilAndElect", mLanguageUtil.getString("device_command_restoreoli"), recOilElePassword);
                break;
            }
            case R.id.device_control_rb_findcar: {    //查找车辆
                commandType = 3;
                sendCommand("findCar", mLanguageUtil.getString("device_control_search"), findCarPassword);
                break;
            }
            // Acts only while the query reported an empty powerValue, which is the
            // "show_power_value" prompt state. It passes "0" so no password dialog appears.
            case R.id.device_data_value: {
                if (mFastIns != null) {
                    if (mFastIns.powerValue != null && mFastIns.powerValue.isEmpty()) {
                        sendCommand("powerValue", mLanguageUtil.getString("device_command_getvoltage"), "0");
                    }
                }
                break;
            }
            case R.id.tv_fence: {
                // The fence and track screens receive this activity's own extras unchanged.
                startActivity(FenceApplyActivity.class, getIntent().getExtras());
                break;
            }
            case R.id.tv_nav: {
                b.putString("imei", mImei);
                startActivity(NavigationActivity.class, b);

                break;
            }
            case R.id.tv_trace: {
                b.putString("imei", mImei);
                b.putString("icon", mIcon);
                b.putString("devicename", mName);
                b.putString("tripflag", mTripFlag);
                if (mIsShowWebMap) {
                    startActivity(DevicePointWebActivity.class, b);
                } else {
                    startActivity(DevicePointActivity.class, b);
                }
                break;
            }

            case R.id.tv_track: {
                if (mIsShowWebMap) {
                    startActivity(DeviceTrackWebActivity.class, getIntent().getExtras());
                } else {
                    // A map option of 1 opens DeviceTrackActivity. Any other value opens
                    // DeviceTrackActivity2.
                    if (SharedPre.getInstance(this).getMapoption() == 1) {
                        startActivity(DeviceTrackActivity.class, getIntent().getExtras());
                    } else {
                        startActivity(DeviceTrackActivity2.class, getIntent().getExtras());
                    }
                }

                break;
            }

            case R.id.tv_warn:
            case R.id.tv_warn2: {
                b.putString("imei", mImei);
                startActivity(AlarmActivity.class, b);
                break;
            }
            case R.id.tv_zilin: {
                // Trial accounts are blocked from the command list here, and from quick commands
                // in sendCommand.
                if (Functions.isTasteAccount(this)) {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }
                b.putString("imei", mImei);
                b.putString("icon", mIcon);

                startActivity(CommandActivity.class, b);
                break;
            }
        }
    }

    private boolean fortifyStatus = false;

    private int commandType = 0;//0.布防 1.撤防 2 断油路 3 恢复油路

    /**
     * The checks run in order. Without a user it returns silently; without command permission or
     * on a trial account it shows a toast. Only then does it choose between the dialog and a
     * direct send.
     */
    private void sendCommand(String cmd, String name, String isNeedPwd) {
        Log.e("APi", "findCarPassword:  = " + findCarPassword);
        Log.e("APi", "setFortifyPassword:  = " + setFortifyPassword);
        Log.e("APi", "intrOilElePassword:  = " + intrOilElePassword);
        Log.e("APi", "recOilElePassword:  = " + recOilElePassword);
        Log.e("APi", "findCarPassword:  = " + findCarPassword);
        if (GlobalData.getUser() == null) {
            return;
        }
        if (!isCommandPower) {
            showToast(mLanguageUtil.getString("ret_code_8218"));
            return;
        }
        if (Functions.isTasteAccount(this)) {
            showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
            return;
        }
        // Until the device's state tells otherwise ("0"), a command asks for the password.
        if (!"0".equals(isNeedPwd)) {
            showDialog(cmd, name);
        } else {
            sendProxyCommand(cmd, name);
        }
    }

    private String mIdling;

    private void sendProxyCommand(String cmd, String name) {
        // 60 秒内不允许重复发送指令
        if (System.currentTimeMillis() - sendCommandTime >= 60000) {
            // Not cancellable, and closed only by the FastSendIns reply.
            showProgressDialog(mLanguageUtil.getString("send_command"), false);
            sendCommandTime = System.currentTimeMillis();
            mSProxy.Method("FastSendIns", mImei, cmd, name);
        } else {
            showToast(mLanguageUtil.getString("command_wait_time_hint"));
        }
    }

    /**
     * A value of "0" sends the command without the password dialog. reSetRadioGroup fills these
     * and maps a missing value to "0".
     */
    private String setFortifyPassword, cancelFortifyPassword, intrOilElePassword, recOilElePassword, findCarPassword;

    /**
     * greenrobot EventBus delivers onEventMainThread on the UI thread. The two if chains are
     * independent, so each event is checked against both the FastSendIns and the
     * QueryFastInstruction flags.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("FastSendIns"))) {
            closeProgressDialog();
            sendCommandTime = System.currentTimeMillis();
            PackageModel result = model.getData();
            // For FastSendIns, code 255 counts as accepted. It shows the server's text and starts
            // the refreshes. Other codes are turned into messages by RetCode.
            if (model.getCode() == 255) {
                showToast((String) result.getData());
                respondCommand();
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("FastSendIns"))) {
            closeProgressDialog();
            sendCommandTime = System.currentTimeMillis();
            handlerFailureFlag(model);
        }
        if (model.flag.equals(C.message.getSuccessFlag("QueryFastInstruction"))) {
            closeProgressDialog();
            PackageModel result = model.getData();
            // Code 0 is success for the query. An empty record keeps the previous mFastIns and
            // buttons.
            if (model.getCode() == 0) {
                if (!result.isNullRecord) {
                    mFastIns = (QueryFastInstructionModel) result.getData();
                    reSetRadioGroup(mFastIns);
                } else {
                    showToast(mLanguageUtil.getString("common_not_result"));
                }
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("QueryFastInstruction"))) {
            closeProgressDialog();
            handlerFailureFlag(model);
        }
    }

    /**
     * Re-queries at 0, 2 and 4 seconds, so the lock icon and voltage can follow the device as it
     * carries out the command. Each reply goes through reSetRadioGroup again.
     */
    private void respondCommand() {
        mHandler.sendEmptyMessage(0);
        mHandler.sendEmptyMessageDelayed(0, 2000);
        mHandler.sendEmptyMessageDelayed(0, 4000);
    }

    private long sendCommandTime;

    private void reSetRadioGroup(QueryFastInstructionModel fastIns) {
        // Any fortifyStatus other than "0" or "1" leaves the icon as it was.
        if ("0".equals(fastIns.fortifyStatus)) {
            mDeviceLockStatus.setImageResource(R.drawable.device_unlock_icon);
        } else if ("1".equals(fastIns.fortifyStatus)) {
            mDeviceLockStatus.setImageResource(R.drawable.device_locked_icon);
        }

        // Three states: null hides the view, empty shows a tap-to-fetch prompt, and a value such
        // as "12.4" is formatted into the voltage text.
        if (fastIns.powerValue == null) {
            mPowerV.setVisibility(View.GONE);
        } else if (fastIns.powerValue.isEmpty()) {
            mPowerV.setVisibility(View.VISIBLE);
            mPowerV.setText(mLanguageUtil.getString("show_power_value"));
        } else {
            mPowerV.setVisibility(View.VISIBLE);
            mPowerV.setText(String.format(mLanguageUtil.getString("device_date_value_text"), fastIns.powerValue));
        }

        // Example: mIcon "car" with mStatus "2" gives ICON_HOST + "console_car_online_3.png", and
        // mStatus "0" gives "_offline_". Nothing is loaded when mStatus is null or mIcon is empty.
        if (mIcon != null && !mIcon.isEmpty()) {
            StringBuffer strbuf = new StringBuffer(Constant.ICON_HOST);
            if (mStatus != null) {
                if (mStatus.equals("0")) {
                    strbuf.append("console_");
                    strbuf.append(mIcon);
                    strbuf.append("_");
                    strbuf.append("offline");
                    strbuf.append("_3.png");
                } else {
                    strbuf.append("console_");
                    strbuf.append(mIcon);
                    strbuf.append("_");
                    strbuf.append("online");
                    strbuf.append("_3.png");
                }
                mImageHelper.loadImage(strbuf.toString(), mDeviceLock);
            }
        }
        // A flag of "0" hides its button and any other value shows it. The flags are called with
        // equals, so the result must carry all four. oilEleShow controls both oil buttons
        // together.
        if (fastIns.setFortifyShow.equals("0")) {
            mSet.setVisibility(View.GONE);
        } else {
            mSet.setVisibility(View.VISIBLE);
        }
        if (fastIns.cancelFortifyShow.equals("0")) {
            mCancleSet.setVisibility(View.GONE);
        } else {
            mCancleSet.setVisibility(View.VISIBLE);
        }
        if (fastIns.oilEleShow.equals("0")) {
            mCutOil.setVisibility(View.GONE);
            mRestoreOil.setVisibility(View.GONE);
        } else {
            mCutOil.setVisibility(View.VISIBLE);
            mRestoreOil.setVisibility(View.VISIBLE);
        }
        if (fastIns.findCarShow.equals("0")) {
            mTraceCar.setVisibility(View.GONE);
        } else {
            mTraceCar.setVisibility(View.VISIBLE);
        }
        // Set to true only on "0" and not set back to false here.
        if (fastIns.fortifyStatus != null) {
            if (fastIns.fortifyStatus.equals("0")) {
                fortifyStatus = true;
            }
        }
        Log.e("Api", "mFastIns.setFortifyPassword:  = " + fastIns.setFortifyPassword);
        Log.e("Api", "mFastIns.cancelFortifyPassword:  = " + fastIns.cancelFortifyPassword);
        Log.e("Api", "mFastIns.intrOilElePassword:  = " + fastIns.intrOilElePassword);
        Log.e("Api", "mFastIns.recOilElePassword:  = " + fastIns.recOilElePassword);
        // A missing flag becomes "0", which lets that command go out without the dialog.
        setFortifyPassword = fastIns.setFortifyPassword == null ? "0" : fastIns.setFortifyPassword;
        cancelFortifyPassword = fastIns.cancelFortifyPassword == null ? "0" : fastIns.cancelFortifyPassword;
        intrOilElePassword = fastIns.intrOilElePassword == null ? "0" : fastIns.intrOilElePassword;
        recOilElePassword = fastIns.recOilElePassword == null ? "0" : fastIns.recOilElePassword;
        findCarPassword = fastIns.findCarPassword == null ? "0" : fastIns.findCarPassword;
    }

    /**
     * Example: mcUseScrope "car" with fortifyStatus "1" gives ICON_HOST + "console_car_1_3.png". A
     * null status uses "0" in its place. A non-null mcUseScrope also sets deviceType to 1.
     */
    private String appendIconSrc(QueryFastInstructionModel fastIns) {
        StringBuffer strbuf = new StringBuffer(Constant.ICON_HOST);
        if (fastIns.fortifyStatus == null) {
            strbuf.append("console_");
            strbuf.append(fastIns.mcUseScrope);
            strbuf.append("_");
            strbuf.append("0");
            strbuf.append("_3.png");
        } else {
            strbuf.append("console_");
            strbuf.append(fastIns.mcUseScrope);
            strbuf.append("_");
            strbuf.append(fastIns.fortifyStatus);
            strbuf.append("_3.png");
        }

        if (fastIns.mcUseScrope != null) {
            deviceType = 1;
        }

        return strbuf.toString();
    }


    /**
     * Starts at 0 and is set to 1 by appendIconSrc.
     */
    private int deviceType = 0;
    /**
     * Created with the default constructor while the activity is constructed, so it runs on the
     * main thread. Only what == 0 triggers a re-query.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Log.e("lzx", "handleMessage: 显示电压...");
                getFastInstruction();
            }
        }

    };

    /**
     * 获取状态图片地址
     *
     * @param carType 状态
     * @return 图片地址
     */
    private String responseImgUrl(String carType) {
        // Reads mFastIns, so it needs a query result first. Example: mcUseScrope "car" with
        // carType "2" gives ICON_HOST + "console_car_2_3.png".
        StringBuffer strbuf = new StringBuffer(Constant.ICON_HOST);
        strbuf.append("console_");
        strbuf.append(mFastIns.mcUseScrope);
        strbuf.append("_");
        strbuf.append(carType);
        strbuf.append("_3.png");
        return strbuf.toString();
    }


    /**
     * The typed password is compared with the stored login password. An empty entry or a mismatch
     * shows a toast and keeps the dialog open for another try. A match dismisses it and sends the
     * command, which is still subject to the 60-second wait.
     */
    private void showDialog(String cmd, String name) {
        final CommandDialog dialog = new CommandDialog(this);
        dialog.createDialog();
        dialog.setButtonPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = dialog.getCommandPassword();
                if (TextUtils.isEmpty(password)) {
                    showToast(mLanguageUtil.getString("common_input_pwd"));
                } else {
                    if (password.equals(mSp.getUserPswd())) {
                        dialog.dismiss();
                        sendProxyCommand(cmd, name);
                    } else {
                        showToast(mLanguageUtil.getString("wrong_commmand_password"));

                    }
                }
            }
        });
        dialog.show();

    }
}
