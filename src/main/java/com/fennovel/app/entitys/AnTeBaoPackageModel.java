package com.fennovel.app.entitys;

/**
 * A SIM recharge gateway message, both ways: the data and sign, the MD5 of the data's JSON.
 */
public class AnTeBaoPackageModel {
    public AnTeBao data;
    /**
     * The sign covers data only, so any change to data after signing needs a new sign.
     */
    public String sign;

    public AnTeBao getData() {
        return data;
    }
}
