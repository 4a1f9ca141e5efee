/*
 * Shows the device groups for query type "3" and loads each group's devices on demand. getNetData
 * asks the service proxy for the group list, and the first group's devices come back in that same
 * reply. When a group is first expanded, GroupClick calls getChildNetData to fetch its devices.
 * Replies arrive in onEventMainThread and are matched by flag and caller. The methods share
 * mActiveCarList (groups by position), mGroupId and mHolder. GroupClick, DockingHeaderUpdate and
 * getChildNetData index mActiveCarList, so they depend on a prior successful getNetData reply.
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

/**
 * Device list tab for the "3" organize query: groups load first, each group's devices load when it
 * is first expanded. mActiveCarList holds the groups in the order the adapter shows them.
 */
public class ListItemFragmentActive extends ListItemFragment {
    /**
     * Replaced on each successful group reply and then re-sorted. Its positions must equal the
     * adapter's group positions, because the group callbacks below look entries up by
     * groupPosition.
     */
    private List<DevListOrganize> mActiveCarList = new ArrayList<>();
    /**
     * Counts from the last group reply. mAllSize is their sum; for example, 5 online, 3 offline
     * and 2 inactive give 10.
     */
    private int mOnSize, mOffSize, mAllSize, mActiveSize;
    /**
     * Id of the last group whose devices were requested. It is used as the group key when a device
     * reply carries no reqString.
     */
    private String mGroupId;
    /**
     * Header views of the most recently clicked group. Its progress bar and total are toggled when
     * that group's device reply arrives.
     */
    public DeviceListAdapter.GroupHolder mHolder;

