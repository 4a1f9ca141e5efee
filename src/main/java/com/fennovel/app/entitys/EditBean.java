package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the device edit screens edit of one device: its name, SIM and icon, the vehicle, the driver,
 * the installation and the maintenance reminder (type "1" by mileage, "2" by ACC-on hours, with
 * its threshold and current value). The edit flags ("1") tell whether the user may save the vehicle
 * and the driver.
 */
public class EditBean implements Serializable {
    /** The icons a device can have. */
    static final String[] ICONS = {"car", "truck", "other"};

    public String vin;
    public String vehicleBrand;
    public String vehicleModel;
    public String installTime;
    public String installAddress;
    public String installCompany;
    public String installPosition;
    public String installPersonnel;
    public String installImage;
    public String driverNo;
    public String driverId;
    public String vehicleId;
    /**
     * Private fields with getters; the public ones above are set directly.
     */
    private String vehicleNumber;
    private String deviceName;
    private String driverName;
    private String driverPhone;
    private String sim;
    private String icon;
    /**
     * "1" by mileage, "2" by ACC-on hours. threshold and current are text in that type's unit.
     */
    private String type;
    private String threshold;
    private String current;
    private String vehicleEditFlag;
    private String driverEditFlag;
    /**
     * Built by the first getAllIcon call, then reused.
     */
    private List<IconBean> allIcon;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getThreshold() {
        return threshold;
    }

    public String getCurrent() {
        return current;
    }

    public boolean isVehicleEditFlag() {
        // Null or any value other than "1" gives false.
        return "1".equals(vehicleEditFlag);
    }

    public boolean isDriverEditFlag() {
        return "1".equals(driverEditFlag);
    }

    /** The icons a device can have, the device's own one selected; the same list on every call. */
    public List<IconBean> getAllIcon() {
        // The selection comes from icon at the first call. Later changes live only in the list's
        // IconBeans.
        if (allIcon == null) {
            allIcon = new ArrayList<>();
            for (String name : ICONS) {
                // A null icon, or one not in ICONS, leaves no icon selected.
                allIcon.add(new IconBean(name, name.equals(icon)));
            }
        }
        return allIcon;
    }
}
