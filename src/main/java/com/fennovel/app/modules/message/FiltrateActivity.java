/*
 * Shows the user's alarm types as a checklist, lets them switch each type or all of them on or
 * off, and submits the choice. Requests go out through mSProxy, and replies come back as EventBus
 * events to onEventMainThread, so the activity registers in onCreate and unregisters in onDestroy.
 * A type is on when its alarm config is "1". mList holds the entities, and row taps and the
 * select-all box edit it in place. Confirm sends every id with its config, and a reply code of 0
 * closes the screen.
 */
package com.fennovel.app.modules.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.FillAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 过滤
 */
@ContentView(R.layout.activity_filtrate)
public class FiltrateActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingView.onNetworkRetryListener {
    private FillAdapter mAdapter;
    private List<AlarmTypeEntity> mList;
    private List<AlarmTypeEntity> mCopyList;
    /**
     * Count of types whose config is "1", shown in the confirm label; excuAllSelect and the
     * select-all branch of onClick keep it current.
     */
    private int mSelected = 0;

    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshListView;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.fill_confirm)
    TextView mConfirm;
    @ViewInject(R.id.fill_select_all)
    CheckBox mSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before getNetData runs so the reply can reach onEventMainThread.
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        setBaseLoadingView(mLoadingView);
        mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
        mConfirm.setText(mLanguageUtil.getString("common_ok"));

        mAdapter = new FillAdapter(FiltrateActivity.this);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setNetworkRetryListener(FiltrateActivity.this);
        mRefreshListView.getRefreshableView().setDividerHeight(1);
        mRefreshListView.setOnItemClickListener(this);

        getNetData();
    }

    //获取数据
    private void getNetData() {
        // The result arrives later as a GetAlarmType event, not as a return value.
        mSProxy.Method("GetAlarmType", GlobalData.getUser().id);
    }

    public void onEventMainThread(EventBusModel messageEvent) {
        // Only a success tagged with this caller counts as the list load; GetAlarmType failures
        // are handled whatever the caller.
        if (messageEvent.flag.equals(C.message.getSuccessFlag("GetAlarmType")) && messageEvent.caller.equals("FiltrateActivity.getNetData")) {
            PackageModel result = messageEvent.getData();
            // Code 0 with records fills the list, code 0 with no records shows the no-data view,
            // and any other code shows the network error view.
            if (result.code == 0) {
                if (!result.isNullRecord) {
                    mList = (List<AlarmTypeEntity>) result.getData();
                    mCopyList = (List<AlarmTypeEntity>) result.getData();
                    doOnSucc();
                } else {
                    doOnFail(result);
                }
            } else {
                doOnFail(null);
            }
        } else if (messageEvent.flag.equals(C.message.getFailureFlag("GetAlarmType"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            updateNetworkErrorText(messageEvent);
            mLoadingView.showNetworkError();
        }

        // Reply to the submit from onClick; the toast shows the message for the returned code,
        // success or not.
        if (messageEvent.flag.equals(C.message.getSuccessFlag("SetAlarmType"))) {
            PackageModel model = messageEvent.getData();
            showToast(RetCode.getCodeMsg(FiltrateActivity.this, model.code));
            mLoadingView.setVisibility(View.GONE);

            // Other codes keep the edited list on screen so the user can submit again.
            if (model.code == 0) {
                mCopyList = mList;
                finish();
            }
        } else if (messageEvent.flag.equals(C.message.getFailureFlag("SetAlarmType"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            updateNetworkErrorText(messageEvent);
            mLoadingView.showNetworkError();
        }
    }

    private void doOnSucc() {
        mLoadingView.setVisibility(View.GONE);
        mAdapter.setData(mList);
        mRefreshListView.setAdapter(mAdapter);
        excuAllSelect();
    }

    //计算是否为全选
    private void excuAllSelect() {
        // Example: configs 1,0,1,1,0 give selectNum 3, so the label ends in (3) and the box is
        // unchecked because 3 is not 5. An empty list gives 0 == 0, so the box shows checked.
        int selectNum = 0;
        for (AlarmTypeEntity entity : mList) {
            if ("1".equals(entity.getAlarmConfig())) {
                selectNum += 1;
            }
        }
        mSelected = selectNum;
        mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + selectNum + ")");

        if (selectNum == mList.size()) {
            mSelectAll.setChecked(true);
            mSelectAll.setText(mLanguageUtil.getString("cancel_check_all"));
        } else {
            mSelectAll.setChecked(false);
            mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
        }
    }

    private void doOnFail(PackageModel result) {
        mLoadingView.setVisibility(View.VISIBLE);
        // Null means the server returned a non-zero code; non-null means a successful reply with
        // no records.
        if(result == null)
            mLoadingView.showNetworkError();
        else
            mLoadingView.showNoResultData();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().getLeftView().setText(mLanguageUtil.getString("common_cancel_text"));
        getNavigation().setNavTitle(mLanguageUtil.getString("common_filtrate_text"));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有下拉刷新头部，位置需减一
        position -= 1;
        // "0" becomes "1", and any other value becomes "0".
        String selected = "0".equals(mList.get(position).getAlarmConfig()) ? "1" : "0";
        mList.get(position).setAlarmConfig(selected);
        mAdapter.setData(mList);

        // Recounts so the label and the select-all box match the new state.
        excuAllSelect();
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fill_select_all) {
            String selected = "0";
            // The box's state after the tap decides the result: checked switches every type on,
            // unchecked switches every type off.
            if (mSelectAll.isChecked()) {
                mSelectAll.setText(mLanguageUtil.getString("cancel_check_all"));
                selected = "1";
                mSelected = mList.size();
                mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected + ")");
            } else {
                mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
                selected = "0";
                mSelected = 0;
                mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected + ")");
            }
            for (AlarmTypeEntity entity : mList) {
                entity.setAlarmConfig(selected);
            }
            mAdapter.setData(mList);
        } else if (viewId == R.id.fill_confirm) {
            //拼接提交的数表
            StringBuffer alarmTypeId = new StringBuffer();
            StringBuffer alarmConfig = new StringBuffer();
            // Builds two parallel lists in list order: ids 3 and 5 with configs 1 and 0 give "3,5"
            // and "1,0". The trailing comma is trimmed, and an empty list sends two empty strings.
            for (AlarmTypeEntity entity : mList) {
                alarmTypeId.append(entity.getId());
                alarmTypeId.append(",");

                alarmConfig.append(entity.getAlarmConfig());
                alarmConfig.append(",");
            }
            if (alarmTypeId.length() > 0)
                alarmTypeId.deleteCharAt(alarmTypeId.length() - 1);
            if (alarmConfig.length() > 0)
                alarmConfig.deleteCharAt(alarmConfig.length() - 1);
            mSProxy.Method("SetAlarmType", alarmTypeId.toString(), alarmConfig.toString(), GlobalData.getUser().id);
            // Stays visible until the SetAlarmType reply hides it.
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retry from the error view repeats the first load.
        getNetData();
    }
}
