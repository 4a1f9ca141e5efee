package com.fennovel.app.modules.misc.download;

import com.fennovel.app.MainApplication;
import com.fennovel.app.common.MyTask;
import com.fennovel.app.remote.sd.http.HttpDeviceWifiManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * Keeper of the app's downloads database (xUtils DbUtils), where finished downloads are kept as
 * DownloadListenerImpl rows.
 */
public class DownloadManager {

    private static DownloadManager instance;

    public DbUtils db;

    private DownloadManager() {
        // The file "download.db" is opened once, on the application context, and kept by the
        // singleton.
        db = DbUtils.create(MainApplication.getInstance(), "download.db");
    }

    /**
     * synchronized, so two threads racing here still open the database only once.
     */
    public static synchronized DownloadManager getIntance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Pauses every download not done yet (state 3), as when the phone leaves Wi-Fi: the dash camera's
     * waiting ones, then the one under way, whose transfer stops. The database only holds finished
     * downloads, so nothing is written; DbException (a database failure) is what its callers catch.
     */
    public void pauseAll() throws DbException {
        HttpDeviceWifiManager cameraDownloads = HttpDeviceWifiManager.getIntance();
        for (DownloadListenerImpl download : cameraDownloads.getWaitDownloadInfoList()) {
            // Waiting (2) becomes paused (3) by a plain field write, before the one under way is
            // paused.
            if (download.mState == 2) {
                download.mState = 3;
            }
        }
        for (DownloadListenerImpl download : cameraDownloads.getWaitDownloadInfoList()) {
            // Only state 1 is handed to pause; paused (3) and done (5) are left as they are.
            if (download.mState == 1) {
                cameraDownloads.pause(download);
            }
        }
    }

    /**
     * One download: whose it is (user, device), where from and to, its length, progress and state
     * (2 waiting, 1 downloading, 3 paused, 5 done) and its kind (1: from the dash camera over its
     * Wi-Fi). The task and mDown live only in memory.
     */
    public static class DownloadListenerImpl {
        public int id;
        public String mUserId;
        public String mImei;
        public String mUrl;
        public String mFileSavePath;
        public String mFileName;
        public String mDoneTime;
        public long mFileLength;
        public long mProgress;
        /**
         * An Integer: the comparisons in pauseAll unbox it, so a null state throws
         * NullPointerException.
         */
        public Integer mState;
        public int mDownloadType;
        public MyTask myTask;
        public Object mDown;
    }
}
