/*
 * Shows one tab of the device list as an expandable list of organizations, each group expanding to
 * its devices, with devices loaded on demand. getNetData sends GetOrganizeForDevList through the
 * service proxy, and the reply comes back as an EventBusModel in onEventMainThread, which acts
 * only on events whose flag and caller match this fragment. The groups are sorted and given to the
 * adapter, and the devices that arrive inline for the first group seed the child map. Any other
 * group is fetched the first time it is expanded, going from GroupClick through getChildNetData to
 * the GetDeviceByOrgIdForDevList reply, which is merged in under the group id. mGroupId and
 * mHolder carry state from a click to its later reply.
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

public class ListItemFragmentOffline extends ListItemFragment {

    /**
     * Group list whose positions match the adapter's group positions. It is replaced on each
     * successful load and may be null if the reply had no orgList.
     */
    private List<DevListOrganize> mOfflineCarList = new ArrayList<>();
    private int mOnSize;
    private int mOffSize;
    private int mActiveSize;
    private int mAllSize;
    /**
     * Id of the last group clicked open. It is the fallback key when a child reply carries no
     * reqString.
     */
    private String mGroupId;
    /**
     * Header view holder of the last clicked group. Its spinner is shown while that group's
     * devices load.
     */
    public DeviceListAdapter.GroupHolder mHolder;

    @Override
    public void onEventMainThread(EventBusModel ev) {
        // Every bus event reaches this method. The caller match keeps replies meant for the online
        // tab, which uses the same operation names, from being handled here.
        if (ev.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && (ev.caller.equals("ListItemFragmentOffline.getNetData"))) {
            PackageModel packModel = ev.getData();
            if (packModel.code == 0) {
                if (!packModel.isNullRecord) {
                    mOfflineCarList = ((DevListData) packModel.getData()).orgList;
                    if (mOfflineCarList != null && mOfflineCarList.size() != 0) {
                        mOnSize = ((DevListData) packModel.getData()).onlineNum;
                        mOffSize = ((DevListData) packModel.getData()).offlineNum;
                        mActiveSize = ((DevListData) packModel.getData()).inActiveNum;
                        // The All tab shows the sum of the three counts, so 5 online, 3 offline
                        // and 2 inactive give 10.
                        mAllSize = mOnSize + mOffSize+mActiveSize;
                        // Tab labels are rewritten from this reply only when
                        // ListFragment.mDevTotal is under 1000.
                        if (ListFragment.mDevTotal < 1000) {
                            ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                            ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                            ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
                            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
                        }
                        // Sorting happens before the adapter gets the list, so later index lookups
                        // in mOfflineCarList match what the user sees.
                        mOfflineCarList=sortOrganizesByName(mOfflineCarList);
                        mAdapter.setGroupData(mOfflineCarList);
                        Map<String, List<Device>> map = new HashMap<>();
                        // Only the first group's devices arrive with this reply, so the map holds
                        // one entry keyed by that group's id.
                        map.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).deviceInfoList);
                        mAdapter.setChildData(map);
                        // The map always has one entry at this point, so group 0 opens with
                        // animation.
                        if (map.size() > 0)
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);

                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        // The adapter is given the null or empty list so that it stops showing the
                        // previous groups.
                        mAdapter.setGroupData(mOfflineCarList);
                        mLoadingView.showNoResultData();
                    }
                } else {
                    // With no records, only the offline tab count, index 2, is reset to zero.
                    ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                // A non-zero code is turned into a readable message by RetCode.
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), packModel.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // The pull-to-refresh spinner is stopped after each success-flag outcome.
            mRefreshView.onRefreshComplete();
        } else if (ev.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && (ev.caller.equals("ListItemFragmentOffline.getNetData"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            // The retry text is set from the event before the error view is shown.
            updateNetworkErrorText(ev);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }
        // This is a separate check on the same event, so group and child replies are handled
        // independently.
        if (ev.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && (ev.caller.equals("ListItemFragmentOffline.getChildNetData"))) {
            // mHolder is null until a group has been clicked, hence the guards.
            if (mHolder != null && mHolder.progressBar != null)
                mHolder.progressBar.setVisibility(View.GONE);
            if (mHolder != null && mHolder.mTotal != null)
                mHolder.mTotal.setVisibility(View.VISIBLE);
            PackageModel packModel = ev.getData();
            String id;
            // The reply's reqString names the group when present. Otherwise the last clicked group
            // is assumed.
            if (TextUtils.isEmpty(ev.reqString)) {
                id = mGroupId;
            } else {
                id = ev.reqString;
            }
            if (packModel.code == 0) {
                if (!packModel.isNullRecord) {
                    Map<String, List<Device>> mapChild = new HashMap();
                    List<Device> deviceList = (List<Device>) packModel.getData();
                    // Sorting is skipped for fewer than two devices, since there is nothing to
                    // order.
                    if (deviceList != null &&deviceList.size()>=2)
                    {
                        deviceList=sortDevicesByStatusAndName(deviceList);
                    }
                    mapChild.put(id, deviceList);
                    // The devices are merged under the group id, so GroupClick finds them cached
                    // and does not request them again.
                    mAdapter.addChildData(mapChild);
                } else {
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
                }
            } else {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            }
            // The request flag is cleared for that group whatever the outcome, so its row leaves
            // the loading state.
            mAdapter.notifyIsReq(false, id, true);
        } else if (ev.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && (ev.caller.equals("ListItemFragmentOffline.getChildNetData"))) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            String id;
            if (TextUtils.isEmpty(ev.reqString)) {
                id = mGroupId;
            } else {
                id = ev.reqString;
            }
            // A transport failure also clears the flag, the same as a finished reply.
            mAdapter.notifyIsReq(false, id, true);
        }
    }


    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The clicked header view carries its GroupHolder as its tag.
        mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
        // Only a click that is about to expand a group may load. A click on an open group just
        // clears its request flag.
        if (!parent.isGroupExpanded(groupPosition)) {
            mGroupId = mOfflineCarList.get(groupPosition).id;
            // A request is sent only when the child map has no entry for this group id.
            if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mOfflineCarList.get(groupPosition).id)) {
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                // The group is marked as requesting before the call goes out, and the reply
                // handler clears the mark.
                mAdapter.notifyIsReq(true, mGroupId, false);
                getChildNetData(groupPosition);
            }
        } else {
            mAdapter.notifyIsReq(false, mOfflineCarList.get(groupPosition).id, false);
        }
    }

    @Override
    public void DockingHeaderUpdate(View headerView, int pos, boolean isExpanded) {
        // Fills the pinned header that stands in for the group at pos while it is scrolled.
        ImageView indicator = headerView.findViewById(R.id.iv_groupaddimg);
        TextView name = headerView.findViewById(R.id.tv_groupname);
        TextView mTotal = headerView.findViewById(R.id.tv_total);
        // The server's total is preferred. If it is null, the inline device count is used.
        // Otherwise null or empty gives "0". For example, a null total with 3 inline devices shows
        // "( 3 )", and an empty total shows "( 0 )".
        String mTotalStr = mOfflineCarList.get(pos).total;
        if (mTotalStr == null && mOfflineCarList.get(pos).deviceInfoList != null && mOfflineCarList.get(pos).deviceInfoList.size() > 0) {
            mTotalStr = mOfflineCarList.get(pos).deviceInfoList.size() + "";
        } else if (mTotalStr == null || mTotalStr.equalsIgnoreCase(""))
            mTotalStr = "0";

        // A group whose name equals this literal is shown with the localized default_group text.
        if ("默认组".equals(mOfflineCarList.get(pos).organizeName)) {
            name.setText(mLanguageUtil.getString("default_group"));
            mTotal.setText("( " + mTotalStr + " )");
        } else {
            name.setText(mOfflineCarList.get(pos).organizeName);
            mTotal.setText("( " + mTotalStr + " )");
        }
        // The arrow follows the list's own expansion state rather than the isExpanded argument.
        if (mRefreshView.getRefreshableView().isGroupExpanded(pos)) {
            indicator.setBackgroundResource(R.drawable.device_list_down);
        } else {
            indicator.setBackgroundResource(R.drawable.device_list_left);
        }
    }

    @Override
    public void getNetData() {
        // The proxy is fetched lazily. If that throws, the trace is printed and the proxy stays
        // null.
        if (mSProxy == null) {
            try {
                mSProxy = ServiceProcessProxy.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a logged-in user, no request is sent.
        if (GlobalData.getUser() == null)
            return;
        // The first argument is "0" here, where the online tab passes a different value.
        mSProxy.Method("GetOrganizeForDevList", new String[]{"0", GlobalData.getUser().id, ""});
        if (mOfflineCarList != null) {
            // This runs on the current, not yet refreshed list. Each group is expanded and then
            // every group after the first is collapsed, leaving only group 0 open.
            for (int i = 0; i < mOfflineCarList.size(); i++) {
                mRefreshView.getRefreshableView().expandGroup(i);
                if (i > 0)
                mRefreshView.getRefreshableView().collapseGroup(i);
            }
        }
    }

    @Override
    public void getChildNetData(int groupPosition) {
        // Uses the same first argument as the group request so that a group's devices match the
        // tab. groupPosition must index mOfflineCarList.
        mSProxy.Method("GetDeviceByOrgIdForDevList", "0", GlobalData.getUser().id, mOfflineCarList.get(groupPosition).id);
    }
}
