package com.fennovel.app.common;

import com.fennovel.app.GlobalData;
import com.fennovel.app.entitys.UserInfo;

public class UnitUtils {

    /**
     * A distance with the unit the user chose (showUnit KM or MILE).
     */
    public static String getUnit(String value) {
        UserInfo user = GlobalData.getUser();
        // With no user, or any showUnit other than MILE in any case, the unit is km. No space is
        // added: "12" gives "12km".
        return value + (user != null && "MILE".equalsIgnoreCase(user.showUnit) ? "mi" : "km");
    }

    /**
     * A speed with the unit the user chose (showUnit KM or MILE); an empty value gives the unit
     * alone.
     */
    public static String getUnitHour(String value) {
        UserInfo user = GlobalData.getUser();
        // For example, "60" gives "60mph" or "60km/h", and "" gives the unit alone.
        return value + (user != null && "MILE".equalsIgnoreCase(user.showUnit) ? "mph" : "km/h");
    }
}
