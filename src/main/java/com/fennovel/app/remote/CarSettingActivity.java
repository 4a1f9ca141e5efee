/*
 * Builds the per-device alarm settings menu. It reads the device identity and capability extras,
 * derives model flags through DeviceUtils, and hides the rows a model does not offer. When a row
 * is tapped, it opens the matching settings screen. Each row is paired with a divider view (the
 * *_line fields), which is hidden or shown together with it. onClick forwards the same identity
 * extras to every destination, and six of the eleven rows open AlarmVideoSettingsActivity with a
 * "page" extra naming the alarm to edit.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation names the layout, and each ViewInject field below is bound to
 * the view with that id. onCreate dereferences all of them, so binding must be done before it
 * runs.
 */
@ContentView(R.layout.activity_car_setting)
public class CarSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each *_layout view is a tappable settings row, and its *_line view is the divider shown with
     * it; visibility is always set on the pair.
     */
    @ViewInject(R.id.drive_behavior_layout)
    private View drive_behavior_layout;

    @ViewInject(R.id.drive_behavior_layout_line)
    private TextView drive_behavior_layout_line;

    @ViewInject(R.id.vibration_layout)
    private View vibration_layout;

    @ViewInject(R.id.vibration_layout_line)
    private TextView vibration_layout_line;

    @ViewInject(R.id.sos_layout)
    private View sos_layout;

    @ViewInject(R.id.sos_layout_line)
    private TextView sos_layout_line;

    @ViewInject(R.id.fence_time_layout)
    private View fence_time_layout;

    @ViewInject(R.id.fence_time_layout_line)
    private TextView fence_time_layout_line;

    @ViewInject(R.id.dms_setting_layout)
    private View dms_setting_layout;

    @ViewInject(R.id.adas_setting_layout)
    private View adas_setting_layout;

    @ViewInject(R.id.adas_setting_layout_line)
    private TextView adas_setting_layout_line;

    @ViewInject(R.id.collision_layout)
    private View collision_layout;

    @ViewInject(R.id.collision_layout_line)
    private TextView collision_layout_line;

    @ViewInject(R.id.fatigue_driving_layout)
    private View fatigue_driving_layout;

    @ViewInject(R.id.fatigue_driving_layout_line)
    private TextView fatigue_driving_layout_line;

    @ViewInject(R.id.power_off_layout)
    private View power_off_layout;

    @ViewInject(R.id.power_off_layout_line)
    private TextView power_off_layout_line;

    @ViewInject(R.id.low_external_power_layout)
    private View low_external_power_layout;

    @ViewInject(R.id.low_external_power_layout_line)
    private TextView low_external_power_layout_line;

    @ViewInject(R.id.oily_timeout_layout)
    private View oily_timeout_layout;

    @ViewInject(R.id.oily_timeout_layout_line)
    private TextView oily_timeout_layout_line;

    /**
     * These row labels are filled with localized text from mLanguageUtil in onCreate.
     */
    @ViewInject(R.id.alarm_drive_behavior_tv)
    private TextView alarm_drive_behavior_tv;

    @ViewInject(R.id.vibration_behavior_tv)
    private TextView vibration_behavior_tv;

    @ViewInject(R.id.sos_tv)
    private TextView sos_tv;

    @ViewInject(R.id.fence_time_tv)
    private TextView fence_time_tv;

    @ViewInject(R.id.dms_setting_tv)
    private TextView dms_setting_tv;

    @ViewInject(R.id.collision_tv)
    private TextView collision_tv;

    @ViewInject(R.id.fatigue_driving_tv)
    private TextView fatigue_driving_tv;

    @ViewInject(R.id.power_off_tv)
    private TextView power_off_tv;

    @ViewInject(R.id.low_external_power_tv)
    private TextView low_external_power_tv;

    @ViewInject(R.id.oily_timeout_tv)
    private TextView oily_timeout_tv;

    @ViewInject(R.id.adas_setting_tv)
    private TextView adas_setting_tv;

    /**
     * arrow1 to arrow11 are the row chevrons; the code touches them only to turn them around for
     * right-to-left languages.
     */
    @ViewInject(R.id.arrow1)
    private ImageView arrow1;

    @ViewInject(R.id.arrow2)
    private ImageView arrow2;

    @ViewInject(R.id.arrow3)
    private ImageView arrow3;

    @ViewInject(R.id.arrow4)
    private ImageView arrow4;

    @ViewInject(R.id.arrow5)
    private ImageView arrow5;

    @ViewInject(R.id.arrow6)
    private ImageView arrow6;

    @ViewInject(R.id.arrow7)
    private ImageView arrow7;

    @ViewInject(R.id.arrow8)
    private ImageView arrow8;

    @ViewInject(R.id.arrow9)
    private ImageView arrow9;

    @ViewInject(R.id.arrow10)
    private ImageView arrow10;

    @ViewInject(R.id.arrow11)
    private ImageView arrow11;


    /**
     * imei, mHasFJc400sFlag and mcType come from the launching intent and are forwarded unchanged
     * by onClick.
     */
    private String imei;
    private String isAdas;
    private String isShowDms;
    private String mcType;
    private String mHasFJc400sFlag;
    /**
     * isF1Device is given by the caller, while the three JC flags are computed here from mcType;
     * all four are forwarded, so destination screens receive them ready-made.
     */
    private boolean isF1Device;
    private boolean isJC450Device;
    private boolean isJC261Device;
    private boolean isJC261pDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imei = getIntent().getStringExtra("imei");
        isAdas = getIntent().getStringExtra("isAdas");
        isShowDms = getIntent().getStringExtra("isShowDms");
        mHasFJc400sFlag = getIntent().getStringExtra("hasFJc400sFlag");
        // Defaults to false when the extra is missing, in which case the F1 hide step is skipped.
        isF1Device = getIntent().getBooleanExtra("isF1Device",false);
        mcType = getIntent().getStringExtra("mcType");
        // Every model check depends on mcType; how DeviceUtils classifies a null or unknown type
        // decides which blocks below apply.
        isJC450Device = DeviceUtils.isJC450(mcType);
        isJC261Device = DeviceUtils.isJC261Device(mcType);
        isJC261pDevice = DeviceUtils.isJC261pDevice(mcType);
        // All eleven rows share this activity as their listener; onClick tells them apart by view
        // id.
        drive_behavior_layout.setOnClickListener(this);
        vibration_layout.setOnClickListener(this);
        sos_layout.setOnClickListener(this);
        fence_time_layout.setOnClickListener(this);
        dms_setting_layout.setOnClickListener(this);
        adas_setting_layout.setOnClickListener(this);
        collision_layout.setOnClickListener(this);
        fatigue_driving_layout.setOnClickListener(this);
        power_off_layout.setOnClickListener(this);
        low_external_power_layout.setOnClickListener(this);
        oily_timeout_layout.setOnClickListener(this);
        alarm_drive_behavior_tv.setText(mLanguageUtil.getString("setting_drive_behavior_alert"));
        vibration_behavior_tv.setText(mLanguageUtil.getString("setting_vibration_alarm"));
        fence_time_tv.setText(mLanguageUtil.getString("home_device_settins_fence_alert"));
        sos_tv.setText(mLanguageUtil.getString("home_device_settins_sos_alert"));
        dms_setting_tv.setText(mLanguageUtil.getString("home_device_settins_dms_alert"));
        collision_tv.setText(mLanguageUtil.getString("setting_crash_alert"));
        fatigue_driving_tv.setText(mLanguageUtil.getString("fatigue_driving"));
        power_off_tv.setText(mLanguageUtil.getString("power_off_alert"));
        low_external_power_tv.setText(mLanguageUtil.getString("low_external_power_alert"));
        oily_timeout_tv.setText(mLanguageUtil.getString("oil_sense_timeout"));
        adas_setting_tv.setText(mLanguageUtil.getString("adas_alarm"));

        // The DMS row depends only on isShowDms being exactly "1"; null or any other value hides
        // it.
        if (!"1".equals(isShowDms)){
            dms_setting_layout.setVisibility(View.GONE);
        }else {
            dms_setting_layout.setVisibility(View.VISIBLE);
        }

        // The model blocks run in order, and each sets only the visibilities it names, so a later
        // block overrides an earlier one for the same row. For example, a GT06n device first has
        // the ADAS row made visible by the JC450/GT06n/VL802 block, then hidden again by the
        // GT06n/VL802 block, so the row ends up hidden.
        if (isF1Device) {
            fatigue_driving_layout.setVisibility(View.GONE);
            fatigue_driving_layout_line.setVisibility(View.GONE);
            oily_timeout_layout.setVisibility(View.GONE);
            oily_timeout_layout_line.setVisibility(View.GONE);
            power_off_layout.setVisibility(View.GONE);
            power_off_layout_line.setVisibility(View.GONE);
        }
        // For a device matched only as JC450, this leaves drive behavior, vibration, SOS,
        // collision and ADAS, plus DMS when isShowDms is "1".
        if (isJC450Device || DeviceUtils.isGT06nDevice(mcType) || DeviceUtils.isVL802Device(mcType)){
            fence_time_layout.setVisibility(View.GONE);
            fence_time_layout_line.setVisibility(View.GONE);
            fatigue_driving_layout.setVisibility(View.GONE);
            fatigue_driving_layout_line.setVisibility(View.GONE);
            power_off_layout.setVisibility(View.GONE);
            power_off_layout_line.setVisibility(View.GONE);
            low_external_power_layout.setVisibility(View.GONE);
            low_external_power_layout_line.setVisibility(View.GONE);
            oily_timeout_layout.setVisibility(View.GONE);
            oily_timeout_layout_line.setVisibility(View.GONE);
            adas_setting_layout.setVisibility(View.VISIBLE);
            adas_setting_layout_line.setVisibility(View.VISIBLE);
        }
        // JC181 loses the oil-timeout, fence-timeout and power-off rows; all other rows keep
        // whatever state the earlier steps gave them.
        if (DeviceUtils.isJC181Device(mcType)){
            oily_timeout_layout.setVisibility(View.GONE);
            oily_timeout_layout_line.setVisibility(View.GONE);
            fence_time_layout.setVisibility(View.GONE);
            fence_time_layout_line.setVisibility(View.GONE);
            power_off_layout.setVisibility(View.GONE);
            power_off_layout_line.setVisibility(View.GONE);
        }
        // Combined with the earlier block, a GT06n or VL802 device matched by no later check ends
        // with every row hidden except DMS, which appears only when isShowDms is "1".
        if (DeviceUtils.isGT06nDevice(mcType) || DeviceUtils.isVL802Device(mcType)){
            sos_layout_line.setVisibility(View.GONE);
            drive_behavior_layout.setVisibility(View.GONE);
            sos_layout.setVisibility(View.GONE);
            drive_behavior_layout_line.setVisibility(View.GONE);
            vibration_layout.setVisibility(View.GONE);
            vibration_layout_line.setVisibility(View.GONE);
            collision_layout.setVisibility(View.GONE);
            collision_layout_line.setVisibility(View.GONE);
            adas_setting_layout.setVisibility(View.GONE);
            adas_setting_layout_line.setVisibility(View.GONE);
        }
        // This block runs last, so for JC261 and JC261p the ADAS row is visible whatever the
        // earlier blocks did, and the power-off row is hidden.
        if (isJC261Device || isJC261pDevice){
            adas_setting_layout.setVisibility(View.VISIBLE);
            adas_setting_layout_line.setVisibility(View.VISIBLE);
            power_off_layout.setVisibility(View.GONE);
            power_off_layout_line.setVisibility(View.GONE);
        }
            // When the stored "FLAG" value is one of the right-to-left language codes ar, fa or
            // iw, each chevron is rotated 180 degrees to point the other way. A missing value
            // reads as "" and leaves the arrows unchanged.
            if (new SPUtil(CarSettingActivity.this).getString("FLAG","").equals("ar")||
                    new SPUtil(CarSettingActivity.this).getString("FLAG","").equals("fa")||
                    new SPUtil(CarSettingActivity.this).getString("FLAG","").equals("iw")){
                arrow1.setRotation(180);
                arrow2.setRotation(180);
                arrow3.setRotation(180);
                arrow4.setRotation(180);
                arrow5.setRotation(180);
                arrow6.setRotation(180);
                arrow7.setRotation(180);
                arrow8.setRotation(180);
                arrow9.setRotation(180);
                arrow10.setRotation(180);
                arrow11.setRotation(180);
            }

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_setting_text"));
    }

    /**
     * Each row click builds one intent carrying the device identity and model flags, picks the
     * target screen by row id, and starts it. Each of the eleven rows registered in onCreate has a
     * case below, so the intent always gets a target class.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("imei", imei);
        intent.putExtra("hasFJc400sFlag",mHasFJc400sFlag);
        intent.putExtra("isF1Device",isF1Device);
        intent.putExtra("mcType",mcType);
        intent.putExtra("isJC450Device",isJC450Device);
        intent.putExtra("isJC261Device",isJC261Device);
        intent.putExtra("isJC261pDevice",isJC261pDevice);
        switch (v.getId()) {
            // The drive behavior, fence timeout, DMS, ADAS and collision rows open screens of
            // their own without a "page" extra.
            case R.id.drive_behavior_layout://驾驶行为警报
                intent.setClass(CarSettingActivity.this, DriveBehaviorActivity.class);
                break;
            case R.id.vibration_layout://震动警报
                // Rows that share AlarmVideoSettingsActivity differ only in the "page" value; for
                // example, the SOS row opens it with page "SOS".
                intent.putExtra("page", "VIBRATION");
                intent.setClass(CarSettingActivity.this, AlarmVideoSettingsActivity.class);
                break;
            case R.id.sos_layout://SOS警报
                intent.putExtra("page", "SOS");
                intent.setClass(CarSettingActivity.this, AlarmVideoSettingsActivity.class);
                break;
            case R.id.fence_time_layout://围栏超时
                intent.setClass(CarSettingActivity.this, FenceTimeActivity.class);
                break;
            case R.id.dms_setting_layout://驾驶员行为警报设置
                intent.setClass(CarSettingActivity.this, DMSSettingActivity.class);
                break;
            case R.id.adas_setting_layout://ADAS行为
                intent.setClass(CarSettingActivity.this, ADASSettingActivity.class);
                break;
            case R.id.collision_layout://碰撞警报
                intent.setClass(CarSettingActivity.this, CollisionAlertActivity.class);
                break;
            case R.id.fatigue_driving_layout://疲劳驾驶
                intent.putExtra("page", "FATIGUE_DRIVING");
                intent.setClass(CarSettingActivity.this, AlarmVideoSettingsActivity.class);
                break;
            case R.id.power_off_layout://设备断电
                intent.putExtra("page", "POWER_OFF");
                intent.setClass(CarSettingActivity.this, AlarmVideoSettingsActivity.class);
                break;
            case R.id.low_external_power_layout://外部电源低电
                intent.putExtra("page", "LOW_EXTERNAL_POWER");
                intent.setClass(CarSettingActivity.this, AlarmVideoSettingsActivity.class);
                break;
            case R.id.oily_timeout_layout://供油超时
                intent.putExtra("page", "OILY_TIMEOUT");
                intent.setClass(CarSettingActivity.this, AlarmVideoSettingsActivity.class);
                break;
        }
        startActivity(intent);
    }
}
