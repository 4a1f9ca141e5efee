package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * A driver of the user's fleet, as the driver picker returns it.
 */
public class DriverBean implements Serializable {
    /**
     * Serializable, so the picker can return it in an Intent extra.
     */
    public String id;
    public String driverName;
    public String driverNo;
    public String phone;
}
