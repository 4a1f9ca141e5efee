package com.fennovel.app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Functions {

    /**
     * The language of the device, as the service expects it ("en", "zh", ...).
     */
    public static String language(Context context) {
        // Only the language, no region: Traditional Chinese also gives "zh".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 0 without a connected network, 1 on Wi-Fi, 2 on another network.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, Ethernet and any other connected type give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * Whether the logged-in account is a demo account: the ones LoginActivity names ("taste", and
     * "test123" with the Google map).
     */
    public static boolean isTasteAccount(Context context) {
        String account = SharedPre.getInstance(context).getAccount();
        // Case is ignored: "TASTE" counts too.
        return account.equalsIgnoreCase("taste") || account.equalsIgnoreCase("test123");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dp) {
        // Rounded to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * An idle time in milliseconds as days, hours or minutes ("3h"); "" under a minute or when it
     * does not parse.
     */
    public static String getIdelTiem(String millis) {
        long time;
        try {
            time = Long.parseLong(millis);
        } catch (NumberFormatException e) {
            return "";
        }
        LanguageUtil language = LanguageUtil.getInstance();
        // Only the largest unit, rounded down: 90,000,000 ms gives "1" and the day text, with no
        // hours. Negative times give "".
        if (time >= 86_400_000L) {
            return time / 86_400_000L + language.getString("command_day");
        } else if (time >= 3_600_000L) {
            return time / 3_600_000L + language.getString("command_hour");
        } else if (time >= 60_000L) {
            return time / 60_000L + language.getString("command_minute");
        }
        return "";
    }
}
