package com.fennovel.app.entitys;

/**
 * A notice of the service, shown between startDate and endDate (UTC), once per versionStr.
 */
public class NotifyInfo {
    /**
     * The key for showing a notice once: a new versionStr shows it again.
     */
    public String versionStr;
    public String startDate;
    public String endDate;
    public String title;
    public String content;

    public String getVersionStr() {
        return versionStr;
    }
}
