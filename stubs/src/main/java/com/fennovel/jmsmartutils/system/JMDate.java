/*
 * Stand-in for the maker's jmsmartutils library (not served): the date helpers the app calls.
 */
package com.fennovel.jmsmartutils.system;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JMDate {

    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS =
            ThreadLocal.withInitial(HashMap::new);

    /**
     * A format for the pattern that only the calling thread uses.
     */
    public static SimpleDateFormat getSafeDateFormat(String pattern) {
        return FORMATS.get().computeIfAbsent(pattern, p -> new SimpleDateFormat(p, Locale.US));
    }

    public static String getLocalTime(Date date, String pattern) {
        return getSafeDateFormat(pattern).format(date);
    }

    /** Milliseconds of the text in the format; 0 when it does not parse. */
    public static long string2Millis(String time, SimpleDateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
