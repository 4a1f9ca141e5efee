/*
 * Holds a device's information view: raw string fields from the server, a list of humiture
 * sensors, and the install and driver data. Getters fill in defaults for empty values: an empty
 * type, "0" for threshold and current, and 0 for bad coordinates. Flag getters compare the parsed
 * number with 1, and the sensor hints read only the first sensor. getSpeed uses the integer status
 * with speedType and gpsSpeedTransferOfUnit to build the speed text through LanguageUtil and
 * UnitUtils.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;

import java.util.ArrayList;

public class DeviceInfoDetail {
    public String deviceName;
    public String type;
    public String simStatus = "";
    public String icon = "";
    public String allIcon = "";
    /**
     * Compared as an int in getSpeed: 2 takes the moving branch, while 1 and every other value
     * take the stopped ones.
     */
    public int status = 0;

    public String speed = "";
    /**
     * 现在速度
     */
    public String gpsSpeedTransferOfUnit = "";
    public String expiration = "";
    public String imei = "";
    public String sim = "";
    public String driverPhone = "";
    public String lng = "";
    public String lat = "";
    public String locDesc = "";
    public String humidity;
    public String temperature;
    public String surplusTime;
    public String idling;
    public String threshold;
    public String thresholdTransferOfUnit;
    public String current;
    public String currentTransferOfUnit;
    public String speedType = "3";
    /**
     * 设备是否连接温湿度传感器
     */
    public String showHumitureSensor;
    public String showTemperature;
    public String showHumidity;
    public String showCharge;
    public String driverId;
    public String driverNo;
    public String driverName;
    public String driverEditFlag;//车编号编辑标记值
    public String vehicleId;
    public String vehicleNumber;
    public String vehicleEditFlag;//车牌号编辑标记值
    public String vehicleModel;
    public String vehicleBrand;
    /**
     * 设备心跳时间
     */
    public String hbTime;
    /**
     * 充电状态：1.充电中、0.未充电
     */
    public String chargeState;
    public String electQuantity;

    public String accFlag;

    public String accStatus;
    public String locationTime;
    public ArrayList<HumitureSensorBean> humitureSensor;


    public String chargeVoltage;

    public String activationFlag = "0";

    public String expireFlag = "0";
    /**
     * 安装公司
     */
    public String installCompany;
    /**
     * 安装地址
     */
    public String installAddress;
    /**
     * 安装地址纬度
     */
    public String installPosition;
    /**
     * 安装人员
     */
    public String installPersonnel;

    /**
     * 安装人员资质证书
     */
    public String installImage;

    public String mcType = "";

    /**
     * VIN 码
     */
    public String vin = "";
    /**
     * 安装时间 为毫秒
     */
    public String installTime = "";
    /**
     * 简化版详情--JIMI_CLOUD 三方平台不展示
     */
    public String jimiCloud = "";

    /**
     * An empty flag counts as true. Otherwise the value is parsed as a float, so "1" and "1.0"
     * both give true and "0" gives false. isVehicleEditFlag applies the same rule.
     */
    public boolean isDriverEditFlag() {
        if (TextUtils.isEmpty(driverEditFlag)) {
            return true;
        }
      return Float.parseFloat(driverEditFlag)== 1;
    }

    public boolean isVehicleEditFlag() {
        if (TextUtils.isEmpty(vehicleEditFlag)) {
            return true;
        }
        return Float.parseFloat(vehicleEditFlag) == 1;
    }

    public ArrayList<HumitureSensorBean> getHumitureSensor() {
        // Never returns null: an empty list replaces a missing one, so callers can iterate without
        // a check.
        return humitureSensor == null ? new ArrayList<>() : humitureSensor;
    }

    public String getTemperatureHint() {
        ArrayList<HumitureSensorBean> list = getHumitureSensor();
        if (list == null || list.size() == 0) {
            return "";
        }
        // Only the first sensor is used. With sensorName "T1" and temperature "25" the hint is "T1
        // 25"; an empty temperature gives "- -", and no sensors gives "".
        HumitureSensorBean bean = list.get(0);
        return TextUtils.isEmpty(bean.temperature) ? "- -" : bean.sensorName + " " + bean.temperature;//温度hint
    }

    public String getHumidityHint() {
        ArrayList<HumitureSensorBean> list = getHumitureSensor();
        if (list == null || list.size() == 0) {
            return "";
        }
        HumitureSensorBean bean = list.get(0);
        return TextUtils.isEmpty(bean.humidity) ? "- -" : bean.sensorName + " " + bean.humidity;//湿度hint
    }

    public boolean isShowCharge() {
        return !TextUtils.isEmpty(showCharge) && Integer.parseInt(showCharge) == 1;
    }

    public boolean isNewTemperatureAndHumidity() {
        return !TextUtils.isEmpty(showHumitureSensor) && Integer.parseInt(showHumitureSensor) == 1;
    }

    public boolean isShowHumidity() {
        return !TextUtils.isEmpty(showHumidity) && Integer.parseInt(showHumidity) == 1;
    }

    public int getChargeStateInt() {
        // Parsed as a float and truncated, so "1.0" gives 1 and an empty value gives 0.
        return TextUtils.isEmpty(chargeState) ? 0 : (int) Float.parseFloat(chargeState);
    }

    public boolean isShowTemperature() {
        return !TextUtils.isEmpty(showTemperature) && Integer.parseInt(showTemperature) == 1;
    }


    public String temperatureUnit;

    public String getType() {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        return type;
    }

    public String getThreshold() {
        if (TextUtils.isEmpty(threshold)) {
            // An empty or null threshold reads as "0"; getCurrent uses the same default for
            // current.
            return "0";
        }
        return threshold;
    }

    public String getCurrent() {
        if (TextUtils.isEmpty(current)) {
            return "0";
        }
        return current;
    }

    public double latitudeAsDouble() {
        try {
            // Both null and non-numeric text throw, and either case is caught and turned into 0.
            return Double.parseDouble(lat);
        } catch (Exception e) {
            return 0;
        }
    }

    public double longitudeAsDouble() {
        try {
            return Double.parseDouble(lng);
        } catch (Exception e) {
            return 0;
        }
    }


    public String getSpeed() {
        String string = "";
        // Status 2 with speedType "1", "2" or "3" picks the normal, faster or none label; another
        // non-zero speedType leaves the empty string.
        if (status == 2) {//运动
            if (!speedType.equals("0")) {//是否是普通的 3 种方式
                switch (speedType) {
                    case "1"://普通
                        string = LanguageUtil.getInstance().getString("common_normal");
                        break;
                    case "2"://走得快
                        string = LanguageUtil.getInstance().getString("common_faster");
                        break;
                    case "3"://停止
                        string = LanguageUtil.getInstance().getString("common_no");
                        break;
                }
            } else {
                // In the numeric mode an empty or negative converted speed shows the common_no
                // text, and "40" shows getUnitHour("40"). A non-numeric value throws.
                if (!gpsSpeedTransferOfUnit.isEmpty() && !(Double.parseDouble(gpsSpeedTransferOfUnit) < 0)) {
                    string = UnitUtils.getUnitHour(gpsSpeedTransferOfUnit);
                } else {
                    string = LanguageUtil.getInstance().getString("common_no");
                }
            }
        } else {
            if (status == 1) {
                // Status 1 and every other status give the same result: zero speed in units when
                // speedType is "0", otherwise the common_no text.
                string = speedType.equals("0") ? UnitUtils.getUnitHour("0") : LanguageUtil.getInstance().getString("common_no");
            } else {
                string = !speedType.equals("0") ? LanguageUtil.getInstance().getString("common_no") : UnitUtils.getUnitHour("0");
            }
        }
        return string;
    }
}
