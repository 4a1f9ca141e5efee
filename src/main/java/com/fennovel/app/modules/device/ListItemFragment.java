/*
 * Base for the device-list pages: it inflates a pull-to-refresh expandable list with a loading
 * view and attaches a DeviceListAdapter that calls back into this page to fill group headers.
 * Group taps go to GroupClick, while both a pull and the loading view's retry go to getNetData.
 * Subclasses supply the loading, the event handling and the header filling. The sort helpers give
 * them organisations by name and devices by status rank.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A page of the device list: organisations whose devices load when a group is first expanded.
 * The page reloads on a pull, on the retry of its error view, and when its tab is chosen.
 */
public abstract class ListItemFragment extends BaseFragment implements DeviceListAdapter.GroupBinder {

    protected DeviceListAdapter mAdapter;
    protected PullToRefreshExpandableListView mRefreshView;
    protected LoadingView mLoadingView;
    protected View move_device_layout;
    protected TextView device_remove_all_btn;
    protected TextView device_move_cancel_btn;

    public abstract void onEventMainThread(EventBusModel event);

    public abstract void GroupClick(ExpandableListView parent, View v, int groupPosition, long id);

    public abstract void getNetData();

    public abstract void getChildNetData(int groupPosition);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page joins EventBus here and leaves it in onDestroy, so onEventMainThread can get
        // events for the fragment's whole life, even while it has no views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_item_fragment, container, false);
        mRefreshView = view.findViewById(R.id.common_listview);
        mLoadingView = view.findViewById(R.id.common_loadingview);
        move_device_layout = view.findViewById(R.id.move_device_layout);
        device_remove_all_btn = view.findViewById(R.id.device_remove_all_btn);
        device_move_cancel_btn = view.findViewById(R.id.device_move_cancel_btn);
        mAdapter = new DeviceListAdapter(getActivity(), this);
        ExpandableListView listView = mRefreshView.getRefreshableView();
        listView.setAdapter(mAdapter);
        // Returning false lets the list still expand or collapse the tapped group after GroupClick
        // has run.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            GroupClick(parent, v, groupPosition, id);
            return false;
        });
        mRefreshView.setOnRefreshListener(refreshView -> getNetData());
        mLoadingView.setNetworkRetryListener(this::getNetData);
        setBaseLoadingView(mLoadingView);
        return view;
    }

    /**
     * Organisations by name.
     */
    public List<DevListOrganize> sortOrganizesByName(List<DevListOrganize> list) {
        // Sorts a copy, so the caller's list keeps its order.
        List<DevListOrganize> sorted = new ArrayList<>(list);
        // String.valueOf makes a null name sort as the text "null"; the comparison ignores case.
        Collections.sort(sorted, Comparator.comparing(o -> String.valueOf(o.organizeName), String.CASE_INSENSITIVE_ORDER));
        return sorted;
    }

    /**
     * Devices moving first, then idling, static, offline and not activated; by name within a status.
     */
    public List<Device> sortDevicesByStatusAndName(List<Device> list) {
        List<Device> sorted = new ArrayList<>(list);
        // Devices compare by status rank first; equal ranks fall back to a case-blind name order,
        // with null names again compared as "null".
        Collections.sort(sorted, Comparator.comparingInt((Device d) -> statusRank(d.status))
                .thenComparing(d -> String.valueOf(d.deviceName), String.CASE_INSENSITIVE_ORDER));
        return sorted;
    }

    private static int statusRank(String status) {
        // The rank is the code's place in "24103": "2" gives 0, "4" gives 1, "1" gives 2, "0"
        // gives 3 and "3" gives 4, so "2" sorts first.
        int rank = "24103".indexOf(String.valueOf(status));
        // Unknown codes and null go last with 5. The length check stops a longer code such as
        // "41", which is found inside the pattern at 1, from getting a rank.
        return rank < 0 || String.valueOf(status).length() != 1 ? 5 : rank;
    }
}
