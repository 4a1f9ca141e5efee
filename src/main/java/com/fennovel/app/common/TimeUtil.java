package com.fennovel.app.common;

import com.fennovel.jmsmartutils.system.JMDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Milliseconds of a UTC time written yyyy-MM-dd HH:mm:ss; 0 when it does not parse.
     */
    public static long utcToLongLocal(String utcTime) {
        SimpleDateFormat format = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
        // The text is read as UTC whatever the device's zone is. For example, "1970-01-01
        // 00:00:01" gives 1000.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utcTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
