/*
 * Stand-in for the maker's jmsmartutils library (not served): number and unit helpers.
 */
package com.fennovel.jmsmartutils.system;

import android.content.Context;

public class JMNum {

    public static int dp2px(Context context, int dp) {
        return JMScreen.dp2px(context, dp);
    }
}
