/*
 * Checks how DeviceLocation and Track build positions, the round trip of a GPS point through the
 * map conversion and back, and the idle-time label. A DeviceLocation is built from string fields,
 * and a flat-earth distance in metres compares points, which is close enough for the
 * kilometre-sized shifts checked here.
 */
package com.fennovel.app.entitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fennovel.map.inft.MyLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceLocationTest {

    /**
     * Sets only lat and lng, as strings, since getMyLatLng is tested on that form; other fields
     * keep their defaults.
     */
    private static DeviceLocation location(String lat, String lng) {
        DeviceLocation location = new DeviceLocation();
        location.lat = lat;
        location.lng = lng;
        return location;
    }

    /**
     * Equirectangular approximation on a 6371 km sphere: the latitude difference and the longitude
     * difference scaled by cos(latitude) form a right triangle in radians. At latitude 31.23 an
     * eastward shift of 0.01° is about 0.01·π/180·0.855·6371000 ≈ 950 m.
     */
    private static double metres(MyLatLng a, MyLatLng b) {
        double north = Math.toRadians(b.latitude - a.latitude);
        double east = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
        return 6371000 * Math.hypot(north, east);
    }

    /**
     * Puts the raw millisecond string into idelTiem and returns the formatted label, so each case
     * in the idle test is one call.
     */
    private static String idle(String millis) {
        DeviceLocation location = new DeviceLocation();
        location.idelTiem = millis;
        return location.getIdelTiem();
    }

    @Test
    public void gpsPositionGoesToTheBaiduMapAndBackWithinAMetre() {
        MyLatLng gps = location("31.230416", "121.473701").getMyLatLng();
        MyLatLng onMap = gps.gpsConversion(gps);
        MyLatLng back = onMap.convertBaiduToGPS(onMap);

        // GCJ-02 moves this point about 480 m, BD-09 about 900 m more: 1.14 km in all.
        assertTrue(metres(gps, onMap) > 1000 && metres(gps, onMap) < 1300);
        // The converted point's mBLatLng must carry exactly the same coordinates, with a delta of
        // 0.
        assertEquals(onMap.latitude, onMap.mBLatLng.latitude, 0);
        assertEquals(onMap.longitude, onMap.mBLatLng.longitude, 0);
        // The reverse conversion must land within a metre of the start, far less than the 1.14 km
        // the forward step moves.
        assertTrue(metres(gps, back) < 1);
    }

    @Test
    public void aZeroOrMissingCoordinateGivesNoPosition() {
        // A latitude of "0" gives no position, just as an empty longitude does.
        assertNull(location("0", "121.473701").getMyLatLng());
        assertNull(location("31.230416", "").getMyLatLng());
        // A Track with only lat set gives null; once lng is set, the position is built from both
        // doubles.
        Track track = new Track();
        track.lat = 31.230416;
        assertNull(track.myLatLng());
        track.lng = 121.473701;
        assertEquals(121.473701, track.myLatLng().longitude, 0);
    }

    @Test
    public void idleTimeIsToldInTheLargestWholeUnit() {
        // Thresholds are 86400000 ms per day, 3600000 per hour and 60000 per minute, rounded down:
        // 90000000 ms is 25 h yet shows 1d, and 59999 ms is under a minute, so the label is empty.
        assertEquals("1d", idle("90000000"));
        assertEquals("1d", idle("86400000"));
        assertEquals("23h", idle("86399999"));
        assertEquals("1h", idle("3600000"));
        assertEquals("59min", idle("3599999"));
        assertEquals("1min", idle("60000"));
        assertEquals("", idle("59999"));
        // Both the literal text "null" and a null field give an empty label.
        assertEquals("", idle("null"));
        assertEquals("", idle(null));
    }
}
