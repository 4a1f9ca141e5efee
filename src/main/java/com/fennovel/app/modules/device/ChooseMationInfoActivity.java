/*
 * Lets the user pick one driver or vehicle from a list fetched from the service and returns the
 * pick to the caller. onCreate registers for events and sends the request named by method(). A
 * success reply fills mBeans and a list of row texts in the same order, so a tapped row's position
 * picks the matching bean, which goes back as the "bean" extra under RESULT_CHOSEN. A failure
 * reply closes the progress dialog and passes the event to handlerFailureFlag.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DriverBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.VehicleBean;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's drivers ("type" 1) or vehicles (else) and returns it as "bean" with
 * result 12000.
 */
@ContentView(R.layout.activity_choose_mation_info)
public class ChooseMationInfoActivity extends BaseActivity {

    /**
     * The result code the caller checks for in onActivityResult.
     */
    public static final int RESULT_CHOSEN = 12000;

    @ViewInject(R.id.choose_list)
    private ListView mList;
    /**
     * Beans of the last success reply, in row order. The list is cleared and refilled on each
     * reply, so list positions stay in step with the adapter's rows.
     */
    private final List<Serializable> mBeans = new ArrayList<>();

    private boolean isDriver() {
        // A missing "type" extra falls back to 2, so any value but 1, including no extra at all,
        // means vehicles.
        return getIntent().getIntExtra("type", 2) == 1;
    }

    private String method() {
        return isDriver() ? "GetDriverList" : "GetVehicleList";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            // The click listener only has rows once a success reply has set the adapter, so the
            // position always indexes a filled mBeans.
            setResult(RESULT_CHOSEN, new Intent().putExtra("bean", mBeans.get(position)));
            finish();
        });
        showProgressDialog(mLanguageUtil.getString("common_loading"));
        mSProxy.Method(method());
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString(isDriver() ? "choose_driver" : "choose_vehicle"));
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel event) {
        // The success and failure flags are built from the same method name as the request, so
        // only replies to this screen's own request are handled.
        if (event.flag.equals(C.message.getSuccessFlag(method()))) {
            closeProgressDialog();
            if (event.getCode() != 0) {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
                return;
            }
            List<String> rows = new ArrayList<>();
            mBeans.clear();
            // Any item that is not a DriverBean is cast to VehicleBean. A driver named "A" with
            // number "7" shows as "A  7"; a vehicle shows plate, two spaces, then brand and model.
            for (Object bean : (List<Object>) event.getData().getData()) {
                mBeans.add((Serializable) bean);
                if (bean instanceof DriverBean) {
                    rows.add(((DriverBean) bean).driverName + "  " + ((DriverBean) bean).driverNo);
                } else {
                    rows.add(((VehicleBean) bean).plateNo + "  " + ((VehicleBean) bean).brand + " " + ((VehicleBean) bean).model);
                }
            }
            mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } else if (event.flag.equals(C.message.getFailureFlag(method()))) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
