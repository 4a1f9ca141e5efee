/*
 * Keeps a single app-wide queue that downloads files from the device over HTTP one at a time, and
 * a list of finished downloads loaded from and saved to the shared database. addTask appends a
 * waiting record (state 2) whose MyTask points at DASH_CAMERA_HOST plus the file's path, then
 * calls download. download starts the first waiting record unless isDown says one is already
 * running. The transfer callbacks set the record to 5 and move it to mDownloadData, or set it to 3
 * on error; either way they clear isDown and call download again, so the queue drains itself.
 * pause, play and delTask change record states and restart that chain, and one
 * OnFileDownloadListener receives progress and errors.
 */
package com.fennovel.app.remote.sd.http;

import android.util.Log;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MyDownLoadListener;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.MyTask;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.modules.misc.download.DownloadManager.DownloadListenerImpl;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 外置wifi的下载管理（多文件下载管理）
 * 状态：1 下载中，2 等待，3 暂停，5 已完成
 */

public class HttpDeviceWifiManager {
    /**
     * Taken from DownloadManager in the constructor, which runs when INSTANCE is initialised at
     * class load.
     */
    public static DbUtils db;
    /**
     * Created eagerly, so the finished list is read once, for whichever user and
     * MediaCenterActivity.mImei are current at that moment. Nothing shown reloads it later.
     */
    private static HttpDeviceWifiManager INSTANCE = new HttpDeviceWifiManager();
    private List<DownloadListenerImpl> mDownloadData;// 本地数据库所有已下载任务
    /**
     * Keeps at most one transfer running. It is set in download and cleared on completion, on
     * error, on pause or delete of the running record, in allPause and in onDestroy.
     */
    private boolean isDown; //正在下载
    private FileBean lastDelFileBean; // 当次删除的图片
    /**
     * Guards waitDownList in addTask and delTask. download itself synchronizes on the manager
     * instance instead.
     */
    private Object mLock = new Object();
    private OnFileDownloadListener onFileDownloadListener;
    private ArrayList<DownloadListenerImpl> waitDownList = new ArrayList<>(); // 待下载列表

    public static HttpDeviceWifiManager getIntance() {
        return INSTANCE;
    }

    private HttpDeviceWifiManager() {
        db = DownloadManager.getIntance().db;
        getDownloadData();
    }

    /**
     * Empties the queue and clears the running flag. It does not call cancelDown on any MyTask,
     * and finished records in mDownloadData are kept.
     */
    public void onDestroy(){
        isDown = false;
        waitDownList.clear();
    }

