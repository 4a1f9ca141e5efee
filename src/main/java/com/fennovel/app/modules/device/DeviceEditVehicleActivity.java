/*
 * Shows a device's vehicle details (VIN, brand, model, plate) and its maintenance-reminder values
 * from an EditBean passed in the intent, and sends them back through the "UpdateDeviceInfo" proxy
 * call on save. onCreate registers with EventBus, reads the intent extras and then wires the
 * views. The save listener starts the request, and onEventMainThread closes the progress dialog
 * and finishes with result 88 when the code is 0. For users whose type string lacks "3", the plate
 * row opens ChooseMationInfoActivity, and the VehicleBean it returns fills the vehicle fields and
 * vehicleId. The maintenance mode and the unit label together decide how the two maintenance
 * fields are shown and how they are converted back to stored values.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.VehicleBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.views.JMRelativeListLayout;
import com.fennovel.jmuxkit.dialog.JMListDialog;
import com.fennovel.jmuxkit.dialog.JMListDialogBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息编辑
 */
@ContentView(R.layout.activity_device_edit_vehicle)
public class DeviceEditVehicleActivity extends BaseActivity {

    // 保养里程设置
    @ViewInject(R.id.maintenance_alert)
    JMRelativeListLayout maintenance_alert;
    @ViewInject(R.id.mileage_threshold_title)
    TextView mileage_threshold_title;
    @ViewInject(R.id.current_mileage_title)
    TextView current_mileage_title;
    /**
     * Holds the maintenance threshold and current value. They mean distance or hours according to
     * mMaintenanceMode, and the unit label next to them decides how storedMaintenanceValue
     * converts them back.
     */
    @ViewInject(R.id.mileage_threshold_edit)
    EditText mileage_threshold_edit;
    @ViewInject(R.id.current_mileage_edit)
    EditText current_mileage_edit;
    /**
     * storedMaintenanceValue reads this label's text ("km", "mi", "nmi" or "hr") to pick its
     * conversion factor, so it must match what the fields show. setMaintenanceUnit always sets
     * both unit labels together.
     */
    @ViewInject(R.id.mileage_threshold_unit)
    TextView mileage_threshold_unit;
    @ViewInject(R.id.current_mileage_unit)
    TextView current_mileage_unit;

    /**
     * Selects which maintenance mode the form shows: 1 means mileage, 2 means ACC-on duration. It
     * starts at 1 and is only changed in initViews and the mode dialog; the save sends it with an
     * entered maintenance value.
     */
    int mMaintenanceMode = 1;  // 1: 按里程, 2: 按ACC开启时长
    private static final int MIN_MILEAGE = 1000;
    private static final int MAX_MILEAGE = 100000;
    private static final int MIN_HR = 50;  // 保养时间（小时）
    
    @ViewInject(R.id.device_edit_layout_save)
    Button mButtonSave;

    @ViewInject(R.id.device_edit_layout_car_vb)
    EditText device_edit_layout_car_vb;
    @ViewInject(R.id.device_edit_layout_vm)
    EditText device_edit_layout_vm;
    @ViewInject(R.id.device_edit_layout_vin)
    TextView device_edit_layout_vin;
    @ViewInject(R.id.plate_no_layout)
    LinearLayout mPlateNoLayout;

    @ViewInject(R.id.tv_car_vb)
    TextView tv_car_vb;
    @ViewInject(R.id.tv_vm_name)
    TextView tv_vm_name;
    @ViewInject(R.id.tv_vin)
    TextView tv_vin;
    @ViewInject(R.id.plate_no_edit)
    ContainsEmojiEditText mPlateNoEdit;
    @ViewInject(R.id.plate_no_tv)
    TextView mPlateNoTv;
    @ViewInject(R.id.next)
    ImageView mPlateNoNext;
    @ViewInject(R.id.plate_no_title)
    TextView mPlateNoTitle;
    /**
     * Device record read from the intent. It supplies every value the save does not take from the
     * screen, and onActivityResult writes the picked vehicle's id into it.
     */
    public EditBean mEditBean;

