/*
 * Holds one device position as strings, with fence alarms and track points attached, and turns
 * those strings into typed values. Coordinates are parsed with a fallback of 0. getMyLatLng builds
 * a map point through the factory from CommUtil only when both coordinates are non-zero.
 * getIdelTiem formats a millisecond duration as days, hours or minutes, and getSpeed builds the
 * speed text from status, speedType and gpsSpeedTransferOfUnit.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.map.inft.MyLatLng;

import java.util.List;

public class DeviceLocation {

    /**
     * 经度
     */
    public String lng;
    /**
     * 纬度
     */
    public String lat;
    public List<FenceAlarmVOList> fenceAlarmVOList;
    /**
     * 行驶方向
     */
    public String direction = "0";
    public String acc;
    /**
     * ACC状态 如果有ACC 值是1,则显示ACC On ，否则显示ACC Off
     */
    public String accFlag = "";
    /**
     * 图标
     */
    public String icon;
    /**
     * 1:表示为怠速
     */
    public String idling;
    /**
     * 设备IMEI号
     */
    public String imei;
    /**
     * 位置信息
     */
    public String addres;
    /**
     * 该位置的具体时间
     */
    public String time;
    /**
     * 等于空，反地理位置，默认2
     */
    public String posType = "";
    /**
     * gps速度
     */
    public String gpsSpeed = "";
    /**
     * GPS速度(展示单位)
     */
    public String gpsSpeedTransferOfUnit = "";
    /**
     * 设备状态 0=>静止, 1=>怠速 , 2=>行驶 -1:没更新数据 100(没上线)
     */
    public String status = "";
    /**
     * 当前时间
     */
    public String currentTime;
    /**
     * gps数量
     */
    public String gpsNum = "0";
    /**
     * 运动轨迹状态特殊，转换一层，（默认当空时会变成数字类型，所以设置默认值为：3）
     */
    public String speedType = "3";
    public String mcType = "";
    public String locDesc = "";
    public List<Track> gpsPoint;

    /**
     * 公交车应用  客车，展示车牌号
     */
    public String plateNum;

    /**
     * 最后上传位置时间
     */
    public String lastTime;
    /**
     * 怠速时间 数值 转义显示需要重新处理一次数据
     */
    public String idelTiem;


    public boolean getIsIdling() {
        // Only the exact string "1" counts as idling.
        return !TextUtils.isEmpty(idling) && idling.equals("1");
    }

    public String getIdelTiem() {

        // The literal text "null" is handled like a missing value and gives an empty string.
        if (idelTiem == null || idelTiem.isEmpty() || idelTiem.equals("null")) {
            return "";
        }
        // Any other non-numeric text throws NumberFormatException here.
        long tiem = Long.parseLong(idelTiem);
        // The value is milliseconds, divided down to whole units: 90,000,000 gives 1 day,
        // 5,400,000 gives 1 hour, 150,000 gives 2 minutes, and anything under 60,000 returns the
        // empty string.
        if (tiem >= 1000 * 60 * 60 * 24) {
            return tiem / (1000 * 60 * 60 * 24) + LanguageUtil.getInstance().getString("command_day");
        } else if ((60 * 60 * 24000) > tiem && tiem >= (60 * 60 * 1000)) {
            return tiem / (1000 * 60 * 60) + LanguageUtil.getInstance().getString("command_hour");
        } else if ((60 * 60 * 1000) > tiem && tiem >= (60 * 1000)) {
            return tiem / (1000 * 60) + LanguageUtil.getInstance().getString("command_minute");
        }
        return "";
    }


    public double latitudeAsDouble() {
        try {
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

    public MyLatLng getMyLatLng() {
        // A zero in either coordinate, including one that failed to parse, yields null, so callers
        // must check the result.
        if (longitudeAsDouble() != 0 && latitudeAsDouble() != 0) {
            return CommUtil.getMapFactoryInstance().buildMyLatLng(latitudeAsDouble(), longitudeAsDouble());
        } else {
            return null;
        }

    }

    public static class FenceAlarmVOList {
        public String geoId;
    }


    public String getSpeed() {
        String string = "";
        // Requires status to be non-null. Status "2" with speedType "1", "2" or "3" gives the
        // normal, faster or none label.
        if (status.equalsIgnoreCase("2")) {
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
                // An empty or negative converted speed shows getUnitHour("0"), and "60" shows
                // getUnitHour("60").
                if (!gpsSpeedTransferOfUnit.isEmpty() && !(Double.parseDouble(gpsSpeedTransferOfUnit) < 0)) {
                    string = UnitUtils.getUnitHour(gpsSpeedTransferOfUnit);
                } else {
                    string = UnitUtils.getUnitHour("0");
                }
            }
        } else {
            // Both non-moving branches are the same: zero speed in units when speedType is "0",
            // otherwise the common_no text.
            if (status.equalsIgnoreCase("1")) {
                string = speedType.equals("0") ? UnitUtils.getUnitHour("0") : LanguageUtil.getInstance().getString("common_no");
            } else {
                string = speedType.equals("0") ? UnitUtils.getUnitHour("0") : LanguageUtil.getInstance().getString("common_no");
            }
        }
        return string;
    }

    public int getDirection() {
        try {
            // A decimal such as "90.5", an empty string or null fails to parse and reads as 0.
            return Integer.valueOf(direction);
        } catch (Exception e) {
            return 0;
        }
    }
}
