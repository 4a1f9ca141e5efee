/*
 * Keeps the running Application in static fields at start-up, so code without a Context, such as
 * FileUtil and LanguageUtil, can reach it, and stores the screen width in pixels in GlobalData.
 */
package com.fennovel.app;

import android.app.Application;
import android.content.Context;

import com.fennovel.jmsmartutils.system.JMActivityUtils;

public class MainApplication extends Application {

    public static Context context;
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        context = getApplicationContext();
        JMActivityUtils.init(this);
        GlobalData.mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
