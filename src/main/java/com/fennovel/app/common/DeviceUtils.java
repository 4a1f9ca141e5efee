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
}
