package com.fennovel.app.common;

import com.fennovel.jmsmartutils.system.JMDate;

import java.text.ParseException;

public class DateToStringUtils {

    /**
     * Milliseconds of a date written as in recorded file names, yyyy_MM_dd_HH_mm_ss; 0 when it does
     * not parse.
     */
    public static long dateString2Long(String date) {
        try {
            return JMDate.getSafeDateFormat("yyyy_MM_dd_HH_mm_ss").parse(date).getTime();
        } catch (ParseException e) {
            // 0 stands for a name that does not parse; it sorts before every real date.
            return 0;
        }
    }
}
