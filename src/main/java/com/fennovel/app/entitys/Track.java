/*
 * Holds one track point with its position, time, direction and speed fields, and turns them into a
 * map coordinate and a speed label. getSpeed prefers the server's speedType classification and
 * falls back to gpsSpeed only when speedType is "0".
 */
package com.fennovel.app.entitys;

import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.map.inft.MyLatLng;

public class Track {

    /**
     * durSecond : 82.7秒
     * enabledFlag : 1
     * endTime : 2019-05-08 20:57:36
     * pathId : 105736565
     * startTime : 2019-05-08 20:56:09
     */

    public String startTime;
    public String endTime;
    public int direction;// 角度
    public int enabledFlag;
    public String durSecond;

    public String gpsSpeedTransferOfUnit;// 解析过后各单位的速度值
    public double gpsSpeed = -1;// 速度 -1 表示没有速度, >=0 表示是有速度
    public String gpsTime = "";// 定位时间戳
    public String posType = "";// 定位类型 LBS GPS WIFI
    public String posMulFlag = "0";// 0, 1:追踪纠偏, 2：静止纠偏，3：驾车纠偏
    public String speedType = "0";// 0:看gpsSpeed有没有值，看接口的速度， 1 正常   2速度快 3:没有速度

    public String addr = "";
    public double lat;
    public double lng;

    public MyLatLng myLatLng() {
        // A latitude or longitude of exactly 0 counts as no position, so null is returned.
        if (lat != 0 && lng != 0) {
            return CommUtil.getMapFactoryInstance().buildMyLatLng(lat, lng);
        }

        return null;
    }

    public String getSpeed() {
        String speed = "";
        // Any speedType other than "0", "1", "2" or "3" returns an empty string.
        if (!speedType.equals("0")) {
            switch (speedType) {
                case "1":
                    speed = LanguageUtil.getInstance().getString("common_normal");
                    break;
                case "2":
                    speed = LanguageUtil.getInstance().getString("common_faster");
                    break;
                case "3":
                    speed = LanguageUtil.getInstance().getString("common_no");
                    break;
            }
            return speed;
        }
        // gpsSpeed defaults to -1, so a point whose speed was never filled reads as no speed.
        // Otherwise the unit-converted text is formatted.
        if (gpsSpeed < 0) {
            speed = LanguageUtil.getInstance().getString("common_no");
        } else {
            speed = UnitUtils.getUnitHour(gpsSpeedTransferOfUnit);
        }
        return speed;
    }
}
