package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * A vehicle of the user's fleet, as the vehicle picker returns it.
 */
public class VehicleBean implements Serializable {
    /**
     * Serializable so the picker can hand the vehicle back as the "bean" intent extra.
     */
    public String id;
    public String plateNo;
    public String vin;
    public String brand;
    public String model;
}
