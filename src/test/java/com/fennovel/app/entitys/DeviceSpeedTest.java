/*
 * Checks the speed text of DeviceDetail and DeviceInfoDetail, which depends on status, speedType
 * and the unit-converted speed, and checks that the user's chosen unit changes the suffix. The
 * helpers set only the fields these getSpeed cases read.
 */
package com.fennovel.app.entitys;

import static org.junit.Assert.assertEquals;

import com.fennovel.app.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSpeedTest {

    private static DeviceDetail detail(String status, String speedType, String speed, String unitSpeed) {
        DeviceDetail d = new DeviceDetail();
        d.status = status;
        d.speedType = speedType;
        d.speed = speed;
        d.gpsSpeedTransferOfUnit = unitSpeed;
        return d;
    }

    private static DeviceInfoDetail info(int status, String speedType, String unitSpeed) {
        DeviceInfoDetail d = new DeviceInfoDetail();
        d.status = status;
        d.speedType = speedType;
        d.gpsSpeedTransferOfUnit = unitSpeed;
        return d;
    }

    @Test
    public void detailSpeedTextFollowsStatusAndSpeedType() {
        // Under status "2", speedType 1 to 3 give fixed words and an unknown type such as 7 gives
        // empty text. Type 0 shows gpsSpeedTransferOfUnit rather than speed, so a speed of 40 with
        // a unit speed of 42 reads 42km/h.
        assertEquals("Normal", detail("2", "1", "", "").getSpeed());
        assertEquals("Fast", detail("2", "2", "", "").getSpeed());
        assertEquals("Stopped", detail("2", "3", "", "").getSpeed());
        assertEquals("", detail("2", "7", "", "").getSpeed());
        assertEquals("42km/h", detail("2", "0", "40", "42").getSpeed());
        assertEquals("42.3km/h", detail("2", "0", "40.6", "42.3").getSpeed());
        // A negative raw speed forces 0km/h even though the unit speed says 42.
        assertEquals("0km/h", detail("2", "0", "-1", "42").getSpeed());
        // Statuses other than "2" never show a moving speed: type 0 reads 0km/h, and types 1 or 2
        // read Stopped.
        assertEquals("0km/h", detail("1", "0", "", "").getSpeed());
        assertEquals("Stopped", detail("1", "1", "", "").getSpeed());
        assertEquals("Stopped", detail("3", "2", "", "").getSpeed());
        assertEquals("0km/h", detail("3", "0", "", "").getSpeed());
    }

    @Test
    public void infoSpeedTextShowsStoppedForMissingOrNegativeSpeed() {
        // DeviceInfoDetail differs from DeviceDetail here: under status 2, a missing or negative
        // unit speed shows Stopped rather than 0km/h.
        assertEquals("Fast", info(2, "2", "").getSpeed());
        assertEquals("12.5km/h", info(2, "0", "12.5").getSpeed());
        assertEquals("Stopped", info(2, "0", "-3").getSpeed());
        assertEquals("Stopped", info(2, "0", "").getSpeed());
        assertEquals("0km/h", info(1, "0", "").getSpeed());
        assertEquals("Stopped", info(0, "3", "").getSpeed());
    }

    @Test
    public void speedUnitFollowsTheUsersChoice() {
        UserInfo user = new UserInfo();
        user.showUnit = "MILE";
        GlobalData.setUser(user);
        // GlobalData holds the user statically, so the finally block clears it and the MILE choice
        // cannot carry into other tests.
        try {
            assertEquals("42mph", detail("2", "0", "40", "42").getSpeed());
        } finally {
            GlobalData.setUser(null);
        }
    }
}
