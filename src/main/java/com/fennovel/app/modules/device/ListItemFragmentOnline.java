/*
 * Shows one tab of the device list as an expandable list of organizations whose devices load on
 * demand. It does the same job as the offline tab but passes "1,2,4" as the first request
 * argument. getNetData asks the service proxy for GetOrganizeForDevList, and onEventMainThread
 * handles only replies whose flag and caller name this fragment. It sorts the groups, seeds the
 * first group's devices from the same reply and expands that group. A group clicked open later
 * triggers getChildNetData, and its reply is stored in the adapter under the group id. mGroupId
 * and mHolder link each click to the reply it waits for.
 */
package com.fennovel.app.modules.device;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.service.ServiceProcessProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListItemFragmentOnline extends ListItemFragment {
    /**
     * Adapter-aligned list of groups. It is replaced by each successful load and may be null when
     * the reply lacks orgList.
     */
    private List<DevListOrganize> mOnlineCarList = new ArrayList<>();
    private int mOnSize;
    private int mOffSize;
    private int mActiveSize;
    private int mAllSize;
    /**
     * Id of the last group clicked open. It keys a child reply that has an empty reqString.
     */
    private String mGroupId;
    /**
     * Holder of the last clicked group header, whose spinner runs during that group's device
     * request.
     */
    public DeviceListAdapter.GroupHolder mHolder;


    @Override
    public void onEventMainThread(EventBusModel ev) {
        // The caller test separates these replies from the offline tab's, because both use the
        // same operation names.
        if (ev.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && (ev.caller.equals("ListItemFragmentOnline.getNetData"))) {
            PackageModel packModel = ev.getData();
            if (packModel.code == 0) {
                if (!packModel.isNullRecord) {
                    mOnlineCarList = ((DevListData) packModel.getData()).orgList;
                    if (mOnlineCarList != null && mOnlineCarList.size() != 0) {
                        mOnSize = ((DevListData) packModel.getData()).onlineNum;
                        mOffSize = ((DevListData) packModel.getData()).offlineNum;
                        mActiveSize = ((DevListData) packModel.getData()).inActiveNum;
                        // For example, 4 online, 6 offline and 1 inactive put 11 on the All tab.
                        mAllSize = mOnSize + mOffSize+mActiveSize;
                        // Tab labels change here only while ListFragment.mDevTotal is below 1000.
                        if (ListFragment.mDevTotal < 1000) {
                            ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                            ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                            ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
                            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
                        }
                        // The list is sorted before it reaches the adapter, so positions used by
                        // GroupClick and DockingHeaderUpdate match the displayed order.
                        mOnlineCarList=sortOrganizesByName(mOnlineCarList);
                        mAdapter.setGroupData(mOnlineCarList);
                        Map<String, List<Device>> map = new HashMap();
                        // The reply embeds devices for the first group, so only that group is
                        // seeded.
                        map.put(mOnlineCarList.get(0).id, mOnlineCarList.get(0).deviceInfoList);
                        mAdapter.setChildData(map);
                        // With exactly one entry present, group 0 is expanded with animation.
                        if (map.size() > 0)
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        // Passing the empty or null list clears groups left from an earlier load.
                        mAdapter.setGroupData(mOnlineCarList);
                        mLoadingView.showNoResultData();
                    }
                } else {
                    // An empty result resets only the online tab count, index 1.
                    ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                // RetCode maps the non-zero code to a user message.
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), packModel.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // Whichever success-flag branch ran, the refresh indicator stops.
            mRefreshView.onRefreshComplete();
        } else if (ev.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && (ev.caller.equals("ListItemFragmentOnline.getNetData"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Error text is taken from the event before the network error view is shown.
            updateNetworkErrorText(ev);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }
        // Checked independently of the group reply above, on the same event.
        if (ev.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && (ev.caller.equals("ListItemFragmentOnline.getChildNetData"))) {
            // Guards cover the case where no group has been clicked yet.
            if (mHolder != null && mHolder.progressBar != null)
                mHolder.progressBar.setVisibility(View.GONE);
            if (mHolder != null && mHolder.mTotal != null)
                mHolder.mTotal.setVisibility(View.VISIBLE);
            PackageModel packModel = ev.getData();
            String id;
            // Falls back to the last clicked group id when the reply names none.
            if (TextUtils.isEmpty(ev.reqString)) {
                id = mGroupId;
            } else {
                id = ev.reqString;
            }
            if (packModel.code == 0) {
                if (!packModel.isNullRecord) {
                    Map<String, List<Device>> mapChild = new HashMap();
                    List<Device> deviceList = (List<Device>) packModel.getData();
                    // Two or more devices are needed before sorting does anything.
                    if (deviceList != null &&deviceList.size()>=2)
                    {
                        deviceList=sortDevicesByStatusAndName(deviceList);
                    }
                    mapChild.put(id, deviceList);
                    // Merging under the id caches the devices, so reopening the group does not
                    // send another request.
                    mAdapter.addChildData(mapChild);
                } else {
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
                }
            } else {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            }
            // Clears the requesting state for this group on every outcome.
            mAdapter.notifyIsReq(false, id, true);
        } else if (ev.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && (ev.caller.equals("ListItemFragmentOnline.getChildNetData"))) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            String id;
            if (TextUtils.isEmpty(ev.reqString)) {
                id = mGroupId;
            } else {
                id = ev.reqString;
            }
            // A failed transport clears the same flag, just as a finished reply does.
            mAdapter.notifyIsReq(false, id, true);
        }
    }


    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The header's tag holds its GroupHolder.
        mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
        // Loading happens only on expand. Collapsing just resets the group's request flag.
        if (!parent.isGroupExpanded(groupPosition)) {
            mGroupId = mOnlineCarList.get(groupPosition).id;
            // Sends a request only if no entry for this group id exists in the child data.
            if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mOnlineCarList.get(groupPosition).id)) {
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                // The group is flagged as loading before the call, and the flag is cleared in the
                // reply handler.
                mAdapter.notifyIsReq(true, mGroupId, false);
                getChildNetData(groupPosition);
            }
        } else {
            mAdapter.notifyIsReq(false, mOnlineCarList.get(groupPosition).id, false);
        }
    }

    @Override
    public void DockingHeaderUpdate(View headerView, int pos, boolean isExpanded) {
        ImageView indicator = headerView.findViewById(R.id.iv_groupaddimg);
        TextView name = headerView.findViewById(R.id.tv_groupname);
        TextView mTotal = headerView.findViewById(R.id.tv_total);
        // A server total wins. Otherwise the inline device count is used, or "0" when the total is
        // null or empty. A null total with 2 inline devices renders "( 2 )".
        String mTotalStr = mOnlineCarList.get(pos).total;
        if (mTotalStr == null && mOnlineCarList.get(pos).deviceInfoList != null && mOnlineCarList.get(pos).deviceInfoList.size() > 0) {
            mTotalStr = mOnlineCarList.get(pos).deviceInfoList.size() + "";
        } else if (mTotalStr == null || mTotalStr.equalsIgnoreCase(""))
            mTotalStr = "0";
        // This literal name is replaced on screen by the localized default_group string.
        if ("默认组".equals(mOnlineCarList.get(pos).organizeName)) {
            name.setText(mLanguageUtil.getString("default_group"));
            mTotal.setText("( " + mTotalStr + " )");
        } else {
            name.setText(mOnlineCarList.get(pos).organizeName);
            mTotal.setText("( " + mTotalStr + " )");
        }
        // The arrow icon reads the list's actual expansion state, not the isExpanded parameter.
        if (mRefreshView.getRefreshableView().isGroupExpanded(pos)) {
            indicator.setBackgroundResource(R.drawable.device_list_down);
        } else {
            indicator.setBackgroundResource(R.drawable.device_list_left);
        }

    }

    @Override
    public void getNetData() {
        // If getInstance throws, the trace is printed and mSProxy remains null.
        if (mSProxy == null) {
            try {
                mSProxy = ServiceProcessProxy.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns without a request when no user is logged in.
        if (GlobalData.getUser() == null)
            return;
        mSProxy.Method("GetOrganizeForDevList", new String[]{"1,2,4", GlobalData.getUser().id, ""});
        if (mOnlineCarList != null) {
            // Works on the list from the previous load. Every group is expanded, then all but
            // group 0 are collapsed again.
            for (int i = 0; i < mOnlineCarList.size(); i++) {
                mRefreshView.getRefreshableView().expandGroup(i);
                if (i > 0)
                    mRefreshView.getRefreshableView().collapseGroup(i);
            }
        }
    }

    @Override
    public void getChildNetData(int groupPosition) {
        // Repeats the tab's "1,2,4" argument so a group's devices match the tab. groupPosition
        // must be valid in mOnlineCarList.
        mSProxy.Method("GetDeviceByOrgIdForDevList", "1,2,4", GlobalData.getUser().id, mOnlineCarList.get(groupPosition).id);
    }
}
