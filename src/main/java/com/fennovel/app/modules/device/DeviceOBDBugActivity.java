/*
 * Lists the OBD fault entries handed over by DeviceOBDActivity. All data is read once in onCreate
 * from the "faultEventTime" string extra and the "faultInfoList" string array extra. Nothing is
 * fetched or refreshed, so the loading view only switches between hidden and its no-result state.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceOBDBugAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.jmsmartutils.enums.JMTopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;

/**
 * 故障
 */
public class DeviceOBDBugActivity extends NewBaseActivity {

    @ViewInject(R.id.faultEventTime)
    TextView faultEventTime;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;

    private DeviceOBDBugAdapter mAdapter;
    private String faultInfoList[];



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
        String eventTimestr = getIntent().getStringExtra("faultEventTime");
        faultInfoList = getIntent().getStringArrayExtra("faultInfoList");
        // A null or empty time hides the time header.
        if(!TextUtils.isEmpty(eventTimestr)){
            faultEventTime.setText(eventTimestr);
        }else{
            faultEventTime.setVisibility(View.GONE);
        }
        // The adapter starts with no data; setData below fills it only when there are entries.
        mAdapter = new DeviceOBDBugAdapter(this, null);
        // Pull-to-refresh is off because the list comes only from the intent.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshView.setAdapter(mAdapter);
        // For an array of two strings, the loading view is hidden and the adapter gets a
        // fixed-size list backed by that array. A null or zero-length array also hides the time
        // header and shows the no-result view.
        if(faultInfoList != null && faultInfoList.length > 0){
            mLoadingView.setVisibility(View.GONE);
            mAdapter.setData(Arrays.asList(faultInfoList));
        }else{
            faultEventTime.setVisibility(View.GONE);
            mLoadingView.showNoResultData();
        }
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_device_obd_bug;

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // Unlike the readings screen, the title comes from a language key, not from an intent
        // extra.
        getNavigation().setNavTitle(mLanguageUtil.getString("obd_fault_detail"));
    }



}
