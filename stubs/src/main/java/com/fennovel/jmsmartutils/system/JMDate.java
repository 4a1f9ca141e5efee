/*
 * Stand-in for the maker's jmsmartutils library (not served): the date helpers the app calls.
 */
package com.fennovel.jmsmartutils.system;

import java.text.SimpleDateFormat;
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
}
