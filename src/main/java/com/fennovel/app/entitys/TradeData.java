package com.fennovel.app.entitys;

/**
 * The trade of a SIM recharge request: the SIM (deviceId) and, in the gateway's answer, its top-up
 * page (h5url), the kind of device and the order it opened.
 */
public class TradeData {
    /**
     * Set by the app; the other three fields come from the gateway's answer.
     */
    public String deviceId;
    public String h5url;
    public String deviceType;
    public String requestOrderId;
}
