/*
 * Shows one device's OBD real-time readings and opens its fault list. onCreate registers with
 * EventBus, sets each row's title, then sends a getObdRealTimeData request for the "imei" extra
 * and the current user. The reply arrives in onEventMainThread, which fills the rows from the
 * first record or shows an error. The fault time and fault code array from that record are kept in
 * fields and passed to DeviceOBDBugActivity when the fault row is tapped. A failed request shows
 * the loading view's network error, and its retry calls request again.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.ObdRealTimeData;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.views.JMRelativeListLayout;
import com.fennovel.app.views.LoadingView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.jmsmartutils.enums.JMTopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeviceOBDActivity extends NewBaseActivity implements LoadingView.onNetworkRetryListener {
    @ViewInject(R.id.eventTime)
    JMRelativeListLayout eventTime;
    @ViewInject(R.id.totalMileage)
    JMRelativeListLayout totalMileage;
    @ViewInject(R.id.accumulateMileage)
    JMRelativeListLayout accumulateMileage;
    @ViewInject(R.id.faultInfoList)
    JMRelativeListLayout faultInfoList;
    @ViewInject(R.id.totalFuel)
    JMRelativeListLayout totalFuel;
    @ViewInject(R.id.waterTemperature)
    JMRelativeListLayout waterTemperature;
    @ViewInject(R.id.voltage)
    JMRelativeListLayout voltage;
    @ViewInject(R.id.rotationSpeed)
    JMRelativeListLayout rotationSpeed;
    @ViewInject(R.id.speed)
    JMRelativeListLayout speed;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    private String imei;
    /**
     * Both stay null until a successful reply has been handled in updateView.
     */
    private String faultEventTime,faultInfoNumList[];//故障信息

    @Override
    protected JMTopBarType getTopBarType() {
        return JMTopBarType.None;
    }

    @Override
    protected JMStatusBarMode showBarStatus() {
        return JMStatusBarMode.Color;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before request() so the reply event can reach onEventMainThread;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        // The screen expects the device's imei as a string extra named "imei".
        imei = getIntent().getExtras().getString("imei");
        mLoadingView.setNetworkRetryListener(this);
        initViews();
        request();
    }

    /**
     * 初始化值
     */
    private void  initViews(){
        // Each row gets a localized title here; the readings go into the row hints later, in
        // updateView.
        eventTime.setTitle(mLanguageUtil.getString("device_obd_eventTime"));
        totalMileage.setTitle(mLanguageUtil.getString("device_obd_totalMileage"));
        accumulateMileage.setTitle(mLanguageUtil.getString("device_obd_accumulateMileage"));
        faultInfoList.setTitle(mLanguageUtil.getString("device_obd_faultInfoList"));
        totalFuel.setTitle(mLanguageUtil.getString("device_obd_totalFuel"));
        waterTemperature.setTitle(mLanguageUtil.getString("device_obd_waterTemperature"));
        voltage.setTitle(mLanguageUtil.getString("device_obd_voltage"));
        rotationSpeed.setTitle(mLanguageUtil.getString("device_obd_rotationSpeed"));
        speed.setTitle(mLanguageUtil.getString("device_obd_speed"));
    }

    @Override
    public void onNetworkRetryEvent() {
        // A retry re-sends the same request for the same imei.
        request();
    }

    /**
     * 更新值
     * @param data
     */
    private void updateView(ObdRealTimeData data){
            // Each reading is shown as hint text with its unit appended, so a total mileage of 120
            // becomes "120km". totalFuel and voltage are shown without a unit.
            eventTime.setHint(data.getEventTime());
            totalMileage.setHint(data.getTotalMileage() + "km");
            accumulateMileage.setHint(data.getAccumulateMileage() + "km");
            totalFuel.setHint(data.getTotalFuel());
            waterTemperature.setHint(data.getWaterTemperature() + "℃");
            voltage.setHint(data.getVoltage());
            rotationSpeed.setHint(data.getRotationSpeed() + "rpm");
            speed.setHint(data.getSpeed() + "km/h");
            // Kept only for the fault screen, and replaced on every successful reply.
            faultEventTime = data.getFaultEventTime();
            faultInfoNumList = data.faultInfoList;
    }

    @Override
    protected void setListener() {
        // If the row is tapped before any successful reply, both extras are null and the fault
        // screen shows its no-result state.
        setOnClick(R.id.faultInfoList, (v)->{
            Intent i = new Intent(this, DeviceOBDBugActivity.class);
            i.putExtra("faultEventTime", faultEventTime);
            i.putExtra("faultInfoList", faultInfoNumList);
            startActivity(i);
        });
    }

    private void request(){
        // With no logged-in user no request is sent, and the loading view keeps its current state.
        if(GlobalData.getUser()==null)return;
        mSProxy.Method("getObdRealTimeData" ,imei ,GlobalData.getUser().id);
    }

    public void onEventMainThread(EventBusModel event) {
        // Events for other calls are ignored; the success and failure flags are built from this
        // method's name.
        if (event.flag.equals(C.message.getSuccessFlag("getObdRealTimeData"))) {
            switch (event.getCode()) {
                // Only code 10000 is treated as data. Any other code shows its RetCode message as
                // a toast and leaves the loading view as it is.
                case 10000:
                    mLoadingView.setVisibility(View.GONE);
                    // Only the first record is used. A null or empty list leaves the earlier
                    // values in place, and the loading view is hidden anyway.
                    List<ObdRealTimeData> list = (List<ObdRealTimeData>) event.getData().getData();
                    if(list != null && list.size() > 0){
                        updateView(list.get(0));
                    }
                    break;

                default:
                    showToast(RetCode.getCodeMsg(MainApplication.getInstance(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getObdRealTimeData"))) {
                // The loading view is handed to the base class before the error is shown; its
                // retry button leads to onNetworkRetryEvent.
                setBaseLoadingView(mLoadingView);
                mLoadingView.showNetworkError();
            handlerFailureFlag(event);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_device_obd;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // The page title comes from the caller's "title" extra.
        getNavigation().setNavTitle(getIntent().getStringExtra("title"));
    }
}
