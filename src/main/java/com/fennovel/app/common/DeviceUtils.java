package com.fennovel.app.common;

/**
 * Device model checks by the model name (mcType).
 */
public class DeviceUtils {

    public static boolean isJC261Device(String mcType) {
        return "JC261".equalsIgnoreCase(mcType);
    }

    public static boolean isJC261pDevice(String mcType) {
        return "JC261P".equalsIgnoreCase(mcType);
    }

    // Camera choice and car settings (issue 9): the models whose settings rows differ.

    /** The JC450 dash camera, whose cameras are picked as numbered channels. */
    public static boolean isJC450(String mcType) {
        return "JC450".equalsIgnoreCase(mcType);
    }

    public static boolean isGT06nDevice(String mcType) {
        return "GT06N".equalsIgnoreCase(mcType);
    }

    public static boolean isVL802Device(String mcType) {
        return "VL802".equalsIgnoreCase(mcType);
    }

    public static boolean isJC181Device(String mcType) {
        return "JC181".equalsIgnoreCase(mcType);
    }
}
