package com.fennovel.app.remote.sd.http;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.remote.DownloadListAdapter;
import com.fennovel.app.remote.PhotoBrowse;
import com.fennovel.app.remote.VideoPlayer;
import com.fennovel.app.views.DownloadProgressView;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HttpDownWifiListAdapter extends BaseViewHolderAdapter<DownloadItem,
        HttpDownWifiListAdapter.ViewHolder> implements HttpDeviceWifiManager.OnFileDownloadListener {

    /**
     * Gets onDel when a delete empties the list and onError when a task reports an error; when
     * null, both calls are skipped.
     */
    private OnDelAllListener onDelAllListener;

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Inflated with a null parent, so no parent is used to build the root's layout params.
        return inflater.inflate(R.layout.download_item, null);
    }

    public HttpDownWifiListAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
    }

    public void setOnDelAllListener(OnDelAllListener onDelAllListener) {
        this.onDelAllListener = onDelAllListener;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View pView, int pPosition) {
        ViewHolder holder = new ViewHolder();
        // Fills the @ViewInject fields and wires the @OnClick methods of the holder to the
        // inflated row.
        ViewUtils.inject(holder, pView);
        return holder;
    }

    public List<DownloadItem> initData() {
        // Copying the running list means adding the waiting list does not change the manager's own
        // list; running tasks come first in the result.
        List<DownloadManager.DownloadListenerImpl> list = new ArrayList<>(HttpDeviceWifiManager.getIntance().getDownloadInfoList());
        list.addAll(HttpDeviceWifiManager.getIntance().getWaitDownloadInfoList());
        List<DownloadItem> downloadItemList = new ArrayList<>();
        int pausedCount = 0;
        for (DownloadManager.DownloadListenerImpl download : list) {
            // Drops tasks of other users; with no logged-in user the id "1" is compared instead.
            if (!download.mUserId.equals(GlobalData.getUser() == null ? "1" : GlobalData.getUser().id)) {
                continue;
            }
            if (download.mDownloadType != 1) {
                continue;
            }
            if (!download.mUrl.startsWith("http://")) {
                if(!download.mFileSavePath.startsWith(FileUtil.getExternalAppFilesPath() + C.FTP_DIR)){
                    continue;
                }
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.mDownloadListenerImpl = download;
                if (download.mState == 3) {
                    ++pausedCount;
                }
                downloadItemList.add(downloadItem);
            }
        }
        // isAllPause is true on every item when at least one kept task is not in state 3: four
        // items with one in state 3 give true, two items both in state 3 give false. An empty list
        // skips the loop.
        for (int i = 0; i < downloadItemList.size(); i++) {
            downloadItemList.get(i).isAllPause = pausedCount != downloadItemList.size();
        }
        return downloadItemList;
    }

    /**
     * Sorts in place by ascending mState and returns the same list. State 5 rows follow states 0
     * to 4, and Collections.sort is stable, so rows with equal states keep their order.
     */
    public List<DownloadItem> sort(List<DownloadItem> list) {
        Collections.sort(list, new SortComparator());
        return list;
    }

    public static class SortComparator implements Comparator<DownloadItem> {
        @Override
        public int compare(DownloadItem item1, DownloadItem item2) {
            return item1.mDownloadListenerImpl.mState.compareTo(item2.mDownloadListenerImpl.mState);
        }
    }

    @Override
    public void bindDataToView(ViewHolder pHolder, final DownloadItem item, final int position) {
        final DownloadManager.DownloadListenerImpl download = item.mDownloadListenerImpl;
        pHolder.update(item);

        pHolder.mDelet.setText(mLanguageUtil.getString("common_delete"));
        if (item.isAllPause) {
            pHolder.mAll.setText(mLanguageUtil.getString("medium_pause_all"));
        } else {
            pHolder.mAll.setText(mLanguageUtil.getString("remote_video_start_download"));
        }
        // Picks the header type. It is 1 over the first row when that row is not in state 5, and 2
        // over the first state 5 row, whether that is row 0 or a row after a non-5 row. Every
        // other row gets -1, which hides the hint and the all button. On a list sorted by state,
        // states [2,3,5,5] give types 1, -1, 2, -1.
        int type = -1;
        if (position == 0) {
            if (download.mState != 5) {
                type = 1;
                pHolder.setType(type);
            } else {
                type = 2;
                pHolder.setType(type);
            }
        } else {
            if (download.mState == 5
                    && getList().get(position - 1).mDownloadListenerImpl.mState != 5) {
                type = 2;
                pHolder.setType(type);
            } else {
                pHolder.setType(type);
            }
        }
        // Runs after update, so it replaces the icon that refresh chose. A .jpg row that is not in
        // state 5 ends up with the file icon here.
        showListIamage(download.mFileSavePath, pHolder.mImg, download.mState);
    }

    /**
     * Matches with contains rather than endsWith, so ".mp4" anywhere in the path counts as video.
     * Only state 5 rows load the saved file through Glide; the others get a fixed icon.
     */
    private void showListIamage(String path, ImageView pImg_icon, int state) {
        if (path.contains(".3gp") || path.contains(".mp4") || path.contains(".avi")) {
            if (state == 5) {
                Glide.with(mCtx).load(path).placeholder(R.drawable.default_video_icon).into(pImg_icon);
            } else {
                pImg_icon.setImageResource(R.drawable.default_video_icon);
            }
        } else {
            if (state == 5) {
                Glide.with(mCtx).load(path).placeholder(R.drawable.default_file_icon).into(pImg_icon);
            } else {
                pImg_icon.setImageResource(R.drawable.default_file_icon);
            }
        }
    }

    /**
     * An inner class, so it reaches the adapter's mDatas, mCtx, mLanguageUtil and
     * notifyDataSetChanged.
     */
    class ViewHolder {
        public DownloadItem mDownloadItem;
        @ViewInject(R.id.delet)
        Button mDelet;
        @ViewInject(R.id.download_label)
        TextView mLabel;
        @ViewInject(R.id.progress_btn)
        DownloadProgressView mProgressBar;
        @ViewInject(R.id.img)
        ImageView mImg;
        @ViewInject(R.id.download_state)
        TextView mState;
        @ViewInject(R.id.up_down_btn)
        CheckBox mUpdownBtn;
        @ViewInject(R.id.all)
        Button mAll;
        @ViewInject(R.id.hint)
        TextView mHint;
        /**
         * Time of the last handled all-button press, used for a 1000 ms guard.
         */
        private long allStopTime;

        /**
         * Type 3 only changes the all button's text and leaves visibility as it was. Any unknown
         * type, such as -1, hides both the hint and the button.
         */
        public void setType(int type) {
            switch (type) {
                case 1:
                    mHint.setText(mLanguageUtil.getString("medium_downloading"));
                    mHint.setVisibility(View.VISIBLE);
                    mAll.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mHint.setText(mLanguageUtil.getString("medium_download_complete"));
                    mHint.setVisibility(View.VISIBLE);
                    mAll.setVisibility(View.GONE);
                    break;
                case 3:
                    mAll.setText(mLanguageUtil.getString("remote_video_start_download"));
                    break;
                default:
                    mHint.setVisibility(View.GONE);
                    mAll.setVisibility(View.GONE);
                    break;
            }
        }

        public DownloadManager.DownloadListenerImpl downloadInfo;
        /**
         * Time of the last handled progress-button press; the pause and resume branches share it.
         */
        private long stopTime;

        //点击进度按钮：暂停或继续下载
        @OnClick(R.id.progress_btn)
        public void stop(View view) {
            // States 0 to 2 pause and states 3 and 4 resume; any other state, such as 5, does
            // nothing. Both branches ignore a click within 1000 ms of the last handled one.
            switch (downloadInfo.mState) {
                case 0:
                case 1:
                case 2:
                    if (System.currentTimeMillis() - stopTime < 1000)
                        return;
                    stopTime = System.currentTimeMillis();
                    HttpDeviceWifiManager.getIntance().pause(downloadInfo);
                    // Recounts state 3 rows after the pause call, so the all-button label follows
                    // whatever state pause left on the tapped task.
                    int pausedCount = 0;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).mDownloadListenerImpl.mState == 3) {
                            pausedCount++;
                        }
                    }
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).isAllPause = pausedCount != mDatas.size();
                    }
                    notifyDataSetChanged();
                    break;
                case 3:
                case 4:
                    if (System.currentTimeMillis() - stopTime < 1000)
                        return;
                    stopTime = System.currentTimeMillis();
                    HttpDeviceWifiManager.getIntance().play(downloadInfo);
                    notifyDataSetChanged();
                    break;
            }
        }

        @OnClick({R.id.delet, R.id.up_down_btn, R.id.item, R.id.all})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delet:
                    // Set before the delayed removal, so onFileDown skips updates until the
                    // runnable clears it.
                    isRemoveData = true;
                    // Runs 200 ms later on the UI thread. The item leaves mDatas before the
                    // manager deletes the task, and onDel fires only when that leaves the list
                    // empty.
                    JMThread.runOnUiThreadDelayed(() -> {
                        mDatas.remove(mDownloadItem);
                        HttpDeviceWifiManager.getIntance().delTask(downloadInfo);
                        notifyDataSetChanged();
                        if (mDatas.size() == 0) {
                            if (onDelAllListener != null) {
                                onDelAllListener.onDel();
                            }
                        }
                        isRemoveData = false;
                    }, 200);
                    break;
                case R.id.up_down_btn:
                    toggleDeleteButton();
                    break;
                case R.id.item:
                    if (downloadInfo.mState != 5) {
                        toggleDeleteButton();
                    } else {
                        if (downloadInfo.mFileSavePath.endsWith(".3gp")
                                || downloadInfo.mFileSavePath.endsWith(".mp4")
                                || downloadInfo.mFileSavePath.endsWith(".avi")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("path", downloadInfo.mFileSavePath);
                            Intent intent = new Intent(mCtx, VideoPlayer.class);
                            intent.putExtras(bundle);
                            mCtx.startActivity(intent);
                        } else if (downloadInfo.mFileSavePath.endsWith(".jpg") || downloadInfo.mFileSavePath.endsWith(".png")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "file://" + downloadInfo.mFileSavePath);
                            Intent intent = new Intent(mCtx, PhotoBrowse.class);
                            intent.putExtras(bundle);
                            mCtx.startActivity(intent);
                        }
                    }
                    break;
                case R.id.all:
                    // The label on the button decides the action, so the text set from isAllPause
                    // in bindDataToView acts as the toggle state.
                    if (System.currentTimeMillis() - allStopTime < 1000)
                        return;
                    if (mAll.getText().toString().equals(mLanguageUtil.getString("medium_pause_all"))) {
                        // Only the tapped row's flag is flipped; the rebind started by allPause or
                        // allPlay reads it back, so the new label survives.
                        mDownloadItem.isAllPause = false;
                        mAll.setText(mLanguageUtil.getString("remote_video_start_download"));
                        Log.e("test", mLanguageUtil.getString("remote_video_start_download"));
                        allPause();
                    } else {
                        mDownloadItem.isAllPause = true;
                        mAll.setText(mLanguageUtil.getString("medium_pause_all"));
                        allPlay();
                    }
                    allStopTime = System.currentTimeMillis();
                    break;
            }
        }

        /**
         * Keeps the state in mDownloadItem.isShowDele so refresh can restore it when the row is
         * bound again, and keeps the check box in step with the button.
         */
        public void toggleDeleteButton() {
            if (mDelet.getVisibility() == View.VISIBLE) {
                mDelet.setVisibility(View.GONE);
                mDownloadItem.isShowDele = false;
                mUpdownBtn.setChecked(false);
            } else {
                mDelet.setVisibility(View.VISIBLE);
                mDownloadItem.isShowDele = true;
                mUpdownBtn.setChecked(true);
            }
        }

        public void update(DownloadItem downloadItem) {
            mDownloadItem = downloadItem;
            downloadInfo = downloadItem.mDownloadListenerImpl;
            refresh();
        }

        public void refresh() {
            if (mDownloadItem.isShowDele) {
                mDelet.setVisibility(View.VISIBLE);
            } else {
                mDelet.setVisibility(View.GONE);
            }
            mUpdownBtn.setChecked(mDownloadItem.isShowDele);
            mLabel.setText(downloadInfo.mFileName);
            mState.setText(DownloadListAdapter.formateFileSize(downloadInfo.mProgress) + "/" + DownloadListAdapter.formateFileSize(downloadInfo.mFileLength));
            if (downloadInfo.mFileSavePath.contains(".3gp") || downloadInfo.mFileSavePath.contains(".mp4") || downloadInfo.mFileSavePath.contains(".avi")) {
                mImg.setImageResource(R.drawable.default_video_icon);
            } else if (downloadInfo.mFileSavePath.contains(".jpg") || downloadInfo.mFileSavePath.contains(".png")) {
                mImg.setImageResource(R.drawable.default_photo_icon);
            } else {
                mImg.setImageResource(R.drawable.default_file_icon);
            }
            mProgressBar.setState(downloadInfo.mState);

            if (downloadInfo.mState != 5) {
                mProgressBar.setVisibility(View.VISIBLE);
                // Progress is updated only when the length is known. For example, 512000 of
                // 2048000 bytes gives 51200000 / 2048000 = 25. Progress past the length shows 0,
                // and a length of 0 or less leaves the bar's earlier value.
                if (downloadInfo.mFileLength > 0) {
                    if (downloadInfo.mFileLength > 0 && downloadInfo.mProgress <= downloadInfo.mFileLength) {
                        int percent = (int) ((downloadInfo.mProgress * 100) / downloadInfo.mFileLength);
                        mProgressBar.setProgress(percent);
                    } else {
                        mProgressBar.setProgress(0);
                    }
                }
                mUpdownBtn.setVisibility(View.GONE);
                mState.setText(DownloadListAdapter.formateFileSize(downloadInfo.mProgress) + "/" + DownloadListAdapter.formateFileSize(downloadInfo.mFileLength));
            } else {
                // State 5 rows show the expand check box and the done time instead of byte counts.
                mUpdownBtn.setVisibility(View.VISIBLE);
                mState.setText(downloadInfo.mDoneTime);
            }
        }
    }

    /**
     * Time of the last throttled redraw from onFileDown, shared by all tasks.
     */
    private long fileDownTime;
    private boolean isRemoveData;

    @Override
    public void onFileDown(DownloadManager.DownloadListenerImpl pDownloadListenerImpl, int totalReadPercent, long pProgress) {
        // Skips work while a delete is pending or when there are no rows.
        if (isRemoveData || mDatas == null || mDatas.size() == 0) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            DownloadItem downloadItem = mDatas.get(i);
            // Matches by file name, not by object, so every row with the same name gets the
            // progress. mProgress is written on every call, even when no redraw follows.
            if (pDownloadListenerImpl.mFileName.equals(downloadItem.mDownloadListenerImpl.mFileName)) {
                downloadItem.mDownloadListenerImpl.mProgress = pProgress;
                // At 100 percent or more, the state and done time are copied, and the list is
                // re-sorted and redrawn on the UI thread, so the row moves among the state 5 rows.
                // Below 100, the state is copied and a redraw is posted at most once every 2000 ms
                // across all tasks.
                if (totalReadPercent >= 100) {
                    downloadItem.mDownloadListenerImpl.mState = pDownloadListenerImpl.mState;
                    downloadItem.mDownloadListenerImpl.mDoneTime = pDownloadListenerImpl.mDoneTime;
                    JMThread.runOnUiThread(() -> {
                        sort(mDatas);
                        notifyDataSetChanged();
                    });
                } else {
                    if (System.currentTimeMillis() - fileDownTime >= 2000) {
                        downloadItem.mDownloadListenerImpl.mState = pDownloadListenerImpl.mState;
                        fileDownTime = System.currentTimeMillis();
                        JMThread.runOnUiThread(HttpDownWifiListAdapter.this::notifyDataSetChanged);
                    }
                }
            }
        }
    }

    @Override
    public void onError(DownloadManager.DownloadListenerImpl pDownloadListenerImpl) {
        // Any task error pauses all rows before the listener hears of it.
        allPause();
        if (onDelAllListener != null)
            onDelAllListener.onError();
    }

    public interface OnDelAllListener {
        void onDel();

        void onError();
    }

    /**
     * Asks the manager to pause everything, then sets rows in states 0, 1 or 2 to 3 so the list
     * redraws at once; rows in other states keep theirs.
     */
    public void allPause() {
        HttpDeviceWifiManager.getIntance().allPause();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).mDownloadListenerImpl.mState == 2
                    || mDatas.get(i).mDownloadListenerImpl.mState == 0
                    || mDatas.get(i).mDownloadListenerImpl.mState == 1) {
                mDatas.get(i).mDownloadListenerImpl.mState = 3;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every row in state 3 or 4 to state 2, but asks the manager to play only the first such
     * row in list order. When no row matches, only the redraw happens.
     */
    public void allPlay() {
        DownloadItem downloadItem = null;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).mDownloadListenerImpl.mState == 3
                    || mDatas.get(i).mDownloadListenerImpl.mState == 4) {
                mDatas.get(i).mDownloadListenerImpl.mState = 2;
                if (downloadItem == null) {
                    downloadItem = mDatas.get(i);
                }
            }
        }
        notifyDataSetChanged();
        if (downloadItem != null) {
            HttpDeviceWifiManager.getIntance().play(downloadItem.mDownloadListenerImpl);
        }
    }
}
