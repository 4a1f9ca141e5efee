package com.fennovel.app.common;

/**
 * Device model checks by the model name (mcType).
 */
public class DeviceUtils {

    /**
     * Each check ignores case and is false for a null name.
     */
    public static boolean isJC261Device(String mcType) {
        return "JC261".equalsIgnoreCase(mcType);
    }

    public static boolean isJC261pDevice(String mcType) {
        // An exact match: "JC261P" is not a JC261, and the reverse.
        return "JC261P".equalsIgnoreCase(mcType);
    }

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

    public static boolean isF1(String mcType) {
        return "F1".equalsIgnoreCase(mcType);
    }

    /**
     * Cameras of a multi-channel video device: five on the JC450, two on the JC181, else one.
     */
    public static int getJC450CameraNum(String mcType) {
        // Any other model, and a null name, counts one camera; "jc181" gives 2.
        return isJC450(mcType) ? 5 : isJC181Device(mcType) ? 2 : 1;
    }

    /** The L7803 beacon tracker, positioned by Bluetooth beacons. */
    public static boolean isL7803Device(String mcType) {
        return "L7803".equalsIgnoreCase(mcType);
    }
}
