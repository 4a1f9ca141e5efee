/*
 * Binds a list of maps to grid cells, each inflated from item_home_grid or recycled, with an image
 * and a caption. The list is stored as given, and its size is the cell count.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * The home panel's menu: an icon ("icon", a drawable) and a text ("text") per cell.
 */
public class HomeGridAdapter extends BaseAdapter {

    /**
     * Each map must hold an Integer drawable resource id under "icon" and a String under "text",
     * because the casts in getView rely on those types.
     */
    private final List<HashMap<String, Object>> mDatas;
    private final Context mContext;

    public HomeGridAdapter(List<HashMap<String, Object>> datas, Context context, GridView gridView) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is bound again in full, so no earlier cell's icon or text carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_grid, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.home_grid_icon)).setImageResource((Integer) mDatas.get(position).get("icon"));
        ((TextView) convertView.findViewById(R.id.home_grid_text)).setText((String) mDatas.get(position).get("text"));
        return convertView;
    }
}
