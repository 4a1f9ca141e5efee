/*
 * Binds each InstructionLog to a row of text views and a cancel button; setData replaces the whole
 * list and redraws. The state text comes from isExecute: "0" shows waiting along with the cancel
 * button, "4" shows cancelled, and any other value shows sent. A cancel tap stores the row's
 * position in a static field of MineCommandFragmentOffline, then calls CancelInstruction with the
 * log's id through the service proxy.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.InstructionLog;
import com.fennovel.app.modules.device.MineCommandFragmentOffline;
import com.fennovel.app.service.ServiceProcessProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the instruction log: device, command, time and state; a row still waiting to be sent
 * can be cancelled, which sends CancelInstruction (the page marks the row when the reply comes).
 */
public class CommandListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ServiceProcessProxy mSProxy;
    private final LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private List<InstructionLog> mData = new ArrayList<>();

    public CommandListAdapter(Context context, List<InstructionLog> data, ServiceProcessProxy sProxy) {
        mContext = context;
        mSProxy = sProxy;
        setData(data);
    }

    public void setData(List<InstructionLog> data) {
        // Copies the list, so later changes to the caller's list don't show until setData is
        // called again; null becomes an empty list.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public InstructionLog getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id can point to a different log after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.command_list_item, parent, false);
        InstructionLog log = mData.get(position);
        ((TextView) view.findViewById(R.id.command_item_device)).setText(
                log.deviceName == null || log.deviceName.isEmpty() ? log.imei : log.deviceName);
        ((TextView) view.findViewById(R.id.command_item_name)).setText(log.instructionName);
        ((TextView) view.findViewById(R.id.command_item_time)).setText(log.sendTime);
        ((TextView) view.findViewById(R.id.command_item_status)).setText(mLanguageUtil.getString(
                "0".equals(log.isExecute) ? "command_status_waiting"
                        : "4".equals(log.isExecute) ? "command_status_cancelled" : "command_status_sent"));
        TextView cancel = view.findViewById(R.id.command_item_cancel);
        cancel.setText(mLanguageUtil.getString("common_cancel_text"));
        // Only a waiting row can be cancelled. The visibility is set on every bind because a
        // recycled row may have shown the button.
        cancel.setVisibility("0".equals(log.isExecute) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> {
            // All rows share this one static slot, which holds only the position tapped last.
            MineCommandFragmentOffline.itemPosition = position;
            mSProxy.Method("CancelInstruction", log.id);
        });
        return view;
    }
}
