package com.fennovel.app.common;

import android.content.Context;

public class Functions {

    /**
     * The language of the device, as the service expects it ("en", "zh", ...).
     */
    public static String language(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