    private void getDownloadData() {
        try {
            // Selects HTTP-type records (mDownloadType 1) for the logged-in user, or user id "1"
            // when none is logged in, and for the current device IMEI.
            mDownloadData = db.findAll(Selector.from(DownloadListenerImpl.class).where("mDownloadType", "=", 1)
                    .and(WhereBuilder.b("mUserId", "=", GlobalData.getUser() == null ? "1" : GlobalData.getUser().id))
                    .and(WhereBuilder.b("mImei", "=", MediaCenterActivity.mImei)));
            // A null result becomes an empty list. If findAll throws, mDownloadData stays null.
            if (mDownloadData == null) {
                mDownloadData = new ArrayList<>();
            } else {
                List<DownloadListenerImpl> listenerList = new ArrayList<>();
                for (DownloadListenerImpl listener : mDownloadData) {
                    // Records whose saved file is gone or isn't a regular file are deleted from
                    // the database. They are collected and removed from the list after the loop,
                    // because removing inside the for-each would throw
                    // ConcurrentModificationException.
                    if (!new File(listener.mFileSavePath).isFile() || !FileUtil.isExist(listener.mFileSavePath)) {
                        listenerList.add(listener);
                        db.delete(listener);
                    }
                }
                if(listenerList.size() > 0){ // 剔除已删除图片
                    mDownloadData.removeAll(listenerList);
                }
            }

        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see records added as downloads finish.
     */
    public List<DownloadListenerImpl> getDownloadInfoList() {
        return mDownloadData;
    }

    public List<DownloadListenerImpl> getWaitDownloadInfoList() {
        return waitDownList;
    }

    public void setOnFileDownloadListener(OnFileDownloadListener listener) {
        this.onFileDownloadListener = listener;
    }

    /**
     * 添加下载任务
     */
    public void addTask(FileBean fileBean) {
        try {
            DownloadManager.DownloadListenerImpl listenerImpl = new DownloadManager.DownloadListenerImpl();
            listenerImpl.mUserId = GlobalData.getUser() == null ? "1" : GlobalData.getUser().id;
            listenerImpl.mImei = MediaCenterActivity.mImei;
            listenerImpl.mUrl = "";
            // The save path uses only the file name under C.FTP_DIR, so two files with the same
            // name share one path. delTask and the lookup methods also match records by name.
            listenerImpl.mFileSavePath = FileUtil.getExternalAppFilesPath() + C.FTP_DIR + fileBean.fileName;
            listenerImpl.mFileName = fileBean.fileName;
            listenerImpl.mFileLength = fileBean.fileSize;
            listenerImpl.mDown = null;//下载管理
            listenerImpl.myTask = new MyTask(Constant.DASH_CAMERA_HOST + fileBean.absPath, new File(FileUtil.getExternalAppFilesPath() + C.FTP_DIR), fileBean.fileName);
            // Waiting state. download picks the record up at once if nothing is running, otherwise
            // later in list order.
            listenerImpl.mState = 2;
            listenerImpl.mDownloadType = 1;
            // Appending and starting happen under mLock, and download then also locks the manager
            // instance.
            synchronized (mLock) {
                waitDownList.add(listenerImpl);
                download();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the transfer only when this record is the running one. Any record ends in state 3,
     * and the following download call hands the freed slot to the next waiting record. Always
     * returns true.
     */
    public boolean pause(DownloadManager.DownloadListenerImpl info) {
        if (info.mState.intValue() == 1) {
            info.myTask.cancelDown();
            isDown = false;
        }
        info.mState = 3;
        download();
        return true;
    }

    /**
     * Makes the record eligible again. It runs now only if nothing else is running, because
     * download always picks the first state-2 record in list order.
     */
    public boolean play(DownloadManager.DownloadListenerImpl info) {
        info.mState = 2;
        download();
        return true;
    }

    /**
     * Returns the wait-list record in state 1, or null when none is running.
     */
    public DownloadManager.DownloadListenerImpl getSelDownloadImpl(){
        DownloadManager.DownloadListenerImpl listenerImpl = null;
        for (int i = 0; i < waitDownList.size(); i++) {
            listenerImpl = waitDownList.get(i);
            if (listenerImpl.mState.intValue() == 1) {
                return listenerImpl;
            }
        }
        return null;
    }

    /**
     * Cancels the running transfer and frees the slot. This method does not change that record's
     * state and does not call download.
     */
    public void allPause(){

        DownloadListenerImpl listenerImpl = getSelDownloadImpl();
        if(listenerImpl != null){
            listenerImpl.myTask.cancelDown();
        }
        isDown = false;
    }

    /**
     * 删除下载
     */
    public boolean delTask(DownloadListenerImpl listenerImpl) {
        synchronized (mLock) {
            // Finished records are matched by name in mDownloadData, and the file and its database
            // row are removed together. Returns false if no finished record has that name.
            if (listenerImpl.mState.intValue() == 5) {
                for (int i = 0; i < mDownloadData.size(); i++) {
                    if (mDownloadData.get(i).mFileName.equals(listenerImpl.mFileName)) {
                        mDownloadData.remove(i);
                        FileUtil.deleteFile(new File(listenerImpl.mFileSavePath));
                        try {
                            db.delete(listenerImpl);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                return false;
            } else {

                // A running record is cancelled and the slot freed before the record is removed.
                if(listenerImpl.mState.intValue()== 1) {
                    listenerImpl.myTask.cancelDown();
                    isDown = false;
                }

                boolean isFind = false;
                // Removes only the first wait-list record with this name, and deletes whatever
                // file exists at its save path.
                for (int i = 0; i < waitDownList.size(); i++) {
                    if (waitDownList.get(i).mFileName.equals(listenerImpl.mFileName)) {
                        waitDownList.remove(i);
                        FileUtil.deleteFile(new File(listenerImpl.mFileSavePath));
                        isFind = true;
                        break;
                    }
                }

                // When the deleted record was the running one, the next waiting record starts one
                // second later on the UI thread, after mLock is released.
                if(listenerImpl.mState.intValue()== 1) {
                    JMThread.runOnUiThreadDelayed(this::download, 1000);
                }

                return isFind;
            }
        }
    }

    /**
     * Returns without starting anything if a transfer is running, the list is empty, or no record
     * is in state 2. Otherwise it starts the first state-2 record.
     */
    public synchronized void download() {

        if (isDown) { // 如果正在下载
            return;
        }

        /*
         *下载等待列表
         */
        final DownloadListenerImpl listenerImpl;
        if (waitDownList.size() > 0) {
            DownloadListenerImpl info = null;
            for (int i = 0; i < waitDownList.size(); i++) {
                info = waitDownList.get(i);
                if (info.mState.intValue() == 2) {
                    break;
                }
                info = null;
            }
            if (info == null) {
                return;
            } else {
                listenerImpl = info;
            }
        } else {
            return;
        }

        // The record is marked running and isDown is set before enqueueing, so a call to download
        // from elsewhere meanwhile returns early.
        listenerImpl.mState = 1;
        isDown = true;

        String fileName = listenerImpl.mFileName;

        listenerImpl.myTask.enqueue(new MyDownLoadListener() {
            @Override
            public void progress(DownloadTask task, float progress, long sofar) {
                Log.e("MyDownLoadListener", "progress : " + progress);
                // Re-reads the record by file name from the wait list. The reported progress is
                // truncated to a whole number, for example 45.8 becomes 45.
                DownloadManager.DownloadListenerImpl listenerImpl = getWaitDownloadListenerImpl(fileName, null);
                if (isDown) {
                    listenerImpl.mState = 1;
                }

                if (onFileDownloadListener != null)
                    onFileDownloadListener.onFileDown(listenerImpl, (int) progress, sofar);
            }

            @Override
            public void error() {
                // The failed item is paused and the next waiting one starts.
                listenerImpl.mState = 3;
                isDown = false;
                download();
                if (onFileDownloadListener != null) onFileDownloadListener.onError(null);
            }

            @Override
            public void completed(DownloadTask task) {
                // Looks the record up by name again, saves it on the UI thread, and moves it from
                // the wait list to the finished list. It then reports 100 with the full length and
                // starts the next waiting record.
                DownloadManager.DownloadListenerImpl listenerImpl = getWaitDownloadListenerImpl(fileName, null);
                listenerImpl.mState = 5;
                listenerImpl.mDoneTime = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Progress is set to the full file length so the finished record reads as
                // complete.
                listenerImpl.mProgress = listenerImpl.mFileLength;
                JMThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            db.saveBindingId(listenerImpl);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
                mDownloadData.add(listenerImpl);
                waitDownList.remove(listenerImpl);
                isDown = false;

                if (onFileDownloadListener != null)
                    onFileDownloadListener.onFileDown(listenerImpl, 100, listenerImpl.mFileLength);

                download();
            }
        });
    }

    public FileBean getDelFileBean() {
        return lastDelFileBean;
    }

    /**
     * 根据文件名称，从下载列表，查找DownloadListenerImpl
     */
    public DownloadManager.DownloadListenerImpl getWaitDownloadListenerImpl(String fileName, DownloadManager.DownloadListenerImpl fallback) {

        // The first record whose name matches wins. fallback is returned when nothing matches, and
        // the callers in this class pass null.
        for (DownloadManager.DownloadListenerImpl info : waitDownList) {
            if (info.mFileName.equals(fileName)) {
                return info;
            }
        }
        return fallback;
    }

    public DownloadManager.DownloadListenerImpl getDownloadListenerImpl(String fileName, DownloadManager.DownloadListenerImpl fallback) {

        // Same name lookup as above, but over finished records.
        for (DownloadManager.DownloadListenerImpl info : mDownloadData){
            if (info.mFileName.equals(fileName)) {
                return info;
            }
        }
        return fallback;
    }

    /**
     * Completion arrives as a final onFileDown call with 100 and the full length. The error path
     * calls onError with null.
     */
    public interface OnFileDownloadListener {
        void onFileDown(DownloadListenerImpl downloadImpl, int progress, long soFarBytes);

        void onError(DownloadListenerImpl downloadImpl);
    }
}
