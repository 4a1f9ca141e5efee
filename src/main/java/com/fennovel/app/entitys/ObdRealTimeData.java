/*
 * Holds a vehicle's latest OBD readings as strings, filled from a response like the sample below.
 * The getters replace a null or empty mileage, speed, rotation speed or water temperature with
 * "0", and an empty event or fault time with "", so views can show them directly. faultInfoList is
 * read as an array of strings.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

public class ObdRealTimeData {

    /**
     * accumulateMileage : 0
     * protectStatusStr : 正常
     * eventTime : 2021-03-24 18:55:56
     * voltage : 0.0
     * rotationSpeed : 0
     * speed : 0
     * outletAcceptorAirSupply : 0.0
     * ureaPercent : 0.0
     * totalMileage : 310
     * rechargePercent : 0
     * waterTemperature : 40
     * totalFuel : 6.1
     * accelerator : 0
     * waterLevel : 15
     * battlePercent : 0.0
     * oilTemperature : 95
     * faultInfoList :
     * numberOfStartAttempts : 234
     */

    public String accumulateMileage;
    public String voltage;
    public String rotationSpeed;
    public String speed;
    public String totalMileage;
    public String waterTemperature;
    public String totalFuel;
    public String eventTime;
    public String faultEventTime;
    public String[] faultInfoList;

    public String getTotalMileage() {
        return TextUtils.isEmpty(totalMileage) ? "0" : totalMileage;
    }

    public String getAccumulateMileage() {
        return TextUtils.isEmpty(accumulateMileage) ? "0" : accumulateMileage;
    }

    /**
     * Unlike most getters here, voltage and totalFuel have no default and can return null.
     */
    public String getVoltage() {
        return voltage;
    }

    public String getRotationSpeed() {
        return TextUtils.isEmpty(rotationSpeed) ? "0" : rotationSpeed;
    }

    public String getSpeed() {
        return TextUtils.isEmpty(speed) ? "0" : speed;
    }

    public String getWaterTemperature() {
        return TextUtils.isEmpty(waterTemperature) ? "0" : waterTemperature;
    }

    public String getTotalFuel() {
        return totalFuel;
    }

    public String getEventTime() {
        return TextUtils.isEmpty(eventTime) ? "" : eventTime;
    }

    public String getFaultEventTime() {
        return TextUtils.isEmpty(faultEventTime) ? "" : faultEventTime;
    }
}
