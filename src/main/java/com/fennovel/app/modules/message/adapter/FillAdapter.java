/*
 * Builds the rows of the alarm-type filter list. createItemView inflates a row,
 * createAndBindViewHolder finds its text and icon views and sets text alignment from the stored
 * language, and bindDataToView shows the type's name and a selected or normal icon depending on
 * whether its config is "1".
 */
package com.fennovel.app.modules.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class FillAdapter extends BaseViewHolderAdapter<AlarmTypeEntity, FillAdapter.ViewHolder> {

    public FillAdapter(Context ctx) {
        this(ctx, null);
    }

    public FillAdapter(Context ctx, ImageHelper imageHelper) {
        super(ctx, imageHelper);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int index) {
        return inflater.inflate(R.layout.fill_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.tv = convertView.findViewById(R.id.fill_item_text);
        holder.iv = convertView.findViewById(R.id.fill_item_iv);

        // 从右向左书写的语言
        if (new SPUtil(mCtx).getString("FLAG", "").equals("ar")
                || new SPUtil(mCtx).getString("FLAG", "").equals("fa")
                || new SPUtil(mCtx).getString("FLAG", "").equals("iw")) {
            holder.tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        } else {
            // A missing FLAG reads as empty and gets start alignment.
            holder.tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, AlarmTypeEntity alarmType, int position) {
        holder.tv.setText(alarmType.getValue());
        // Any config other than "1", including null, shows the unselected icon.
        if ("1".equals(alarmType.getAlarmConfig())) {
            holder.iv.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.fill_selected));
        } else {
            holder.iv.setImageDrawable(mCtx.getResources().getDrawable(R.drawable.fill_normal));
        }
    }


    class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