    private String mImei = "";

    @Override
    public void initNavigationBar() {
        // The back button is hidden, so this screen is left through a successful save or the
        // system back action.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("vehicle_information"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** eventbus 注册事件 */
        EventBus.getDefault().register(this);
        // Must run before initViews, which dereferences mEditBean on its first data line.
        getIntentDatas();
        initViews();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        // Both values come from the extras bundle, under the keys "imei" and "editbean".
        Bundle bundle = intent.getExtras();
        mImei = bundle.getString("imei");
        mEditBean = (EditBean) bundle.getSerializable("editbean");
    }

    private void initViews() {
        tv_vin.setText(mLanguageUtil.getString("device_detail_vin"));
        tv_car_vb.setText(mLanguageUtil.getString("device_detail_vehicle_brand"));
        tv_vm_name.setText(mLanguageUtil.getString("device_detail_vehicle_model"));
        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
        mPlateNoTitle.setText(mLanguageUtil.getString("common_edit_car_text"));
        mPlateNoEdit.setHint(mLanguageUtil.getString("hint_please_enter_no"));
        mPlateNoTv.setHint(mLanguageUtil.getString("hint_please_enter_no"));

        device_edit_layout_vin.setHint(mLanguageUtil.getString("hint_please_enter_vin"));
        device_edit_layout_car_vb.setHint(mLanguageUtil.getString("hint_please_enter_brand"));
        device_edit_layout_vm.setHint(mLanguageUtil.getString("hint_please_enter_model"));

        device_edit_layout_vin.setText(mEditBean.vin);
        device_edit_layout_car_vb.setText(mEditBean.vehicleBrand);
        device_edit_layout_vm.setText(mEditBean.vehicleModel);
        mPlateNoEdit.setText(mEditBean.getVehicleNumber());
        mPlateNoTv.setText(mEditBean.getVehicleNumber());
        // The save button is hidden when the bean's vehicle edit flag is false. A confirmed pick
        // in onActivityResult shows it again.
        if (!mEditBean.isVehicleEditFlag()) {
            mButtonSave.setVisibility(View.GONE);
        }
        // For a logged-in user whose type does not contain "3", the plate becomes read-only text
        // and the whole row opens the picker. With no user, or a type containing "3", the plate
        // stays an editable field.
        if (GlobalData.getUser() != null) {
            if (!GlobalData.getUser().type.contains("3")) {
                mPlateNoNext.setVisibility(View.VISIBLE);
                mPlateNoEdit.setVisibility(View.GONE);
                mPlateNoTv.setVisibility(View.VISIBLE);
                mPlateNoEdit.setEnabled(false);
                mPlateNoEdit.setFocusable(false);
                mPlateNoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the plate text into the bean first, so the picker receives the
                        // value shown on screen rather than the one loaded at start.
                        mEditBean.setVehicleNumber(mPlateNoEdit.getText().toString());
                        Bundle bundle = new Bundle();
                        // Type 2 is what this screen sends to the picker; the driver screen sends
                        // 1.
                        bundle.putInt("type", 2);
                        bundle.putSerializable("editbean", mEditBean);
                        startActivity(ChooseMationInfoActivity.class, bundle, 13210);
                    }
                });
            }
        }
