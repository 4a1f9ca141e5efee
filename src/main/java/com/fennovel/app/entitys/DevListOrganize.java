package com.fennovel.app.entitys;

import java.util.List;

/**
 * One organisation of the device list; deviceInfoList is only sent for the first one.
 */
public class DevListOrganize {
    public String id;
    /**
     * Text, not a number as in DevListData.
     */
    public String total;
    public String organizeName;
    /**
     * Null for every organisation but the first.
     */
    public List<Device> deviceInfoList;
}
