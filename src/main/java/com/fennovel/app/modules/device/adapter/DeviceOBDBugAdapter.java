/*
 * Shows a list of fault-code strings, one TextView row each; setData swaps in a new list and
 * redraws.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovel.app.R;

import java.util.List;

/**
 * The OBD fault codes, a row each.
 */
public class DeviceOBDBugAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mData;

    public DeviceOBDBugAdapter(Context context, List<String> data) {
        mContext = context;
        // Kept as given; a null list shows no rows.
        mData = data;
    }

    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item_device_obd_bug layout's root must be a TextView, since both recycled and new
        // views are cast to one and its text is the whole row.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_device_obd_bug, parent, false));
        row.setText(getItem(position));
        return row;
    }
}
