/*
 * Lists instruction log entries page by page and handles cancel results for them. onCreateView
 * builds fresh lists, the page helper and the views, and onActivityCreated attaches a
 * CommandListAdapter. getNetData asks for QueryInstructionLog over a time range, and each
 * successful page is appended to mSumLogList before doOnSucc. A CancelInstruction success updates
 * the entry at the static itemPosition in place.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.CommandListAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class MineCommandFragmentOffline extends BaseCommandFragment {
    private CommandListAdapter mCommandListAdapter;
    /**
     * Index into mSumLogList that a successful cancel updates. Being static, it is shared across
     * instances.
     */
    public static int itemPosition;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        // Fresh lists on each view creation mean a recreated view starts with no accumulated
        // pages.
        mLogList = new ArrayList<>();
        mSumLogList = new ArrayList<>();
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mLoadingView = view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        setBaseLoadingView(mLoadingView);
        mRefreshView = view.findViewById(R.id.common_listview);
        // The divider height is set in pixels.
        mRefreshView.getRefreshableView().setDividerHeight(16);
        mRefreshView.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts without data and is handed the proxy along with the context.
        mCommandListAdapter = new CommandListAdapter(getActivity(), null, mSProxy);
        mRefreshView.setAdapter(mCommandListAdapter);
    }

    @Override
    public void onEventMainThread(EventBusModel ev) {
        // The base class sees every event before this handler does.
        super.onEventMainThread(ev);
        // Called for every event, including ones unrelated to this list.
        mRefreshView.onRefreshComplete();
        if (ev.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) && ev.caller.equals("MineCommandFragmentOffline.getNetData")) {
            PackageModel packModel = ev.getData();

            if (packModel.code == 0) {
                if (!packModel.isNullRecord) {
                    mLogList = (ArrayList) packModel.getData();
                    // Each page is appended, so mSumLogList holds all pages fetched so far.
                    mSumLogList.addAll(mLogList);
                    doOnSucc(mCommandListAdapter);
                } else {
                    // An empty record set goes down the same path as an error code.
                    doOnFail(packModel, ev);
                }
            } else {
                doOnFail(packModel, ev);
            }
            mRefreshView.onRefreshComplete();
        } else if (ev.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) && ev.caller.equals("MineCommandFragmentOffline.getNetData")) {
            mRefreshView.onRefreshComplete();
            doOnFail(null, ev);
        }
        // Cancel replies are not filtered by caller, so any cancel result on the bus reaches this
        // handler.
        if (ev.flag.equals(C.message.getSuccessFlag("CancelInstruction"))) {
            if (ev.getCode() == 0) {
                // Updates the cached entry and pushes the whole list back without refetching.
                mSumLogList.get(itemPosition).isExecute = "4";
                mCommandListAdapter.setData(mSumLogList);
            } else if (ev.getCode() == 100001) {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), ev.getCode()));
            } else {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), ev.getCode()));
            }

        } else if (ev.flag.equals(C.message.getFailureFlag("CancelInstruction"))) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_fail"));
        }
    }

    @Override
    public void getNetData(String startTime, String endTime) {
        // The time range fills the fourth and fifth arguments, and the second is fixed at "1".
        mSProxy.Method("QueryInstructionLog", "", "1", "", startTime, endTime);
    }
}
