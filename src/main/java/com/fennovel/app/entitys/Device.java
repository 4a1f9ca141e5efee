package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;

import java.io.Serializable;

/**
 * One tracker of the user. status: 0 offline, 1 static, 2 moving, 3 not activated, 4 idling.
 * Flags are strings; only "1" means set. latLng is the map's point and is not serializable: it is
 * transient, like the marker, so a device goes into an Intent without it.
 */
public class Device implements Serializable, Cloneable {
    public String imei;
    public String deviceName;
    public String status;
    public String icon;
    public String tripFlag;
    public String idling;
    public String activationFlag;
    public String expireFlag;
    public String hasCamera;
    public String mcType;
    public String cameraSwitch;
    public String hasFJc400sFlag;
    /** "0": no camera settings nor media center; "1": they are shown and remote pictures are not. */
    public String showSetting;
    public String consoleFlag;
    /** "1" while the device is bound to the user, who may then unbind it. */
    public String isBind;
    public String isSetTime;
    /** The SIM card number the recharge gateway tops up. */
    public String iccid;
    /** The SIM number of the data-plan service, when the device has one. */
    public String jmIccid;
    public String isAdas;
    public String dmsFlag;
    public String lat;
    public String lng;
    public String recordFlag;
    /** "0": no SIM recharge service for this device. */
    public String antebao;
    /** "1": commands may be sent to the device. */
    public String isBatchSendIns;
    public String obdFlag;
    public String videoType;
    /**
     * Transient fields are skipped by Java serialization and are null after passing through an
     * Intent. getMyLatLng rebuilds the point from lat and lng.
     */
    public transient MyLatLng latLng;
    /** The device's marker on the home map: a map object, not part of the device's data. */
    public transient MyMarker marker;
    /** "DISABLE" when the provider has turned the device off. */
    public String shutDownStatus = "";
    /**
     * These defaults hold until the data sets the fields.
     */
    public String speedType = "3";
    public String locDesc = "";
    public String direction = "0";

    public String getRecordFlagStr() {
        // Null or "" gives "0".
        return TextUtils.isEmpty(recordFlag) ? "0" : recordFlag;
    }

    public String getAntebaoStr() {
        return TextUtils.isEmpty(antebao) ? "0" : antebao;
    }

    public boolean getIsBatchSendIns() {
        // Null or any value other than "1" gives false.
        return "1".equals(isBatchSendIns);
    }

    public boolean isObdFlag() {
        return "1".equals(obdFlag);
    }

    public boolean isJC120Device() {
        return "JC120".equalsIgnoreCase(mcType);
    }

    public boolean isJC450Device() {
        return DeviceUtils.isJC450(mcType);
    }

    /** Video type 5 is the F1 camera. */
    public boolean isF1Device() {
        return getVideoTypeInt() == 5;
    }

    public boolean isJmIccid() {
        return !TextUtils.isEmpty(jmIccid);
    }

    /** -1 when the device has no video type. */
    public int getVideoTypeInt() {
        try {
            // Null, "" or non-numeric text gives -1.
            return Integer.parseInt(videoType);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The heading in degrees; 0 when it does not parse. */
    public int getDirection() {
        try {
            // For example, "90" gives 90, while "90.5" or null gives 0.
            return Integer.parseInt(direction);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The icon name, "other" when the device has none. */
    public String getIconStr() {
        return TextUtils.isEmpty(icon) ? "other" : icon;
    }

    public double latitudeAsDouble() {
        try {
            // Catching Exception also covers null, which parseDouble rejects.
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

    /** The device's GPS point, null while it has no fix (a zero coordinate). */
    public MyLatLng getMyLatLng() {
        // A zero on either axis counts as no fix, so a point on the equator or the prime meridian
        // also gives null.
        if (latitudeAsDouble() != 0 && longitudeAsDouble() != 0) {
            return CommUtil.getMapFactoryInstance().buildMyLatLng(latitudeAsDouble(), longitudeAsDouble());
        }
        return null;
    }

    /** A copy of the device with the same values, its point and marker included. */
    @Override
    public Device clone() {
        try {
            // The copy is shallow: it shares the original's latLng and marker objects, so changing
            // the marker through the copy changes it for both.
            return (Device) super.clone();
        } catch (CloneNotSupportedException e) {
            // Device is Cloneable, so this cannot happen.
            throw new AssertionError(e);
        }
    }
}
