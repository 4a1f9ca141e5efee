/*
 * Feeds an ExpandableListView with the organisations from setGroupData and their devices from a
 * map keyed by organisation id, which setChildData or addChildData fills. A group with no entry in
 * the map has no children. notifyIsReq marks groups whose devices are on the way, and their
 * headers show a spinner in place of the total. The page's GroupBinder finishes each header. In
 * move mode (mIsShowCheckBox) child rows show a check box instead of the move button, and ticks
 * are kept by IMEI in mChecked and mirrored in mSelectimeis.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The device list: organisations as groups, their devices as children. A group's devices are
 * known once loaded; while they load its header shows a spinner. In move mode each device has a
 * check box and mSelectimeis holds the ticked IMEIs, comma-separated.
 */
public class DeviceListAdapter extends BaseExpandableListAdapter {

    /**
     * Called with the tapped move button and the child's position within its group; the group is
     * not passed.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    /**
     * Fills a group header: the list page knows its groups' names and counts.
     */
    public interface GroupBinder {
        void DockingHeaderUpdate(View headerView, int groupPosition, boolean isExpanded);
    }

    /**
     * Stored in a header view's tag, so the spinner and the total are looked up once for each
     * inflated header.
     */
    public static class GroupHolder {
        public View progressBar;
        public View mTotal;
    }

    /**
     * Read on every child bind, so rows already on screen change only after notifyDataSetChanged.
     */
    public boolean mIsShowCheckBox;
    /**
     * Rebuilt from mChecked after every tick change and in setupAllChecked; assigning it directly
     * does not change the ticks.
     */
    public String mSelectimeis = "";

    private final Context mContext;
    private final GroupBinder mGroupBinder;
    private List<DevListOrganize> mGroups = new ArrayList<>();
    /**
     * Keyed by DevListOrganize.id; a null value counts as no devices.
     */
    private Map<String, List<Device>> mChildData = new HashMap<>();
    private final Set<String> mWaitingGroups = new HashSet<>();
    /**
     * Insertion order keeps mSelectimeis in the order devices were ticked, and the set holds each
     * IMEI once even if it appears in two groups.
     */
    private final Set<String> mChecked = new LinkedHashSet<>();
    private onRightItemClickListener mRightItemClickListener;

    public DeviceListAdapter(Context context, GroupBinder groupBinder) {
        mContext = context;
        mGroupBinder = groupBinder;
    }

    public void setGroupData(List<DevListOrganize> groups) {
        // Kept as given, not copied, so later changes to that list show on the next redraw.
        mGroups = groups;
        notifyDataSetChanged();
    }

    public void setChildData(Map<String, List<Device>> childData) {
        mChildData = childData;
        notifyDataSetChanged();
    }

    public void addChildData(Map<String, List<Device>> childData) {
        // Merges into the current map; a group id already present has its devices replaced.
        mChildData.putAll(childData);
        notifyDataSetChanged();
    }

    public Map<String, List<Device>> getChildData() {
        return mChildData;
    }

    /**
     * Marks a group as waiting for its devices or not; refresh redraws the list.
     */
    public void notifyIsReq(boolean isReq, String groupId, boolean refresh) {
        // Removing an id that was not waiting does nothing. Pass refresh as false to make several
        // changes before one redraw.
        if (isReq) {
            mWaitingGroups.add(groupId);
        } else {
            mWaitingGroups.remove(groupId);
        }
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Ticks every loaded device, or none.
     */
    public void setupAllChecked(boolean checked) {
        mChecked.clear();
        if (checked) {
            // Only groups already loaded are covered; devices of groups not yet fetched stay
            // unticked.
            for (List<Device> devices : mChildData.values()) {
                if (devices != null) {
                    for (Device device : devices) {
                        mChecked.add(device.imei);
                    }
                }
            }
        }
        // Example: ticking devices with IMEIs A and then B gives "A,B".
        mSelectimeis = String.join(",", mChecked);
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mRightItemClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Device> devices = mChildData.get(mGroups.get(groupPosition).id);
        return devices == null ? 0 : devices.size();
    }

    @Override
    public DevListOrganize getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Device getChild(int groupPosition, int childPosition) {
        // Valid only for positions below getChildrenCount, which means the group's devices must
        // already be loaded.
        return mChildData.get(mGroups.get(groupPosition).id).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_group, parent, false);
            GroupHolder holder = new GroupHolder();
            holder.progressBar = convertView.findViewById(R.id.group_progress);
            holder.mTotal = convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        }
        GroupHolder holder = (GroupHolder) convertView.getTag();
        // While a group is waiting, the spinner takes the total's place; the binder below still
        // fills the rest of the header.
        boolean waiting = mWaitingGroups.contains(mGroups.get(groupPosition).id);
        holder.progressBar.setVisibility(waiting ? View.VISIBLE : View.GONE);
        holder.mTotal.setVisibility(waiting ? View.GONE : View.VISIBLE);
        mGroupBinder.DockingHeaderUpdate(convertView, groupPosition, isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_list_child, parent, false);
        }
        Device device = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.device_name)).setText(device.deviceName);
        ((TextView) convertView.findViewById(R.id.device_imei)).setText(device.imei);
        ((TextView) convertView.findViewById(R.id.device_status)).setText(statusText(device.status));
        CheckBox check = convertView.findViewById(R.id.device_check);
        check.setVisibility(mIsShowCheckBox ? View.VISIBLE : View.GONE);
        // The old listener is removed first. A recycled row's listener belongs to another device,
        // and setChecked would otherwise fire it and tick or untick that device.
        check.setOnCheckedChangeListener(null);
        check.setChecked(mChecked.contains(device.imei));
        check.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                mChecked.add(device.imei);
            } else {
                mChecked.remove(device.imei);
            }
            mSelectimeis = String.join(",", mChecked);
        });
        View move = convertView.findViewById(R.id.device_move);
        // The move button and the check box are never shown together: move mode hides the button.
        move.setVisibility(mIsShowCheckBox ? View.GONE : View.VISIBLE);
        move.setOnClickListener(v -> {
            if (mRightItemClickListener != null) {
                mRightItemClickListener.onRightItemClick(v, childPosition);
            }
        });
        return convertView;
    }

    private static String statusText(String status) {
        String key;
        // String.valueOf turns null into "null", which falls to the default, as does any unlisted
        // code such as "4".
        switch (String.valueOf(status)) {
            case "0":
                key = "main_device_status_offline";
                break;
            case "1":
                key = "main_device_status_static";
                break;
            case "2":
                key = "main_device_status_running";
                break;
            case "3":
                key = "main_device_status_unactivated";
                break;
            default:
                key = "main_device_status_idling";
                break;
        }
        return LanguageUtil.getInstance().getString(key);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
