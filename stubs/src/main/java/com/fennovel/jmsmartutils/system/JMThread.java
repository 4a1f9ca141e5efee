/*
 * Stand-in for the maker's jmsmartutils library (not served): the main thread and a background
 * single-thread pool.
 */
package com.fennovel.jmsmartutils.system;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JMThread {

    private static final ExecutorService SINGLE_POOL = Executors.newSingleThreadExecutor();

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static ExecutorService getSinglePool() {
        return SINGLE_POOL;
    }
}
