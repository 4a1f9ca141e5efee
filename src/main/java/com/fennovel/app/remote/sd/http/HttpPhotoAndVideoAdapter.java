/*
 * Shows files listed from the device as rows that expand into download and delete actions, with
 * HttpDeviceWifiManager used to check and queue downloads. bindDataToView draws each row through
 * filterFile and wires two click handlers. Delete cancels any waiting task of the same file name
 * and hands the file to OnDelListener. Download adds a task unless either manager lookup by that
 * name finds one. del removes a row later on the UI thread, and a row's expanded state is read
 * from FileBean.isopen, which this adapter does not change.
 */
package com.fennovel.app.remote.sd.http;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.utils.Constant;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HttpPhotoAndVideoAdapter extends BaseViewHolderAdapter<FileBean, HttpPhotoAndVideoAdapter.ViewHolder> {
    private HttpDeviceWifiManager httpDeviceWifiManager;

    private OnDelListener onDelListener;

    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    public HttpPhotoAndVideoAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
        // The manager singleton is fetched once and used by every row's click handlers.
        httpDeviceWifiManager = HttpDeviceWifiManager.getIntance();
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.file_sync_list_group_item, null);
    }

    static class ViewHolder {
        @ViewInject(R.id.file_icon)
        public ImageView file_icon;
        @ViewInject(R.id.file_name)
        public TextView file_name;
        @ViewInject(R.id.file_creation)
        public TextView file_creation;
        @ViewInject(R.id.file_state)
        public ImageView file_state;
        @ViewInject(R.id.opration_layout)
        public View opration_layout;
        @ViewInject(R.id.file_sync_download_btn)
        public TextView file_sync_download_btn;
        @ViewInject(R.id.file_sync_preview_btn)
        public TextView file_sync_preview_btn;
        @ViewInject(R.id.file_sync_del_btn)
        public TextView file_sync_del_btn;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View pView, int pPosition) {
        ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, pView);
        return holder;
    }

    /**
     * The removal, the toast and the redraw run on the UI thread (at once when called there), so
     * this may be called from a background callback.
     */
    public void del(FileBean fileBean) {
        JMThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the first entry equal to fileBean; the toast and redraw follow whether
                // or not one was found.
                mDatas.remove(fileBean);
                ToastUtil.showToast(mCtx, mLanguageUtil.getString("ftp_delete_success"));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindDataToView(ViewHolder pHolder, final FileBean pFileBean, int position) {
        filterFile(pFileBean, pHolder);
        pHolder.file_name.setText(pFileBean.fileName);
        pHolder.file_creation.setText(pFileBean.crateTime);
        pHolder.file_sync_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels a waiting task for this file name before the listener handles the
                // delete; the listener gets null when no such task was found.
                DownloadManager.DownloadListenerImpl queuedDownload = httpDeviceWifiManager.getWaitDownloadListenerImpl(pFileBean.fileName, null);
                if (queuedDownload != null) {
                    queuedDownload.myTask.cancelDown();
                }
                if (onDelListener != null)
                    onDelListener.onDel(pFileBean, queuedDownload);
            }
        });
        pHolder.file_sync_download_btn.setText(mLanguageUtil.getString("public_download"));
        pHolder.file_sync_preview_btn.setText(mLanguageUtil.getString("medium_preview"));
        // The preview button is hidden on every row.
        pHolder.file_sync_preview_btn.setVisibility(View.GONE);
        pHolder.file_sync_del_btn.setText(mLanguageUtil.getString("common_delete"));
        pHolder.file_sync_download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.DownloadListenerImpl queuedDownload = httpDeviceWifiManager.getWaitDownloadListenerImpl(pFileBean.fileName, null);
                DownloadManager.DownloadListenerImpl finishedDownload = httpDeviceWifiManager.getDownloadListenerImpl(pFileBean.fileName, null);
                // Both manager lookups go by file name, so a file whose name the manager already
                // knows is not queued again; otherwise addTask queues it and a toast confirms.
                if (queuedDownload != null || finishedDownload != null) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("medium_syn_task_existed"));
                    return;
                } else {
                    httpDeviceWifiManager.addTask(pFileBean);
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("has_added_to_transmit"));
                }
            }
        });
    }

    private void filterFile(FileBean fileBean, ViewHolder pHolder) {
        // An expanded row shows the action layout and the open arrow; a collapsed row hides them.
        if (fileBean.isopen) {
            pHolder.opration_layout.setVisibility(View.VISIBLE);
            pHolder.file_state.setImageResource(R.drawable.file_expand_open);
        } else {
            pHolder.opration_layout.setVisibility(View.GONE);
            pHolder.file_state.setImageResource(R.drawable.file_expand_close);
        }
        // 设置图标
        if (fileBean.fileName.endsWith(".png") || fileBean.fileName.endsWith(".PNG")
                || fileBean.fileName.endsWith(".jpg") || fileBean.fileName.endsWith(".JPG")) {
            // Only names ending in .png, .PNG, .jpg or .JPG load a thumbnail, built as
            // Constant.DASH_CAMERA_HOST plus absPath. Mixed-case endings such as .Jpg get the file
            // icon, and .mp3 gets the video icon.
            Glide.with(mCtx).load(Constant.DASH_CAMERA_HOST + fileBean.absPath)
                    .placeholder(R.drawable.default_photo_icon)
                    .into(pHolder.file_icon);
        } else if (fileBean.fileName.endsWith(".3gp") || fileBean.fileName.endsWith(".mp4")
                || fileBean.fileName.endsWith(".mp3") || fileBean.fileName.endsWith(".avi")) {
            pHolder.file_icon.setImageResource(R.drawable.default_video_icon);
        } else {
            pHolder.file_icon.setImageResource(R.drawable.default_file_icon);
        }
        if (fileBean.isopen) {
            pHolder.opration_layout.setVisibility(View.VISIBLE);
            pHolder.file_state.setImageResource(R.drawable.file_expand_open);
        } else {
            pHolder.opration_layout.setVisibility(View.GONE);
            pHolder.file_state.setImageResource(R.drawable.file_expand_close);
        }
    }

    /**
     * onDel gets the file together with the waiting task that was cancelled for it, or null.
     */
    public interface OnDelListener {
        void onDel(FileBean pFileBean, DownloadManager.DownloadListenerImpl downloadListenerImpl);

        void onNotData();
    }
}
