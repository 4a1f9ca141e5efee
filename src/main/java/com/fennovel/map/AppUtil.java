package com.fennovel.map;

import android.content.Context;

import java.util.Locale;

public class AppUtil {

    /**
     * The device's language and country, as "en-GB"; the language alone when no country is set.
     */
    public static String getLanguageCountry() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static int dip2px(Context context, int dip) {
        // Rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5 + 0.5 = 28.0, which the
        // cast turns into 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
