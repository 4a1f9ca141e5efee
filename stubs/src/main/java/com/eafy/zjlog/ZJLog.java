/*
 * Stand-in for the ZJLog logging library (not served): debug lines go to Android's log.
 */
package com.eafy.zjlog;

import android.util.Log;

public class ZJLog {

    public static void d(String msg) {
        Log.d("ZJLog", msg);
    }
}
