/*
 * Holds one sensor's humidity and temperature as strings. The getters return "- -" in place of a
 * null or empty value, so a display never shows a blank.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class HumitureSensorBean implements Serializable {

    /**
     * humidity : 33.3
     * sensorName : 01
     * temperature : 77.4
     */

    public String humidity;
    public String sensorName;
    public String temperature;

    public String getHumidity() {
        if (TextUtils.isEmpty(humidity)){
            return "- -";
        }
        return humidity;
    }

    public String getTemperature() {
        if (TextUtils.isEmpty(temperature)){
            return "- -";
        }
        return temperature;
    }
}
