package com.fennovel.app;

import com.liulishuo.okdownload.DownloadTask;

/**
 * What a MyTask download reports, on the main thread: its progress (percent of the length and
 * the bytes so far), that it failed, or that it is complete. A cancelled download reports nothing.
 */
public interface MyDownLoadListener {

    /**
     * progress runs 0 to 100 and stays 0 while the length is unknown; sofar is in bytes.
     */
    void progress(DownloadTask task, float progress, long sofar);

    void error();

    void completed(DownloadTask task);
}
