package com.fennovel.app.common;

public class UnitUtils {

    /**
     * A speed with its unit; an empty value gives the unit alone.
     */
    public static String getUnitHour(String value) {
        return value + "km/h";
    }
}
