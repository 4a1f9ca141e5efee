package com.fennovel.app.entitys;

import com.fennovel.app.modules.misc.download.DownloadManager;

/**
 * A row of the transfer list: its download, whether the row's delete button shows, and whether
 * the list's all button pauses all (true) or starts all.
 */
public class DownloadItem {
    public DownloadManager.DownloadListenerImpl mDownloadListenerImpl;
    /**
     * Both flags are false until set.
     */
    public boolean isShowDele;
    public boolean isAllPause;
}
