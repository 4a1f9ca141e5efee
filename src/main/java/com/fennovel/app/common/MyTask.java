package com.fennovel.app.common;

import com.fennovel.app.MyDownLoadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;

/**
 * One file download (okdownload) from a URL into a folder under a name. It can be enqueued again
 * after it was cancelled; okdownload then goes on from what it already has.
 */
public class MyTask {

    private final DownloadTask task;

    public MyTask(String url, File parentDir, String fileName) {
        // Progress is reported at most once every 500 ms.
        task = new DownloadTask.Builder(url, parentDir)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(500)
                .build();
    }

    /** The listener of the latest enqueue; none once cancelled, so a cancelled call reports nothing. */
    private volatile DownloadListener1 mListening;

    public void enqueue(MyDownLoadListener listener) {
        // A new listener for each enqueue; callbacks of an earlier enqueue see a different
        // listener and stay silent.
        mListening = new DownloadListener1() {
            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                if (mListening != this) {
                    return;
                }
                // 300 of 1,200 bytes gives 25.0; an unknown length of 0 gives 0.
                listener.progress(task, totalLength > 0 ? currentOffset * 100f / totalLength : 0, currentOffset);
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                if (mListening != this) {
                    return;
                }
                // A cancel reports nothing; every other end cause reports an error.
                if (cause == EndCause.COMPLETED) {
                    listener.completed(task);
                } else if (cause != EndCause.CANCELED) {
                    listener.error();
                }
            }
        };
        task.enqueue(mListening);
    }

    public void cancelDown() {
        // Cleared before cancel, so the taskEnd that the cancel brings already finds no listener.
        mListening = null;
        task.cancel();
    }
}
