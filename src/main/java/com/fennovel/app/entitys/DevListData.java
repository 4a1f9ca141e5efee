package com.fennovel.app.entitys;

import java.util.List;

/**
 * The device list's organisations, with the user's device counts by status.
 */
public class DevListData {
    /**
     * Organisation list, followed by device counts by status.
     */
    public List<DevListOrganize> orgList;
    public int onlineNum;
    public int offlineNum;
    public int inActiveNum;
    /**
     * total is a number here, while DevListOrganize.total is text.
     */
    public int total;
}