//        Go to set up maintenance reminders
        maintenance_alert.setTitle(mLanguageUtil.getString("maintenance_alert"));
        // Sets the mileage titles as defaults; only the type "2" branch below replaces them.
        mileage_threshold_title.setText(mLanguageUtil.getString("mileage_threshold"));
        current_mileage_title.setText(mLanguageUtil.getString("current_mileage"));
        // The initial mode comes from the bean's type string. Any value other than "1" or "2"
        // keeps the mileage titles, leaves mMaintenanceMode at 1 and sets no hint.
        if ("1".equals(mEditBean.getType())) {
            maintenance_alert.setHint(mLanguageUtil.getString("mileage"));
            mileage_threshold_title.setText(mLanguageUtil.getString("mileage_threshold"));
            current_mileage_title.setText(mLanguageUtil.getString("current_mileage"));
            mMaintenanceMode = 1;
        } else if ("2".equals(mEditBean.getType())) {
            maintenance_alert.setHint(mLanguageUtil.getString("acc_on_duration"));
            mileage_threshold_title.setText(mLanguageUtil.getString("acc_on_duration_threshold"));
            current_mileage_title.setText(mLanguageUtil.getString("current_duration"));
            setMaintenanceUnit(2);
            mMaintenanceMode = 2;
        }


        // The dialog's two items are built from the same localized strings that the listener
        // compares against, so the two lookups must stay in sync or no branch will match.
        maintenance_alert.setOnClickListener(v -> {
            List<JMListDialogBean<String>> list = new ArrayList<>();
            JMListDialogBean<String> mileageItem = new JMListDialogBean<>();
            mileageItem.data = mLanguageUtil.getString("mileage");
            JMListDialogBean<String> accItem = new JMListDialogBean<>();
            accItem.data = mLanguageUtil.getString("acc_on_duration");
            list.add(mileageItem);
            list.add(accItem);
            JMListDialog jmListDialog = new JMListDialog<>(this);
            jmListDialog.setCancelStr(mLanguageUtil.getString("common_cancel_text"));
            jmListDialog.setList(list);
            jmListDialog.setOnJMListDialogListener(new JMListDialog.OnJMListDialogListener() {
                @Override
                public void onJmList(Object data) {
                    // The listener receives the picked list item as a plain Object, so it is cast
                    // back to the String-typed bean that was added.
                    JMListDialogBean<String> beanString = (JMListDialogBean<String>) data;
                    String choice = beanString.data;
                    if (choice != null && choice.equals(mLanguageUtil.getString("mileage"))) {
                        mMaintenanceMode = 1;
                        mileage_threshold_title.setText(mLanguageUtil.getString("mileage_threshold"));
                        current_mileage_title.setText(mLanguageUtil.getString("current_mileage"));
                        // switchDistanceUnit fills both fields with the stored values in the
                        // user's unit; when the saved type is not "1" they are cleared.
                        switchDistanceUnit();
                        if (!"1".equals(mEditBean.getType())) {
                            mileage_threshold_edit.setText("");
                            current_mileage_edit.setText("");
                        }

                    } else if (choice != null && choice.equals(mLanguageUtil.getString("acc_on_duration"))) {
                        mMaintenanceMode = 2;
                        mileage_threshold_title.setText(mLanguageUtil.getString("acc_on_duration_threshold"));
                        current_mileage_title.setText(mLanguageUtil.getString("current_duration"));
                        // Hours are never converted: setMaintenanceUnit(2) sets the "hr" label,
                        // which gives storedMaintenanceValue a factor of 1.
                        setMaintenanceUnit(2);
                        // The stored values are shown only when the saved type is also "2".
                        // Otherwise both fields are cleared so that distance values are not
                        // presented as hours.
                        if ("2".equals(mEditBean.getType())) {
                            mileage_threshold_edit.setText(mEditBean.getThreshold());
                            current_mileage_edit.setText(mEditBean.getCurrent());
                        } else {
                            mileage_threshold_edit.setText("");
                            current_mileage_edit.setText("");
                        }
                    }
                    // Runs for any pick, so the row always shows the text that was chosen,
                    // whichever branch ran.
                    maintenance_alert.setHint(choice);
                }
            });
            jmListDialog.show();
        });
        // 保存 进行编辑
        mButtonSave.setOnClickListener(v -> {
            String mileageThresholdStr = mileage_threshold_edit.getText().toString();   //额定保养里程
            String mileageCurrentStr = current_mileage_edit.getText().toString();  //当前保养里程
            // The dialog stays open until onEventMainThread sees the success or failure flag for
            // "UpdateDeviceInfo". For example, threshold "3107" in miles with a stored "5000" and
            // an empty current field sends mode "1", "5000" and null.
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            // The argument order is positional and must match the UpdateDeviceInfo signature. The
            // plate, VIN, brand, model and maintenance values (last, as stored, the mode with either)
            // come from the on-screen fields, while every other value comes from the bean.
            mSProxy.Method("UpdateDeviceInfo",
                    mImei,
                    mEditBean.getDeviceName(),
                    mPlateNoEdit.getText().toString(),
                    mEditBean.getDriverName(),
                    mEditBean.getDriverPhone(),
                    mEditBean.getIcon(),
                    mEditBean.getSim(),
                    device_edit_layout_vin.getText().toString().trim(),
                    device_edit_layout_car_vb.getText().toString().trim(),
                    device_edit_layout_vm.getText().toString().trim(),
                    mEditBean.installTime,
                    mEditBean.installAddress,
                    mEditBean.installCompany,
                    mEditBean.installPosition,
                    mEditBean.installPersonnel,
                    mEditBean.installImage,
                    mEditBean.driverNo,
                    mEditBean.driverId,
                    mEditBean.vehicleId,
                    mileageThresholdStr.isEmpty() && mileageCurrentStr.isEmpty() ? null : String.valueOf(mMaintenanceMode),
                    storedMaintenanceValue(mileageThresholdStr, mEditBean.getThreshold()),
                    storedMaintenanceValue(mileageCurrentStr, mEditBean.getCurrent()));
        });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 13210 is the request code used when starting the picker, and RESULT_CHOSEN is the result code
        // this screen treats as a confirmed selection.
        if (requestCode == 13210) {
            if (ChooseMationInfoActivity.RESULT_CHOSEN == resultCode) {
                // A confirmed pick overwrites the VIN, brand, model and plate on screen, and the
                // bean's vehicleId. The save then sends those screen values.
                VehicleBean vehicleBean = (VehicleBean) intent.getSerializableExtra("bean");
                if (vehicleBean != null) {
                    device_edit_layout_vin.setText(vehicleBean.vin);
                    device_edit_layout_car_vb.setText(vehicleBean.brand);
                    device_edit_layout_vm.setText(vehicleBean.model);
                    mEditBean.vehicleId = vehicleBean.id;
                    mPlateNoEdit.setText(vehicleBean.plateNo);
                    mPlateNoTv.setText(vehicleBean.plateNo);
                }
                // Shown on every confirmed result, even when no bean came back, so a user without
                // the edit flag can save after picking.
                mButtonSave.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 根据用户设置公里/英里/海里转换
     */
    final void switchDistanceUnit() {
        // The stored value is assumed to be in km. Miles take priority over nautical miles when
        // both settings are on, and each value is rounded half-up to a whole number. For example,
        // 5000 km becomes 3107 mi (5000 × 0.6213 = 3106.5, rounded up) or 2700 nmi (5000 ×
        // 0.5399568 ≈ 2699.8). A value that is not stored stays empty.
        if (SharedPre.getInstance(this).getMiUnit()) {
            setMaintenanceUnit(3);
            // A non-empty stored value that is not numeric makes Double.parseDouble throw
            // NumberFormatException.
            mileage_threshold_edit.setText(TextUtils.isEmpty(mEditBean.getThreshold()) ? "" : new BigDecimal(Double.parseDouble(mEditBean.getThreshold()) * 0.6213).setScale(0, BigDecimal.ROUND_HALF_UP) + "");
            current_mileage_edit.setText(TextUtils.isEmpty(mEditBean.getCurrent()) ? "" : new BigDecimal(Double.parseDouble(mEditBean.getCurrent()) * 0.6213).setScale(0, BigDecimal.ROUND_HALF_UP) + "");
        }else if(SharedPre.getInstance(this).getNmiUnit()){
            setMaintenanceUnit(4);
            mileage_threshold_edit.setText(TextUtils.isEmpty(mEditBean.getThreshold()) ? "" : new BigDecimal(Double.parseDouble(mEditBean.getThreshold()) * 0.5399568).setScale(0, BigDecimal.ROUND_HALF_UP) + "");
            current_mileage_edit.setText(TextUtils.isEmpty(mEditBean.getCurrent()) ? "" : new BigDecimal(Double.parseDouble(mEditBean.getCurrent()) * 0.5399568).setScale(0, BigDecimal.ROUND_HALF_UP) + "");
        } else {
            setMaintenanceUnit(1);
            // In kilometres the stored strings are copied unchanged, with no parsing or rounding.
            mileage_threshold_edit.setText(mEditBean.getThreshold());
            current_mileage_edit.setText(mEditBean.getCurrent());
        }
    }

    /**
     * A maintenance field's value as it is stored: as shown, or kilometres back from the miles or
     * nautical miles its unit shows, whole; a field still showing the stored value keeps it exactly.
     * An empty field gives null, which leaves the stored value as it is.
     */
    private String storedMaintenanceValue(String shown, String stored) {
        // An empty field yields null, whatever is stored.
        if (shown.isEmpty()) {
            return null;
        }
        // Both fields are converted using the threshold field's label. "km" and "hr" give a factor
        // of 1, so those values are only rounded to whole numbers.
        String unit = mileage_threshold_unit.getText().toString();
        double factor = "mi".equals(unit) ? 0.6213 : "nmi".equals(unit) ? 0.5399568 : 1;
        // Round-trip check. If the shown text equals the stored value converted the same way
        // switchDistanceUnit does it, the exact stored string is returned. For example, a stored
        // "5000" shown as "3107" mi gives 5000 × 0.6213 = 3106.5, which rounds to 3107, so "5000"
        // is returned.
        if (!TextUtils.isEmpty(stored) && shown.equals(new BigDecimal(Double.parseDouble(stored) * factor).setScale(0, BigDecimal.ROUND_HALF_UP) + "")) {
            return stored;
        }
        // Divides back to stored units and rounds half-up. For example, "3000" mi gives 3000 /
        // 0.6213 ≈ 4828.59, so "4829". In km, "12.6" gives "13". Non-numeric text makes
        // parseDouble throw.
        return new BigDecimal(Double.parseDouble(shown) / factor).setScale(0, BigDecimal.ROUND_HALF_UP) + "";
    }

    /**
     * Code 2 maps to "hr", 3 to "mi" and 4 to "nmi". Any other code, including 1, keeps "km".
     */
    final void setMaintenanceUnit(int unitCode) {
        String maintenUnit = "km";
        switch (unitCode) {
            case 2:
                maintenUnit = "hr";
                break;
            case 3:
                maintenUnit = "mi";
                break;
            case 4:
                maintenUnit = "nmi";
                break;
        }
        mileage_threshold_unit.setText(maintenUnit);
        current_mileage_unit.setText(maintenUnit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that no more events are delivered after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    /** eventbus 接受事件 */
    public void onEventMainThread(EventBusModel model) {

        // Flags are built from the method name, so only responses to "UpdateDeviceInfo" are
        // handled here. A success flag with a nonzero code shows the RetCode message and keeps the
        // screen open.
        if(model.flag.equals(C.message.getSuccessFlag("UpdateDeviceInfo"))){
            closeProgressDialog();
            if (model.getCode() == 0) {
                setResult(88);
                finish();
            } else {
                showToast(RetCode.getCodeMsg(getApplication(),model.getCode()));
            }
        }else if(model.flag.equals(C.message.getFailureFlag("UpdateDeviceInfo"))){
            closeProgressDialog();
            handlerFailureFlag(model);
        }
    }

}
