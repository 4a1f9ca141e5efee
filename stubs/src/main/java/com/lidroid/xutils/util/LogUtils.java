/*
 * Stand-in for xUtils 2 (not served): its logger, to Android's log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg, Throwable tr) {
        // The tag is fixed here; xUtils 2 builds it from the calling method.
        Log.e("xUtils", String.valueOf(msg), tr);
    }
}
