/*
 * Gives each IconBean an ImageView loaded through ImageHelper from the icon host, coloured
 * blue_new when isSelect is true. A recycled view is kept only when its tag holds the same icon
 * source, so a picture is fetched once for each new view, not on every redraw.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.utils.Constant;

import java.util.List;

/**
 * The device icons to choose from: each shows its console picture from the icon host, the chosen
 * one on a coloured background.
 */
public class DeviceIconGridAdapter extends BaseAdapter {

    private final List<IconBean> mIcons;
    private final Context mContext;
    private final ImageHelper mImageHelper;

    public DeviceIconGridAdapter(List<IconBean> icons, Context context) {
        mIcons = icons;
        mContext = context;
        mImageHelper = new ImageHelper(context);
    }

    @Override
    public int getCount() {
        return mIcons.size();
    }

    @Override
    public IconBean getItem(int position) {
        return mIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        IconBean icon = getItem(position);
        if (view == null || !icon.getIconSrc().equals(view.getTag())) {
            view = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_device_icon, parent, false);
            view.setTag(icon.getIconSrc());
            // Example: an icon whose source is "7" loads ICON_HOST + "console_7_online_3.png".
            mImageHelper.loadImage(Constant.ICON_HOST + "console_" + icon.getIconSrc() + "_online_3.png", view);
        }
        // Set on every call, whether the view was kept or not, so a change of selection shows
        // after notifyDataSetChanged.
        view.setBackgroundColor(icon.isSelect() ? mContext.getResources().getColor(R.color.blue_new) : Color.TRANSPARENT);
        return view;
    }
}
