/*
 * Loads one device's alarm list and shows it, or shows the loading view's error or empty state.
 * onCreate registers with EventBus and asks mSProxy for GetAlarmList by the imei from the intent.
 * The reply comes back as an EventBusModel on the main thread and is matched by its success or
 * failure flag. A retry from the loading view repeats the request, and onDestroy unregisters.
 */
package com.fennovel.app.modules.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The device's alarms, newest first: a tap on one shows it on the map; the title bar opens the
 * alarm filter.
 */
@ContentView(R.layout.device_commont_list_item_fragment)
public class AlarmActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshListView;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;

    /**
     * Imei extra from the starting intent, passed unchanged to the request; null when the extra is
     * absent.
     */
    private String mImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before getNetData, so a reply posted during the request is delivered here.
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        setBaseLoadingView(mLoadingView);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshListView.setOnItemClickListener(this);
        getNetData();
    }

    private void getNetData() {
        mSProxy.Method("GetAlarmList", mImei);
    }

    public void onEventMainThread(EventBusModel messageEvent) {
        // Events for other requests match neither flag and are ignored.
        if (messageEvent.flag.equals(C.message.getSuccessFlag("GetAlarmList"))) {
            PackageModel result = messageEvent.getData();
            // The loading view hides only on code 0 with records. For example, code 0 with
            // isNullRecord keeps it shown in the no-data state, and any other code keeps it shown
            // with the network error.
            mLoadingView.setVisibility(result.code == 0 && !result.isNullRecord ? View.GONE : View.VISIBLE);
            if (result.code != 0) {
                mLoadingView.showNetworkError();
            } else if (result.isNullRecord) {
                mLoadingView.showNoResultData();
            } else {
                // Each successful reply replaces the adapter. Rows use simple_list_item_2: text1
                // holds the alarm's type name and text2 its time, taken from the data as parsed
                // for GetAlarmList.
                mRefreshListView.setAdapter(new ArrayAdapter<AlarmInfo>(this, android.R.layout.simple_list_item_2,
                        android.R.id.text1, (List<AlarmInfo>) result.getData()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View row = super.getView(position, convertView, parent);
                        AlarmInfo alarm = getItem(position);
                        ((TextView) row.findViewById(android.R.id.text1)).setText(alarm.typeName);
                        ((TextView) row.findViewById(android.R.id.text2)).setText(alarm.alertTime);
                        return row;
                    }
                });
            }
        } else if (messageEvent.flag.equals(C.message.getFailureFlag("GetAlarmList"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            // The error text is taken from the event before the error state is shown.
            updateNetworkErrorText(messageEvent);
            mLoadingView.showNetworkError();
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("main_alarm"));
        TextView filtrate = new TextView(this);
        filtrate.setText(mLanguageUtil.getString("common_filtrate_text"));
        filtrate.setTextColor(getResources().getColor(R.color.blue_new));
        filtrate.setOnClickListener(v -> startActivity(FiltrateActivity.class));
        getNavigation().addRightBar(filtrate);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row's AlarmInfo is passed whole under "alarm", so it must be Serializable.
        bundle.putSerializable("alarm", (AlarmInfo) parent.getItemAtPosition(position));
        startActivity(AlarmDetailActivity.class, bundle);
    }

    @Override
    public void onNetworkRetryEvent() {
        // Resends the same request; the reply updates the views through onEventMainThread.
        getNetData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no later event reaches this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
