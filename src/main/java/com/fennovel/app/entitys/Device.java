package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One tracker of the user. status: 0 offline, 1 static, 2 moving, 3 not activated, 4 idling.
 */
public class Device implements Serializable {
    public String imei;
    public String deviceName;
    public String status;
}
