package com.fennovel.app.remote;

import java.util.Locale;

/**
 * Texts of the download lists.
 */
public class DownloadListAdapter {

    /**
     * A byte count as B, KB, MB or GB with two decimals (1536 -> "1.50KB").
     */
    public static String formateFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides until under 1024 or at GB: 1048576 gives "1.00MB", and sizes past 1024 GB stay
        // in GB, e.g. "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