    @Override
    public void onEventMainThread(EventBusModel model) {
        // The caller check makes this branch ignore group-list replies that were requested by
        // other callers.
        if (model.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList")) && model.caller.equals
                ("ListItemFragmentActive.getNetData")) {
            PackageModel data = model.getData();
            if (data.code == 0) {
                if (!data.isNullRecord) {
                    mActiveCarList = ((DevListData) data.getData()).orgList;

                    if (mActiveCarList != null && mActiveCarList.size() != 0) {
                        mOnSize = ((DevListData) data.getData()).onlineNum;
                        mOffSize = ((DevListData) data.getData()).offlineNum;
                        mActiveSize = ((DevListData) data.getData()).inActiveNum;
                        mAllSize = mOnSize + mOffSize + mActiveSize;

                        // Tab titles are rewritten only while ListFragment.mDevTotal is below
                        // 1000; otherwise the existing tab texts are kept.
                        if (ListFragment.mDevTotal < 1000) {
                            ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                            ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                            ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"),
                                    mOffSize));
                            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"),
                                    mActiveSize));
                        }


                        // Sort before handing the list to the adapter so that group positions
                        // match mActiveCarList, which GroupClick and DockingHeaderUpdate index by
                        // position.
                        mActiveCarList = sortOrganizesByName(mActiveCarList);
                        mAdapter.setGroupData(mActiveCarList);
                        // Only the first group's devices come with the group reply. The other
                        // groups stay without child data until GroupClick requests them.
                        Map<String, List<Device>> map = new HashMap<>();
                        map.put(mActiveCarList.get(0).id, mActiveCarList.get(0).deviceInfoList);
                        mAdapter.setChildData(map);
                        if (map.size() > 0) {
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        }

                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        // The empty or null list is still handed to the adapter, so groups from an
                        // earlier load are replaced.
                        mAdapter.setGroupData(mActiveCarList);
                        mLoadingView.showNoResultData();
                    }
                } else {
                    // A null record zeroes only the inactive tab's count; the other tabs keep
                    // their texts.
                    ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                showToast(data.msg);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }

            // Runs for every success-flag outcome, so the pull-to-refresh indicator always stops.
            mRefreshView.onRefreshComplete();
        } else if (model.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList")) && model.caller.equals
                ("ListItemFragmentActive.getNetData")) {
            mLoadingView.setVisibility(View.VISIBLE);
            updateNetworkErrorText(model);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }

        // Handles device replies for a single group, requested by getChildNetData.
        if (model.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && model.caller.equals
                ("ListItemFragmentActive.getChildNetData")) {
            if (mHolder != null) {
                if (mHolder.progressBar != null) {
                    mHolder.progressBar.setVisibility(View.GONE);
                }
            }

            if (mHolder != null) {
                if (mHolder.mTotal != null) {
                    mHolder.mTotal.setVisibility(View.VISIBLE);
                }
            }

            PackageModel data = model.getData();
            String groupID;
            // The reply's reqString names the group when present. Otherwise mGroupId is used,
            // which is the last group clicked.
            if (TextUtils.isEmpty(model.reqString)) {
                groupID = mGroupId;
            } else {
                groupID = model.reqString;
            }
            if (data.code == 0) {
                if (!data.isNullRecord) {
                    Map<String, List<Device>> map = new HashMap<>();
                    List<Device> list = (List<Device>) data.getData();

                    // Lists with fewer than two devices are stored unsorted.
                    if (list != null && list.size() >= 2) {
                        //对list排序
                        list = sortDevicesByStatusAndName(list);
                    }
                    map.put(groupID, list);
                    mAdapter.addChildData(map);
                } else {
                    // A null record adds no child data, so the group shows no devices.
                    ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
                }
            } else {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            }
            // Clears the adapter's pending-request state for the group on every result. The
            // failure branch below does the same.
            mAdapter.notifyIsReq(false, groupID, true);
        } else if (model.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && model.caller.equals
                ("ListItemFragmentActive.getChildNetData")) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            String groupID;
            if (TextUtils.isEmpty(model.reqString)) {
                groupID = mGroupId;
            } else {
                groupID = model.reqString;
            }
            mAdapter.notifyIsReq(false, groupID, true);
        }
    }

    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The clicked header view's tag is expected to be the adapter's GroupHolder.
        mHolder = ((DeviceListAdapter.GroupHolder) v.getTag());

        if (!parent.isGroupExpanded(groupPosition)) {
            //展开组的网络请求
            mGroupId = mActiveCarList.get(groupPosition).id;
            // Devices are requested only when the adapter holds no entry for this group id. A
            // group loaded earlier is re-expanded from the cached data.
            if (mAdapter.getChildData().size() < 0 || !mAdapter.getChildData().containsKey(mActiveCarList.get
                    (groupPosition).id)) {
                // The spinner replaces the count until the device reply's handler hides it again.
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                mAdapter.notifyIsReq(true, mGroupId, false);
                getChildNetData(groupPosition);
            }
        } else {
            //收起组
            mAdapter.notifyIsReq(false, mActiveCarList.get(groupPosition).id, false);
        }
    }


    @Override
    public void DockingHeaderUpdate(View v, int groupPosition, boolean show) {
        ImageView addImg = v.findViewById(R.id.iv_groupaddimg);
        TextView mName = v.findViewById(R.id.tv_groupname);
        TextView mTotal = v.findViewById(R.id.tv_total);
        // The count falls back in order: the server's total, then the size of deviceInfoList, then
        // "0". For example, a null total with 4 devices shows "(4)". An empty-string total goes
        // straight to "0".
        String total = mActiveCarList.get(groupPosition).total;
        if (total == null && mActiveCarList.get(groupPosition).deviceInfoList != null && mActiveCarList.get
                (groupPosition).deviceInfoList.size() > 0) {
            total = "" + mActiveCarList.get(groupPosition).deviceInfoList.size();
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }

        // A group whose name matches this literal is shown with the localized "default_group"
        // text, and its count is wrapped in spaced parentheses.
        if ("默认组".equals(mActiveCarList.get(groupPosition).organizeName)) {
            mName.setText(mLanguageUtil.getString("default_group"));
            mTotal.setText("( " + total + " )");
        } else {
            mName.setText(mActiveCarList.get(groupPosition).organizeName);
            mTotal.setText("(" + total + ")");
        }

        // The arrow image reflects the live expanded state of the list at this position.
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupPosition)) {
            addImg.setBackgroundResource(R.drawable.device_list_down);
        } else {
            addImg.setBackgroundResource(R.drawable.device_list_left);
        }

    }

    @Override
    public void getNetData() {
        // The proxy is fetched lazily. If getInstance throws, the exception is only printed and
        // mSProxy stays null.
        if (mSProxy == null) {
            try {
                mSProxy = ServiceProcessProxy.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a logged-in user no request is sent, and the list is left as it is.
        if (GlobalData.getUser() == null)
            return;

        // The arguments are query type "3", the user id and an empty org id. The reply arrives
        // later through onEventMainThread.
        mSProxy.Method("GetOrganizeForDevList", new String[]{"3", GlobalData.getUser().id, ""});
        // This loop works on the groups from the previous load, since the new reply has not
        // arrived yet. It expands each group and then collapses every one after the first, leaving
        // only group 0 open.
        if (mActiveCarList != null) {
            for (int i = 0; i < mActiveCarList.size(); i++) {
                mRefreshView.getRefreshableView().expandGroup(i);
                if (i > 0) {
                    mRefreshView.getRefreshableView().collapseGroup(i);
                }
            }
        }
    }

    @Override
    public void getChildNetData(int groupPosition) {
        // Reuses mSProxy and the user from getNetData. Its reply is matched by the
        // "getChildNetData" caller.
        mSProxy.Method("GetDeviceByOrgIdForDevList", new String[]{"3", GlobalData.getUser().id, mActiveCarList.get
                (groupPosition).id});
    }

}
