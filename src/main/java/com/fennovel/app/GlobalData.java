package com.fennovel.app;

import com.fennovel.app.common.CommUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.map.inft.MyLatLng;

/**
 * State of the logged-in session shared by the screens.
 */
public class GlobalData {

    /**
     * Null until a login sets it, so getUser gives null before then.
     */
    private static UserInfo user;
    public static boolean isNormalUser;
    public static boolean isFirstLoad;
    public static int googlekeylength;
    /** Width of the screen in pixels, set when the app starts. */
    public static int mScreenWidth;
    private static MyLatLng latLng;
    private static Device device;
    /** Whether the camera found on its Wi-Fi (UDPClient) serves a fir port / an RTSP port. */
    public static boolean has_support_fir_port;
    public static boolean has_support_rtsp_port;

    public static UserInfo getUser() {
        return user;
    }

    public static void setUser(UserInfo userInfo) {
        user = userInfo;
    }

    /**
     * The last known position of the map's user; the map's origin until one is known.
     */
    public static MyLatLng getLatLng() {
        // A new origin point is built on each call while no position is set, so this never gives
        // null.
        return latLng != null ? latLng : CommUtil.getMapFactoryInstance().buildMyLatLng(0, 0);
    }

    public static void setLatLng(MyLatLng myLatLng) {
        latLng = myLatLng;
    }

    /** The device chosen on the home map. */
    public static Device getDevice() {
        // Null until a device is chosen.
        return device;
    }

    public static void setDevice(Device chosen) {
        device = chosen;
    }
}
