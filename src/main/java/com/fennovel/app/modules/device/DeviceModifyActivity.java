/*
 * Edits one part of a device's record — its name, SIM number, icon or driver details — chosen by
 * the "title" int extra, then sends the whole record through "UpdateDeviceInfo". initData reads
 * the imei, the title id and the EditBean, and initView shows the matching layout. On save,
 * onClick copies the edited fields into the bean and calls save(); onEventMainThread finishes with
 * result 88 when the code is 0. In driver mode, users whose type lacks "3" choose a driver from
 * ChooseMationInfoActivity, whose DriverBean fills the fields and driverId. The chosen icon is
 * kept in mIcon, not in the bean.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DriverBean;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceIconGridAdapter;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 编辑名称和图标、sim卡号、司机信息界面 （driverEditFlag）
 */
@ContentView(R.layout.activity_single_modify)
public class DeviceModifyActivity extends BaseActivity
implements View.OnClickListener,AdapterView.OnItemClickListener{

    @ViewInject(R.id.save)
    Button mSave;
    @ViewInject(R.id.device_edit_icon)
    GridView mGridView;
    @ViewInject(R.id.edit_data)
    ContainsEmojiEditText mEdit;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.device_edit_icon_tv)
    TextView tvIcon;
    /**
     * 0:设备名称
     * 1:SIM卡号
     * 2:设备图标
     * 3:司机信息
     */
    private int mTitleId;
    private String mImei;
    private EditBean mEditBean;
    private DeviceIconGridAdapter mAdapter;
    /**
     * The icon sent on save. It starts as "other", takes the bean's icon when that is non-empty,
     * and is replaced by each grid tap.
     */
    private String mIcon = "other";

    @ViewInject(R.id.device_layout)
    RelativeLayout mDeviceLayout;
    @ViewInject(R.id.device_edit_icon_layout)
    LinearLayout mDeviceIconLayout;
    @ViewInject(R.id.driver_info_layout)
    LinearLayout mDriverInfoLayout;
    @ViewInject(R.id.driver_name_layout)
    LinearLayout mDriverNameLayout;

    @ViewInject(R.id.driver_name_title)
    TextView mDriverNameTitle;
    @ViewInject(R.id.contact_number_title)
    TextView mContactNumberTitle;
    @ViewInject(R.id.plate_no_title)
    TextView mPlateNoTitle;

    @ViewInject(R.id.driver_name_edit)
    ContainsEmojiEditText mDriverNameEdit;
    @ViewInject(R.id.driver_name_tv)
    TextView mDriverNameTv;
    @ViewInject(R.id.contact_number_edit)
    ContainsEmojiEditText mContactNumberEdit;
    @ViewInject(R.id.plate_no_edit)
    ContainsEmojiEditText mPlateNoEdit;
    @ViewInject(R.id.next)
    ImageView mDriverNext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Must run before initView, which reads mTitleId and mEditBean.
        initData();
        initView();
    }

    private void initData(){
        Intent intent = getIntent();
        mImei = intent.getStringExtra("imei");
        // Defaults to -1 when the extra is missing. That matches no branch in initView, so only
        // the hint and the save text are set.
        mTitleId = intent.getIntExtra("title",-1);
        mEditBean = (EditBean) intent.getSerializableExtra("editbean");
        // Keeps "other" when the bean, its icon, or the icon text is missing or empty.
        if(mEditBean!=null&&mEditBean.getIcon()!=null&&!mEditBean.getIcon().isEmpty())
            mIcon = mEditBean.getIcon();
    }

    private void initView(){
        mEdit.setHint(mLanguageUtil.getString("please_input"));
        if(mTitleId == 0){
            getNavigation().setNavTitle(mLanguageUtil.getString("common_device_text"));
            mTitle.setText(mLanguageUtil.getString("common_device_text"));
            mEdit.setText(mEditBean.getDeviceName());
        }else if(mTitleId == 1){
            getNavigation().setNavTitle("SIM");
            mTitle.setText("SIM");
            mEdit.setText(mEditBean.getSim());
            // Restricts the keyboard to digits for the SIM number.
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(mTitleId == 2){
            getNavigation().setNavTitle(mLanguageUtil.getString("common_device_icon_text"));
            tvIcon.setText(mLanguageUtil.getString("common_device_icon_text"));
            mDeviceLayout.setVisibility(View.GONE);
            mDriverInfoLayout.setVisibility(View.GONE);
            mDeviceIconLayout.setVisibility(View.VISIBLE);
            // The grid's adapter is built over the bean's icon list. onItemClick flips selection
            // flags on that same list and then refreshes the adapter.
            mAdapter = new DeviceIconGridAdapter(mEditBean.getAllIcon(),this);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
        }else if(mTitleId==3){
            getNavigation().setNavTitle(mLanguageUtil.getString("driver_information"));
            mDeviceLayout.setVisibility(View.GONE);
            mDeviceIconLayout.setVisibility(View.GONE);
            mDriverInfoLayout.setVisibility(View.VISIBLE);
            // In driver mode the field named for the plate holds the driver code, and that code is
            // what gets saved as driverNo.
            mPlateNoTitle.setText(mLanguageUtil.getString("driver_code"));
            mDriverNameTitle.setText(mLanguageUtil.getString("common_edit_driver_text"));
            mContactNumberTitle.setText(mLanguageUtil.getString("common_communication_text"));
            mPlateNoEdit.setHint(mLanguageUtil.getString("driver_code_hint"));
            mDriverNameEdit.setHint(mLanguageUtil.getString("hint_please_enter_name"));
            mDriverNameTv.setHint(mLanguageUtil.getString("hint_please_enter_name"));
            mContactNumberEdit.setHint(mLanguageUtil.getString("hint_please_enter_number"));
            mPlateNoEdit.setText(mEditBean.driverNo);
            mDriverNameEdit.setText(mEditBean.getDriverName());
            mDriverNameTv.setText(mEditBean.getDriverName());
            mContactNumberEdit.setText(mEditBean.getDriverPhone());
            if (GlobalData.getUser() != null) {
                // The driver name becomes read-only text, and tapping its row opens the picker.
                // The driver code field is disabled but still shows its value.
                if (!GlobalData.getUser().type.contains("3")) {
                    mDriverNext.setVisibility(View.VISIBLE);
                    mPlateNoEdit.setHint("");
                    mDriverNameEdit.setVisibility(View.GONE);
                    mDriverNameTv.setVisibility(View.VISIBLE);
                    mPlateNoEdit.setEnabled(false);
                    mDriverNameLayout.setOnClickListener(this);
                }
            }
            // A confirmed pick in onActivityResult shows the save button again.
            if (!mEditBean.isDriverEditFlag()) {
                mSave.setVisibility(View.GONE);
            }
        }

        mSave.setText(mLanguageUtil.getString("common_save_text"));

    }

    public void onEventMainThread(EventBusModel model){
        if(model.flag.equals(C.message.getSuccessFlag("UpdateDeviceInfo"))){
            closeProgressDialog();
            if(model.getCode()== 0){
                setResult(88);
                finish();
            }else{
                showToast(RetCode.getCodeMsg(getApplication(),model.getCode()));
            }
        } else if(model.flag.equals(C.message.getFailureFlag("UpdateDeviceInfo"))){
            closeProgressDialog();
            handlerFailureFlag(model);
        }
    }

    @Override
      protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The annotation binds only the save button. The driver row reaches this method through
     * setOnClickListener(this) in initView.
     */
    @OnClick(R.id.save)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_name_layout://选择司机
                // Passes the current driver code to the picker inside the bean.
                mEditBean.driverNo= mPlateNoEdit.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                bundle.putSerializable("editbean",mEditBean);

                startActivity(ChooseMationInfoActivity.class, bundle, 13210);
                break;
            case R.id.save:  //保存
                // Copies into the bean only the fields of the current mode. Icon mode (2) copies
                // nothing here, because save() reads mIcon directly.
                if (mTitleId == 0) {
                    mEditBean.setDeviceName(mEdit.getText().toString());
                } else if (mTitleId == 1) {
                    mEditBean.setSim(mEdit.getText().toString());
                } else if (mTitleId == 3) {
                    mEditBean.driverNo = mPlateNoEdit.getText().toString();
                    mEditBean.setDriverName(mDriverNameEdit.getText().toString());
                    mEditBean.setDriverPhone(mContactNumberEdit.getText().toString());
                }
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 13210) {
            if (ChooseMationInfoActivity.RESULT_CHOSEN == resultCode) {
                DriverBean driverBean = (DriverBean) intent.getSerializableExtra("bean");
                if (driverBean != null) {
                    // A confirmed pick sets driverId and refills the name, code and phone fields,
                    // which the save then copies into the bean.
                    mEditBean.driverId = driverBean.id;
                    mDriverNameEdit.setText(driverBean.driverName);
                    mDriverNameTv.setText(driverBean.driverName);
                    mPlateNoEdit.setText(driverBean.driverNo);
                    mContactNumberEdit.setText(driverBean.phone);
                }
                mSave.setVisibility(View.VISIBLE);
            }
        }

    }

    private void save(){
        // Only mEdit, the name/SIM field, is checked. If its value equals one of the three listed
        // symbols, the field is cleared, a toast is shown and no request is sent.
        String value = mEdit.getText().toString().trim();

        //##防止数据库表情符号有问题

        if ((value.equals("☺"))  ||  (value.equals("✌"))  || (value.equals("✊")) ) {
            showToast(mLanguageUtil.getString("common_emoil"), 0);
            mEdit.setText("");
        } else {
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            // Sends 19 positional arguments, in the same order as the first 19 of the vehicle
            // screen's call, with no maintenance values. Every value comes from the bean except
            // the imei and mIcon.
            mSProxy.Method("UpdateDeviceInfo",
                    mImei,
                    mEditBean.getDeviceName(),
                    mEditBean.getVehicleNumber(),
                    mEditBean.getDriverName(),
                    mEditBean.getDriverPhone(),
                    mIcon,
                    mEditBean.getSim(),
                    mEditBean.vin,
                    mEditBean.vehicleBrand,
                    mEditBean.vehicleModel,
                    mEditBean.installTime,
                    mEditBean.installAddress,
                    mEditBean.installCompany,
                    mEditBean.installPosition,
                    mEditBean.installPersonnel,
                    mEditBean.installImage,
                    mEditBean.driverNo,
                    mEditBean.driverId,
                    mEditBean.vehicleId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IconBean iconBean = (IconBean) parent.getItemAtPosition(position);
        // Takes the tapped icon even if it is already selected; a re-tap changes no flags.
        mIcon = iconBean.getIconSrc();
        if(!iconBean.isSelect()){
            iconBean.setSelect(!iconBean.isSelect());
            // Clears every other position in the bean's list, so only the tapped icon stays
            // selected. For example, tapping position 2 while 0 is selected leaves only 2
            // selected.
            for(int i=0;i<mEditBean.getAllIcon().size();i++){
                if(!(i==position)){
                    mEditBean.getAllIcon().get(i).setSelect(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty; initView sets the navigation title according to the mode.
     */
    @Override
    public void initNavigationBar() {
    }
}
