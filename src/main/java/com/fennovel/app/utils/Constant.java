package com.fennovel.app.utils;

public class Constant {

    /**
     * The map provider the app builds its maps with.
     */
    public static String MAP_TYPE = "baidu";

    /**
     * Base address of the tracking service, ending with "/". The login screen picks it from the
     * chosen node and the host screen (SwitchApiHostActivity) sets it by hand.
     */
    public static String API_HOST = "https://www.fleet-node.example/";

    // Commands

    // Map and alarm types
}
