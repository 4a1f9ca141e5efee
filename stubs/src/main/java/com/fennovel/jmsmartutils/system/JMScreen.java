/*
 * Stand-in for the maker's jmsmartutils library (not served): screen metrics.
 */
package com.fennovel.jmsmartutils.system;

import android.content.res.Resources;

public class JMScreen {

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
