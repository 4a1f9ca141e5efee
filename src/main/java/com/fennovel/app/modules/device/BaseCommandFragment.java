package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.InstructionLog;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.CommandListAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base of the instruction log pages: loads the first page once the page is up, a further page on a
 * pull up, the first page again on a pull down or the retry button, and shows the loaded pages or
 * why there are none. The subclass sends the request (getNetData) and hands its reply on.
 */
public abstract class BaseCommandFragment extends BaseFragment implements PageHelper.OnPageHelperListener,
        LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /** The page that arrived last. */
    protected ArrayList<InstructionLog> mLogList;
    /** Every page loaded, newest first. */
    protected List<InstructionLog> mSumLogList;
    protected PageHelper mPageHelper;
    protected LoadingView mLoadingView;
    protected PullToRefreshListView mRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so replies still arrive while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BOTH lets a pull down reload the first page and a pull up ask for the next one.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // The subclass must have set mRefreshView and mPageHelper by now, or these calls fail.
        mPageHelper.firstPage();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The replies are the subclass's; the base has none of its own. */
    public void onEventMainThread(EventBusModel ev) {
    }

    @Override
    public abstract void getNetData(String startTime, String endTime);

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A shown footer means a pull up.
        if (refreshView.isFooterShown()) {
            mPageHelper.loadPage();
        } else {
            // Cleared before the first page is asked for, so its entries are not listed twice.
            mSumLogList.clear();
            mPageHelper.firstPage();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // A retry asks again through loadPage, as a pull up does, and keeps the pages already
        // loaded.
        mPageHelper.loadPage();
    }

    /** A page arrived: the list shows every loaded page. */
    public void doOnSucc(CommandListAdapter adapter) {
        // Moves the helper on, so the next pull up asks for the page after this one.
        mPageHelper.pageLoaded();
        adapter.setData(mSumLogList);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * No page: packModel is null when the request failed, else the service's reply (an empty page or
     * an error code). Without loaded entries the loading view tells why, else a toast.
     */
    public void doOnFail(PackageModel packModel, EventBusModel ev) {
        // On a failed request or an error code the helper stays put, so the next pull or retry
        // asks for the same page.
        if (packModel != null && packModel.code == 0) {
            // An empty page: the next pull asks for the week before it.
            mPageHelper.pageLoaded();
        }
        String msg;
        if (packModel == null) {
            msg = RetCode.getFailureMsg(getActivity(), ev);
        } else if (packModel.code == 0) {
            msg = mLanguageUtil.getString(mSumLogList.isEmpty() ? "common_not_result" : "command_log_no_more");
        } else {
            msg = packModel.msg;
        }
        // With entries already shown, the list stays and only a toast tells why.
        if (!mSumLogList.isEmpty()) {
            showToast(msg);
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // An empty first page shows "no result"; a failure or error code shows its reason with a
        // retry.
        if (packModel != null && packModel.code == 0) {
            mLoadingView.showNoResultData();
        } else {
            mLoadingView.setNetworkErrorText(msg);
            mLoadingView.showNetworkError();
        }
    }
}
