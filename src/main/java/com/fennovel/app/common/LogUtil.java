/*
 * Writes error-level log lines, under the tag "LogUtil" when none is given.
 */
package com.fennovel.app.common;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        e("LogUtil", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
