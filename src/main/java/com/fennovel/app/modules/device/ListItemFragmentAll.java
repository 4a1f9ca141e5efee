/*
 * Shows the "all devices" tab as expandable groups of organizations, with each group's devices
 * loaded only when it is expanded. getNetData sends a request through the service proxy, and the
 * reply comes back in onEventMainThread, which fills mAllCarList, the four tab counts and the
 * first group's devices. Expanding a group stores its id and header holder, then getChildNetData
 * asks for that group's devices, and the sorted reply is added to the adapter. A right-item click
 * turns on a selection mode, and the remove button opens SwitchUserActivity2. A matching result
 * leads, after a confirm dialog, to a transfer request and then a reload; clearSelectionOnPause
 * keeps the selection alive across that round trip.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.AlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;

public class ListItemFragmentAll extends ListItemFragment {

    /**
     * Request code given to startActivity for SwitchUserActivity2; onActivityResult needs this
     * value and RESULTCODE before it offers the transfer dialog.
     */
    public static final int REQUESTCODE = 66;

    /**
     * Result code that onActivityResult requires; any other result closes nothing and shows no
     * dialog.
     */
    public static final int RESULTCODE = 55;

    /**
     * Static, so every instance shares it. The remove button sets it to false before leaving, so
     * onPause keeps mSelectimeis for the transfer, and onResume sets it back to true.
     */
    public static boolean clearSelectionOnPause = true;


    //所有设备列表
    private List<DevListOrganize> mAllCarList = new ArrayList<>();
    //设备数量：全部、离线、在线、未激活
    private int mAllSize = 0, mOffSize = 0, mOnSize = 0, mActiveSize = 0;

    /**
     * Header holder of the group clicked most recently, set in GroupClick. The child-list reply
     * uses it to hide the spinner and show the count again, and a later click replaces it.
     */
    public DeviceListAdapter.GroupHolder mHolder;
    /**
     * Id of the last group opened through GroupClick; it is the fallback key for child data when
     * the reply's reqString is empty.
     */
    private String mGroupId;

    /**
     * Handles a reply only when both the flag and the caller string match, so replies tagged with
     * another caller are left alone.
     */
    @Override
    public void onEventMainThread(EventBusModel event) {

        if (event.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList"))
                && event.caller.equals("ListItemFragmentAll.getNetData")) {
            PackageModel pModel = event.getData();
            if (pModel.code == 0) {
                ListFragment.isAllflag = false;
                if (!pModel.isNullRecord) {
                    // The reply replaces mAllCarList and all four counts, so GroupClick and
                    // DockingHeaderUpdate index the new list from now on.
                    mAllCarList = ((DevListData) pModel.getData()).orgList;
                    mOnSize = ((DevListData) pModel.getData()).onlineNum;
                    mOffSize = ((DevListData) pModel.getData()).offlineNum;
                    mActiveSize = ((DevListData) pModel.getData()).inActiveNum;
                    mAllSize = ((DevListData) pModel.getData()).total;

                    ListFragment.mDevTotal = mAllSize;
                    ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                    ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                    ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
                    ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
                    // For a non-empty list, only group 0's deviceInfoList from this reply becomes
                    // child data, and that group is expanded; other groups are fetched when
                    // opened. childDataMap always holds one entry here, so the size check always
                    // passes.
                    if (mAllCarList != null && mAllCarList.size() != 0) {
                        mAllCarList = sortOrganizesByName(mAllCarList);
                        mAdapter.setGroupData(mAllCarList);
                        // 一开始默认展开第一个
                        Map<String, List<Device>> childDataMap = new HashMap<String, List<Device>>();
                        childDataMap.put(mAllCarList.get(0).id, mAllCarList.get(0).deviceInfoList);
                        mAdapter.setChildData(childDataMap);
                        if (childDataMap.size() > 0) {
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        }
                        // Leaves selection mode: hides checkboxes, clears the selected IMEI
                        // string, unchecks everything, hides the move bar and shows the main radio
                        // group again. The cancel button, onPause, device_move_reset and a
                        // successful transfer repeat the same reset.
                        mAdapter.mIsShowCheckBox = false;
                        mAdapter.mSelectimeis = "";
                        mAdapter.setupAllChecked(false);
                        move_device_layout.setVisibility(View.GONE);
                        MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mAdapter.setGroupData(mAllCarList);
                        mLoadingView.showNoResultData();
                    }
                } else {
                    // A null record zeroes only the "all" tab label; the other three tabs keep
                    // their previous counts.
                    ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                // A non-zero code shows the message mapped from that code and zeroes all four
                // tabs.
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), pModel.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), 0));
                ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
                ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
                ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
            }
            // Stops the pull-to-refresh spinner after every success-flag reply, whatever its code.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList"))
                && event.caller.equals("ListItemFragmentAll.getNetData")) {
            // On transport failure, the error view takes its text from the event and all tab
            // counts are zeroed.
            mLoadingView.setVisibility(View.VISIBLE);
            updateNetworkErrorText(event);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
            ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), 0));
            ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
            ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
        }
        // Child-list reply: restore the header that started the request, spinner off and count on,
        // checking for null because no group may have been clicked.
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList"))
                && event.caller.equals("ListItemFragmentAll.getChildNetData")) {
            if(mHolder!=null&&mHolder.progressBar!=null){
                mHolder.progressBar.setVisibility(View.GONE);
            }
            if(mHolder!=null&&mHolder.mTotal!=null){
                mHolder.mTotal.setVisibility(View.VISIBLE);
            }

            PackageModel pModel = event.getData();
            // Takes the key from event.reqString when present, otherwise mGroupId. Example: tap
            // group A, then group B before A answers; A's reply carrying reqString is still stored
            // under A, not B.
            String groupId = mGroupId;
            if (!TextUtils.isEmpty(event.reqString)) {
                groupId = event.reqString;
            }

            if (pModel.code == 0) {
                if (!pModel.isNullRecord) {
                    Map<String, List<Device>> datas = new HashMap<String, List<Device>>();
                    List<Device> allDevice = (List<Device>) pModel.getData();
                    // Lists with zero or one device skip the status-and-name sort.
                    if (allDevice != null && allDevice.size() >= 2) {
                        allDevice = sortDevicesByStatusAndName(allDevice);
                    }
                    datas.put(groupId, allDevice);
                    // Stored under the group id; GroupClick checks getChildData for this key to
                    // decide whether to fetch again.
                    mAdapter.addChildData(datas);
                } else {
                    ToastUtil.showToast(getActivity(), (mLanguageUtil.getString("common_not_result")));
                }
            } else {
                ToastUtil.showToast(getActivity(), (mLanguageUtil.getString("common_not_result")));
            }
            // Runs on every outcome, so the in-request state GroupClick set for this group ends
            // even on an empty result or an error code.
            mAdapter.notifyIsReq(false, groupId, true);
        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList"))
                && event.caller.equals("ListItemFragmentAll.getChildNetData")) {
            ToastUtil.showToast(getActivity(), (mLanguageUtil.getString("common_not_result")));
            String groupId = TextUtils.isEmpty(event.reqString)
                    ? mGroupId : event.reqString;

            mAdapter.notifyIsReq(false, groupId, true);
        }
        if (event.flag.equals(C.message.getSuccessFlag("EquipmentTransfer"))) {
        } else if (event.flag.equals(C.message.getFailureFlag("EquipmentTransfer"))) {
        }


        // External reset event; it leaves selection mode the same way the cancel button does.
        if (event.flag.equals("device_move_reset")) {
            move_device_layout.setVisibility(View.GONE);
            mAdapter.mIsShowCheckBox = false;
            mAdapter.mSelectimeis = "";
            mAdapter.setupAllChecked(false);
            mAdapter.notifyDataSetChanged();
            MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches a group's devices on expand unless the adapter already holds them. Since a map size
     * is never negative, the first test is always false, and containsKey alone decides.
     */
    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition,
                           long id) {
        mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
        if (!parent.isGroupExpanded(groupPosition)) {
            mGroupId = mAllCarList.get(groupPosition).id;
            if (!(mAdapter.getChildData().size() >= 0)
                    || !mAdapter.getChildData().containsKey(mAllCarList.get(groupPosition).id)) {
                mHolder.progressBar.setVisibility(View.VISIBLE);
                mHolder.mTotal.setVisibility(View.GONE);
                mAdapter.notifyIsReq(true, mGroupId, false);
                getChildNetData(groupPosition);
            }
        } else {
            // Collapsing only clears the group's request state; no fetch is made.
            mAdapter.notifyIsReq(false, mAllCarList.get(groupPosition).id, false);
        }
    }

    /**
     * Fills the pinned header for groupPosition from mAllCarList, so that index must be valid in
     * the current list.
     */
    @Override
    public void DockingHeaderUpdate(View containerView, int groupPosition,
                                    boolean show) {
        ImageView groupView = containerView
                .findViewById(R.id.iv_groupaddimg);
        TextView textView = containerView
                .findViewById(R.id.tv_groupname);
        TextView count = containerView
                .findViewById(R.id.tv_total);
        String groupCount = null;

        // The count is the server's total string; if total is null, it is the size of a non-empty
        // deviceInfoList; otherwise "0". Example: total null with 3 devices gives "( 3 )", while
        // total "" gives "( 0 )" whatever the list holds.
        groupCount = mAllCarList.get(groupPosition).total;

        if(groupCount==null&&mAllCarList.get(groupPosition).deviceInfoList!=null&&mAllCarList.get(groupPosition).deviceInfoList.size()>0){
            groupCount = mAllCarList.get(groupPosition).deviceInfoList.size()+"";
        }else if(groupCount==null||groupCount.equalsIgnoreCase("")){
            groupCount = "0";
        }

        // The server's literal default-group name is shown with the localized default_group text
        // instead.
        if ("默认组".equals(mAllCarList.get(groupPosition).organizeName)) {
            textView.setText(mLanguageUtil.getString("default_group"));
            count.setText("( " + groupCount + " )");
        } else {
            textView.setText(mAllCarList.get(groupPosition).organizeName);
            count.setText("( " + groupCount + " )");
        }
        // The arrow drawable follows the list view's current expanded state for this group.
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupPosition)) {
            groupView.setBackgroundResource(R.drawable.device_list_down);
        } else {
            groupView.setBackgroundResource(R.drawable.device_list_left);
        }
    }

    @Override
    public void getNetData() {
        // The proxy is fetched lazily; an exception from getInstance is only printed.
        if (mSProxy == null) {
            try {
                mSProxy = ServiceProcessProxy.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no logged-in user, no request is sent and the current list stays.
        if (GlobalData.getUser() == null) {
            return;
        }

        // The answer arrives as an event handled in onEventMainThread under the
        // "ListItemFragmentAll.getNetData" caller.
        mSProxy.Method("GetOrganizeForDevList", "all", GlobalData.getUser().id,"");



        // Runs right after the request is sent, on the list as it is now. It expands every group,
        // then collapses every one but the first. Example with 3 groups: 0 stays open, 1 and 2
        // open and then close.
        if (mAllCarList != null) {
            for (int i = 0; i < mAllCarList.size(); i++) {
                mRefreshView.getRefreshableView().expandGroup(i);
                if (i > 0) {
                    mRefreshView.getRefreshableView().collapseGroup(i);
                }
            }
        }
    }


    @Override
    public void getChildNetData(final int groupPosition) {
        // Needs a logged-in user and groupPosition inside mAllCarList. The reply is keyed by
        // reqString, or else by mGroupId.
        mSProxy.Method("GetDeviceByOrgIdForDevList", "all", GlobalData.getUser().id,
                mAllCarList.get(groupPosition).id);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // GlobalData.isFirstLoad is cleared after fetching, so onActivityCreated and onResume
        // together send at most one first request until the flag is set again elsewhere.
        if (GlobalData.isFirstLoad && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getNetData();
            GlobalData.isFirstLoad = false;
        }
        device_remove_all_btn.setText(mLanguageUtil.getString("device_remove"));
        device_move_cancel_btn.setText(mLanguageUtil.getString("common_cancel_text"));
        mAdapter.setOnRightItemClickListener(new DeviceListAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                // Users whose type is "3" cannot enter selection mode.
                if (GlobalData.getUser().type.equalsIgnoreCase("3")) {
                    return;
                } else {
                    move_device_layout.setVisibility(View.VISIBLE);
                    mAdapter.mIsShowCheckBox = true;
                    mAdapter.mSelectimeis = "";
                    mAdapter.setupAllChecked(false);
                    mAdapter.notifyDataSetChanged();
                    MainActivity.mRadioGroup.setVisibility(View.GONE);
                }


            }
        });
        device_remove_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty mSelectimeis means nothing is selected, so the picker is not opened.
                if (mAdapter.mSelectimeis.equals("")) {
                    showToast((mLanguageUtil.getString("please_choose_device")));
                    return;
                }
                // Must be set before startActivity: the pause that follows then skips the reset,
                // keeping the selection for onActivityResult.
                clearSelectionOnPause = false;
                startActivity(SwitchUserActivity2.class, REQUESTCODE);
            }
        });
        device_move_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move_device_layout.setVisibility(View.GONE);
                mAdapter.mIsShowCheckBox = false;
                mAdapter.mSelectimeis = "";
                mAdapter.setupAllChecked(false);
                mAdapter.notifyDataSetChanged();
                MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (clearSelectionOnPause) {
            move_device_layout.setVisibility(View.GONE);
            mAdapter.mIsShowCheckBox = false;
            mAdapter.mSelectimeis = "";
            mAdapter.setupAllChecked(false);
            mAdapter.notifyDataSetChanged();
            MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Back in view, so later pauses clear the selection again.
        clearSelectionOnPause = true;
        if (GlobalData.isFirstLoad && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getNetData();
            GlobalData.isFirstLoad = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {

            final AlertDialog alertDialog = new AlertDialog(getActivity());
            alertDialog.createDialog();
            alertDialog.setMsg(mLanguageUtil.getString("confirm_move_device"));
            alertDialog.setWarnIconVisibity(true);
            alertDialog.setOkOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    Map<String, String> params = new HashMap<>();
                    // The target user comes from the result intent's "userid" extra, and the
                    // devices from the adapter's mSelectimeis, which onPause did not clear.
                    params.put("userId", data.getStringExtra("userid"));
                    params.put("imeis", mAdapter.mSelectimeis);
                    params.put("cleanBindFlag", "0");
                    params.put("expiredType", "");


                    ConnectServiceImpl.equipmentTransfer(params, new Observer<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a transport error, only a toast is shown; selection mode and the
                            // chosen devices stay as they are.
                            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            // If reading the body fails, json stays null; Gson then returns null
                            // for a null string, and the generic failure toast below is shown.
                            String json = null;
                            try {
                                json = responseBody.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            LogUtil.e(json);
                            Gson gson = new Gson();
                            PackageModel pModel = gson.fromJson(json, new TypeToken<PackageModel>() {
                            }.getType());
                            // On success, selection mode is reset and the list is loaded again, so
                            // the moved devices drop out of their old groups.
                            if (pModel != null && pModel.code == 0) {
                                mAdapter.mIsShowCheckBox = false;
                                mAdapter.mSelectimeis = "";
                                mAdapter.setupAllChecked(false);
                                move_device_layout.setVisibility(View.GONE);
                                MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                                getNetData();
                            } else if (pModel != null) {
                                // A non-zero code is shown as its mapped message, with the
                                // application as context, and selection mode is kept.
                                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), pModel.code));
                            } else {
                                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                            }
                        }
                    });
                }
            });
            alertDialog.show();
        }
    }

}
