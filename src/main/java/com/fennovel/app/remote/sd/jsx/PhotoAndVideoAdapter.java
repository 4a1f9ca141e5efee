/*
 * Turns the camera SDK's file pages into app FileBean rows, and shows each row with an icon chosen
 * by its extension, its name, its time and a delete bar that can be opened. Both setDatList and
 * del change mDatas and then call changed, which refreshes the list and tells the listener when no
 * row is left. A row's delete button only reports its bean through onDel, so the caller must call
 * del to drop that row.
 */
package com.fennovel.app.remote.sd.jsx;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * The camera's files as the SDK pages them: page 1 starts the list afresh, later pages add to it.
 * A row opens to show its delete button; the listener is told of a delete and of an empty list.
 */
public class PhotoAndVideoAdapter extends BaseViewHolderAdapter<FileBean, PhotoAndVideoAdapter.ViewHolder> {

    /**
     * onDel fires from a row's delete button, and onNotData fires from changed whenever the list
     * ends up empty.
     */
    public interface OnDelListener {
        void onDel(FileBean model);

        void onNotData();
    }

    static class ViewHolder {
        @ViewInject(R.id.file_icon)
        ImageView file_icon;
        @ViewInject(R.id.file_name)
        TextView file_name;
        @ViewInject(R.id.file_creation)
        TextView file_creation;
        @ViewInject(R.id.file_state)
        ImageView file_state;
        @ViewInject(R.id.opration_layout)
        View opration_layout;
        @ViewInject(R.id.file_sync_del_btn)
        TextView file_sync_del_btn;
    }

    /**
     * Null until it is set; every call on it is guarded, so without a listener the delete and
     * empty events are dropped.
     */
    private OnDelListener onDelListener;

    public PhotoAndVideoAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
    }

    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    /**
     * Page 1 clears the rows before adding and any other page appends, so page 1 with 3 files and
     * then page 2 with 2 files gives 5 rows. The SparseArray is walked by index with valueAt, so
     * rows follow its ascending key order and the keys themselves are not kept.
     */
    public void setDatList(int page, SparseArray<com.jsx.sdk.FileBean> list) {
        if (page == 1) {
            mDatas.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            com.jsx.sdk.FileBean file = list.valueAt(i);
            FileBean bean = new FileBean();
            bean.absPath = file.path;
            bean.fileName = file.name;
            bean.fileSize = file.size;
            bean.crateTime = file.time;
            mDatas.add(bean);
        }
        changed();
    }

    /**
     * Removal uses FileBean equality as the list's remove defines it; a bean that is not in the
     * list changes nothing, but the list still refreshes.
     */
    public void del(FileBean fileBean) {
        mDatas.remove(fileBean);
        changed();
    }

    private void changed() {
        notifyDataSetChanged();
        // This is checked after every change, so page 1 arriving with no files reports no data
        // too.
        if (mDatas.isEmpty() && onDelListener != null) {
            onDelListener.onNotData();
        }
    }

    @Override
    public View createItemView(LayoutInflater inflater, int index) {
        return inflater.inflate(R.layout.photo_and_video_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, convertView);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, FileBean fileBean, int position) {
        // Lower-casing makes the extension test ignore case, so IMG.JPG gets the photo icon and
        // CLIP.MP4 the video icon.
        String name = fileBean.fileName.toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".png")) {
            holder.file_icon.setImageResource(R.drawable.default_photo_icon);
        } else if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".3gp")) {
            holder.file_icon.setImageResource(R.drawable.default_video_icon);
        } else {
            holder.file_icon.setImageResource(R.drawable.default_file_icon);
        }
        holder.file_name.setText(fileBean.fileName);
        holder.file_creation.setText(fileBean.crateTime);
        // isopen drives both the arrow icon and the delete bar's visibility, so the two always
        // agree.
        holder.file_state.setImageResource(fileBean.isopen ? R.drawable.file_expand_open : R.drawable.file_expand_close);
        holder.opration_layout.setVisibility(fileBean.isopen ? View.VISIBLE : View.GONE);
        holder.file_sync_del_btn.setText(mLanguageUtil.getString("common_delete"));
        // The click hands over the bean bound here rather than a position, so it names the right
        // file even after rows shift.
        holder.file_sync_del_btn.setOnClickListener(v -> {
            if (onDelListener != null) {
                onDelListener.onDel(fileBean);
            }
        });
    }
}
