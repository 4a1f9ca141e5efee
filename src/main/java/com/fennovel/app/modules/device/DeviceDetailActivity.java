/*
 * Shows a device's editable fields and opens the matching edit screen when a row is tapped.
 * onCreate reads the "imei" extra, titles the five rows and requests GetDeviceInfo. A successful,
 * non-empty reply keeps the EditBean and puts each field's current value in its row as the hint. A
 * tap passes the imei and bean on: the vehicle row goes to DeviceEditVehicleActivity, any other
 * row to DeviceModifyActivity with the row's index as "title". A result code of 88 from either
 * screen reloads the info.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.JMRelativeListLayout;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

/**
 * The device's details: a row for each field the edit screens change, which a tap opens.
 */
@ContentView(R.layout.activity_device_detail)
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.device_detail_name)
    JMRelativeListLayout mName;
    @ViewInject(R.id.device_detail_sim)
    JMRelativeListLayout mSim;
    @ViewInject(R.id.device_detail_icon)
    JMRelativeListLayout mIcon;
    @ViewInject(R.id.device_detail_driver)
    JMRelativeListLayout mDriver;
    @ViewInject(R.id.device_detail_vehicle)
    JMRelativeListLayout mVehicle;

    /** The rows in the order of DeviceModifyActivity's "title" values; the vehicle row last. */
    private JMRelativeListLayout[] mRows;
    /**
     * Device id from the starting intent. It is sent with every GetDeviceInfo request and passed
     * to the edit screens.
     */
    private String mImei;
    /**
     * Null until the first successful reply; taps on any row do nothing while it is null.
     */
    private EditBean mEditBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        mRows = new JMRelativeListLayout[]{mName, mSim, mIcon, mDriver, mVehicle};
        // The titles line up with mRows by index, so the i-th title goes to the i-th row. SIM is a
        // fixed text, not a localized key.
        String[] titles = {mLanguageUtil.getString("common_device_text"), "SIM", mLanguageUtil.getString("common_device_icon_text"),
                mLanguageUtil.getString("driver_information"), mLanguageUtil.getString("vehicle_information")};
        for (int i = 0; i < mRows.length; i++) {
            mRows[i].setTitle(titles[i]);
            mRows[i].setOnClickListener(this);
        }
        getNetData();
    }

    private void getNetData() {
        mSProxy.Method("GetDeviceInfo", mImei);
    }

    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("GetDeviceInfo"))) {
            PackageModel result = model.getData();
            // A code of 0 with isNullRecord set takes the else branch, so the toast shows the text
            // RetCode gives for code 0.
            if (result.code == 0 && !result.isNullRecord) {
                mEditBean = (EditBean) result.getData();
                mName.setHint(mEditBean.getDeviceName());
                mSim.setHint(mEditBean.getSim());
                mIcon.setHint(mEditBean.getIcon());
                mDriver.setHint(mEditBean.getDriverName());
                mVehicle.setHint(mEditBean.getVehicleNumber());
            } else {
                showToast(RetCode.getCodeMsg(this, result.code));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetDeviceInfo"))) {
            handlerFailureFlag(model);
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_info"));
    }

    @Override
    public void onClick(View v) {
        if (mEditBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("imei", mImei);
        bundle.putSerializable("editbean", mEditBean);
        // The clicked view is the row itself, so an identity check is enough to pick out the
        // vehicle row.
        if (v == mVehicle) {
            startActivity(DeviceEditVehicleActivity.class, bundle, 1);
        } else {
            // Gives 0 for name, 1 for SIM, 2 for icon and 3 for driver; the vehicle row never
            // reaches here.
            bundle.putInt("title", Arrays.asList(mRows).indexOf(v));
            startActivity(DeviceModifyActivity.class, bundle, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, whatever the request code. Any other result, including
        // a cancel, keeps the values already shown.
        if (resultCode == 88) {
            getNetData();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
