/*
 * Holds a device's detail as raw strings and turns the coded ones into booleans, ints and display
 * text. Most flag getters treat an empty field as false and compare the parsed integer with 1, so
 * a non-integer string throws NumberFormatException. The model checks pass mcType to DeviceUtils.
 * getSpeed builds the speed label from status, speedType and the converted speed through
 * LanguageUtil and UnitUtils.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;

public class DeviceDetail {
    /**
     * 运动轨迹速度
     */

    public String speed = "";
    /**
     * 里程
     */
    public String distance;
    /**
     * 转化单位之后的距离
     */
    public String distanceTransferOfUnit;
    public String status;
    public String deviceName;
    public String temperature;
    public String surplusTime;
    public String imei;
    public String humidity;
    public String idling;
    public String acc;
    /**
     * ACC 状态
     */
    public String accFlag;

    /**
     * 电压
     */
    public String voltage;
    /**
     * 【内置电池默认0.00，外置电池读取最新值】
     */
    public String trackerOil;
    /**
     * 是否连接F4Jcam
     */
    public String hasFJc400sFlag;
    /**
     * 0:没有 1：有
     */
    public String hasCamera;
    /**
     * 怠速时间
     */
    public String idelTiem;
    public String gpsTime;
    /**
     * 设备心跳时间
     */
    public String hbTime;
    /**
     * 现在速度
     */
    public String gpsSpeedTransferOfUnit = "";
    public String gPSSignal;
    public String showTemperature;
    public String showHumidity;
    public String showSetting;
    public String recordFlag;
    public String videoType;
    /**
     * 卫星数
     */
    public String gpsNum;
    /**
     * jm_iccid--设备编号
     */
    public String jmIccid;

    /**
     * 是否设置判断休息时间模式:1:设置；0:不设置
     */
    public String isSetTime = "";

    public String tripFlag = "";
    public String dmsFlag;//1:设置了dms,0:未设置
    public String consoleFlag;

    /**
     * 速度类型特殊，转换一层，（默认当空时会变成数字类型，所以设置默认值为：3）
     */
    public String speedType = "3";
    /**
     * 分割如何读取数据
     */
    public String posType = "";


    /**
     * 摄像头故障 0：正常，1：故障
     */
    public String cameraFault;
    /**
     * 存储故障 0：正常，1：故障
     */
    public String storageFaultStr;

    /**
     * 设备是否连接温湿度传感器 0：否，1：是
     */
    public String showHumitureSensor;

    public String activationFlag = "0";
    public String expireFlag = "0";
    public String electQuantity = "";

    public String obdFlag;
    /**
     * 批量发指令  0：可以，1：不可以
     */
    public String isBatchSendIns;


    public String temperatureUnit;
    public String mcType = "";

    public boolean isF1Device() {
        return getVideoTypeInt() == 5;//为5 是F1 否则为F
    }

    public int getVideoTypeInt() {
        // Returns -1 when videoType is empty, so isF1Device is false for a device with no video
        // type; "5" gives 5 and true.
        return TextUtils.isEmpty(videoType) ? -1 : Integer.parseInt(videoType);
    }

    public boolean getIsBatchSendIns() {
        return !TextUtils.isEmpty(isBatchSendIns) && Integer.parseInt(isBatchSendIns) == 1;
    }

    public boolean isCameraFault() {
        return !TextUtils.isEmpty(cameraFault) && Integer.parseInt(cameraFault) == 1;
    }

    //JC261
    public boolean isJC261Device() {
        return DeviceUtils.isJC261Device(mcType);
    }

    //JC261p
    public boolean isJC261pDevice() {
        return DeviceUtils.isJC261pDevice(mcType);
    }

    public boolean isStorageFault() {
        return !TextUtils.isEmpty(storageFaultStr) && Integer.parseInt(storageFaultStr) == 1;
    }

    public boolean isNewTemperatureAndHumidity() {
        return !TextUtils.isEmpty(showHumitureSensor) && Integer.parseInt(showHumitureSensor) == 1;
    }

    public boolean isShowTemperature() {
        // When the newer humiture sensor flag is set, the older showTemperature flag is ignored
        // and this returns false; isShowHumidity follows the same rule.
        if (isNewTemperatureAndHumidity()) {
            return false;
        }
        return !TextUtils.isEmpty(showTemperature) && Integer.parseInt(showTemperature) == 1;
    }

    public boolean isShowHumidity() {
        if (isNewTemperatureAndHumidity()) {
            return false;
        }
        return !TextUtils.isEmpty(showHumidity) && Integer.parseInt(showHumidity) == 1;
    }

    //指令 jm_iccid
    public boolean isJmIccid() {
        return !TextUtils.isEmpty(jmIccid);
    }

    public boolean isObdFlag() {
        return !TextUtils.isEmpty(obdFlag) && Integer.parseInt(obdFlag) == 1;
    }

    /**
     * Requires status to be non-null, since equalsIgnoreCase is called on it. Status "2" with
     * speedType "1", "2" or "3" gives the normal, faster or none label, and any other non-zero
     * speedType leaves the empty string.
     */
    public String getSpeed() {
        String string = "";
        if (status.equalsIgnoreCase("2")) {
            if (!speedType.equals("0")) {//普通的 3 种方式
                switch (speedType) {
                    case "1"://普通
                        string = LanguageUtil.getInstance().getString("common_normal");
                        break;
                    case "2"://走的快
                        string = LanguageUtil.getInstance().getString("common_faster");
                        break;
                    case "3"://停止
                        string = LanguageUtil.getInstance().getString("common_no");
                        break;
                }
            } else {
                // The check reads speed but the text comes from gpsSpeedTransferOfUnit: speed "35"
                // shows getUnitHour(gpsSpeedTransferOfUnit), while an empty or negative speed goes
                // to the else branch. A non-numeric speed throws.
                if (!speed.isEmpty() && Double.parseDouble(speed) >= 0) {
                    string = UnitUtils.getUnitHour(gpsSpeedTransferOfUnit);
                } else {
                    // In this branch speedType is always "0", so this yields the zero-speed text
                    // from getUnitHour("0").
                    string = !speedType.equals("0") ? LanguageUtil.getInstance().getString("common_no") : UnitUtils.getUnitHour("0");
                }
            }
        } else {
            if (status.equalsIgnoreCase("1")) {

                // Status "1" and any other status give the same result: speedType "0" shows zero
                // speed in units, and any other speedType shows the common_no text.
                string = speedType.equals("0") ? UnitUtils.getUnitHour("0") : LanguageUtil.getInstance().getString("common_no");

            } else {
                string = !speedType.equals("0") ? LanguageUtil.getInstance().getString("common_no") : UnitUtils.getUnitHour("0");
            }
        }
        return string;
    }
}
