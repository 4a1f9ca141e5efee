/*
 * Holds one alarm record as public string fields and is Serializable, so it can be passed whole.
 * getLng, getLat and isObdFlag turn the raw strings into numbers, and an empty value reads as 0 or
 * false.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class AlarmInfo implements Serializable {

    public String alarmType;

    public String id;

    public String devName;

    public String pushTime;

    public String addr;

    public String faultDetail;

    public String alertTime;

    public String lng;

    public String lat;

    public String status;

    public String faultCode;

    public boolean isSelect;
    public String obdFlag;
    public String typeName;
    public String statusName = "";
    public String imei = "";

    public String mcType;

    public String createTime;

    /**
     * 经度
     *
     * @return
     */
    public float getLng() {
        return (TextUtils.isEmpty(lng)) ? 0.0f : Float.parseFloat(lng);
    }

    /**
     * 纬度
     *
     * @return
     */
    public float getLat() {
        return (TextUtils.isEmpty(lat)) ? 0.0f : Float.parseFloat(lat);
    }

    public boolean isObdFlag() {
        // A non-empty value that is not an integer throws NumberFormatException instead of
        // returning false.
        return !TextUtils.isEmpty(obdFlag) && Integer.parseInt(obdFlag) == 1;
    }
}
