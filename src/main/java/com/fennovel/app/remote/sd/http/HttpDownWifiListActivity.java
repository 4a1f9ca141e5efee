/*
 * Shows the list of downloads kept by HttpDeviceWifiManager. The adapter builds the items through
 * initData; an empty result shows the no-result view, otherwise the items are sorted and shown.
 * While the screen exists, the adapter is the manager's progress listener. As the adapter's
 * OnDelAllListener, the activity switches to the empty state on onDel and shows a failure toast on
 * onError.
 */
package com.fennovel.app.remote.sd.http;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.jmsmartutils.enums.JMStatusBarMode;
import com.fennovel.jmsmartutils.enums.JMTopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 下载管理
 */
public class HttpDownWifiListActivity extends NewBaseActivity implements HttpDownWifiListAdapter.OnDelAllListener {

    @ViewInject(R.id.common_listview)
    public PullToRefreshListView mListView;
    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;
    private HttpDownWifiListAdapter downWifiListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downWifiListAdapter = new HttpDownWifiListAdapter(this, new ImageHelper(this));
        downWifiListAdapter.setOnDelAllListener(this);
        mListView.setAdapter(downWifiListAdapter);
        // Pull-to-refresh is turned off, so the list is only filled here and by the adapter
        // itself.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        List<DownloadItem> list = downWifiListAdapter.initData();

        // The list is built once in onCreate. An empty list shows the no-result view; otherwise
        // the result of sort is handed to setData.
        if (list.size() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        } else {
            mLoadingView.setVisibility(View.GONE);
            downWifiListAdapter.setData(downWifiListAdapter.sort(list));
        }

        // The manager keeps only one listener. Opening this screen replaces any earlier one, and
        // closing it clears it.
        HttpDeviceWifiManager.getIntance().setOnFileDownloadListener(downWifiListAdapter);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener unconditionally. If another screen registered after this one, its
        // listener is dropped as well.
        HttpDeviceWifiManager.getIntance().setOnFileDownloadListener(null);
        super.onDestroy();
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_down_wifi_list;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("remote_sync_transmit_list"));
    }

    @Override
    protected JMTopBarType getTopBarType() {
        return JMTopBarType.None;
    }

    @Override
    protected JMStatusBarMode showBarStatus() {
        return JMStatusBarMode.Color;
    }

    @Override
    public void onDel() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }

    @Override
    public void onError() {
        showToast(mLanguageUtil.getString("medium_download_failed"));
    }
}
