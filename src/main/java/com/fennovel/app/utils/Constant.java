package com.fennovel.app.utils;

/**
 * None of these are final. API_HOST, for one, is reassigned at run time, so code should read them
 * where used rather than copy them once.
 */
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


    /**
     * Base address of the vehicle icons (console_<icon>_online|offline_3.png), ending with "/".
     * Points at the icon path of the backend stand-in run alone; a run points it at its own.
     */
    public static String ICON_HOST = "http://127.0.0.1:8080/icons/";


    /**
     * Base address of the address lookup service that Map.getAddress asks for the normal map type.
     */
    public static String ADDRESS_LOOKUP_HOST = "https://www.geo-lookup.example";

    /**
     * Base address of the Google geocoding service that Map.getAddress asks for other map types.
     */
    public static String GOOGLE_GEOCODE_HOST = "https://maps.google.com";


    /**
     * Address of the SIM recharge gateway the recharge tile posts its signed request to; a run
     * points it at the gateway stand-in.
     */
    public static String RECHARGE_GATEWAY = "https://wx.linksfield.net/gateway/accessInterface";


    /**
     * Address of the dash camera's HTTP file server on its own Wi-Fi (file list, delete, the
     * files themselves). A run points it at the camera stand-in.
     */
    public static String DASH_CAMERA_HOST = "http://192.168.0.1";


    /**
     * Where UDPClient sends its probe for the camera on the camera's Wi-Fi (a broadcast there). A
     * run points it at the UDP responder stand-in.
     */
    public static String UDP_PROBE_HOST = "255.255.255.255";
    /**
     * Port the UDPClient probe goes to, used together with UDP_PROBE_HOST.
     */
    public static int UDP_PROBE_PORT = 1712;
}
