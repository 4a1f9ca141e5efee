/*
 * Tests the alarm detail screen, which is opened with an AlarmInfo extra. The first test checks
 * the address line, a marker at the GPS-converted position, info window fields taken from the push
 * time, and the fault row shown for OBD flag "1". It also checks that the locate button recenters
 * the map on the marker and that the right navigation icon starts the media center with the
 * alarm's extras. The second test passes no address and OBD flag "0", so the fault row is hidden
 * and the address comes from the geocode stub.
 */
package com.fennovel.app.modules.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.stubs.GeocodeServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlarmDetailActivityTest extends AppTestCase {

    /**
     * Every field is fixed except the address and the OBD flag, which are the only inputs the two
     * tests vary.
     */
    private static AlarmInfo alarm(String addr, String obdFlag) {
        AlarmInfo alarm = new AlarmInfo();
        alarm.devName = "Truck 11";
        alarm.imei = "868120300000011";
        alarm.statusName = "Vibration alarm";
        alarm.pushTime = "2026-12-12 08:30:00";
        alarm.alertTime = "2026-12-12 08:29:41";
        alarm.status = "2";
        alarm.mcType = "JC450";
        alarm.lat = "31.2300";
        alarm.lng = "121.4690";
        alarm.addr = addr;
        alarm.obdFlag = obdFlag;
        alarm.faultCode = "P0301";
        alarm.faultDetail = "Cylinder 1 misfire";
        return alarm;
    }

    private AlarmDetailActivity open(AlarmInfo alarm) {
        return launch(AlarmDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlarmDetailActivity.class).putExtra("alarm", alarm));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void theAlarmIsShownAtItsConvertedPositionWithItsDetails() throws Exception {
        AlarmDetailActivity screen = open(alarm("Nanjing Road", "1"));
        assertEquals("Nanjing Road", ((TextView) screen.findViewById(R.id.track_hint_device_name)).getText().toString());
        idleUntil(() -> {
            try {
                return field(screen, "mAlarmMarker") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The expected point is the raw float coordinates run through gpsConversion, so the marker
        // is compared with the converted position, not the raw one.
        MyLatLng gps = CommUtil.getMapFactoryInstance().buildMyLatLng(31.23f, 121.469f);
        MyLatLng shown = gps.gpsConversion(gps);
        MyMarker marker = (MyMarker) field(screen, "mAlarmMarker");
        assertEquals(shown.latitude, marker.mBMarker.getPosition().latitude, 1e-6);
        assertEquals(shown.longitude, marker.mBMarker.getPosition().longitude, 1e-6);

        View window = screen.getWindowInfoView();
        assertEquals("Vibration alarm", text(window, R.id.device_command_title_tv));
        assertEquals("Truck 11", text(window, R.id.common_gt_tv));
        assertEquals("868120300000011", text(window, R.id.common_imei_tv2));
        // Both the date and the time fields come from pushTime, split at its space; alertTime is
        // not shown in the window.
        assertEquals("2026-12-12", text(window, R.id.common_date_tv));
        assertEquals("08:30:00", text(window, R.id.time_curr));
        assertEquals(View.VISIBLE, window.findViewById(R.id.fault_code_ll).getVisibility());
        assertEquals("P0301", text(window, R.id.fault_code));

        Map map = (Map) field(screen, "mMap");
        // The camera is moved to the raw, unconverted point first, so the locate click has to move
        // it back to the converted position to within 1e-4.
        map.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(gps));
        screen.findViewById(R.id.map_control_location).performClick();
        idleUntil(() -> Math.abs(map.getTarget().latitude - shown.latitude) < 1e-4);

        screen.getNavigation().getRightIv().performClick();
        Intent media = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaCenterActivity.class.getName(), media.getComponent().getClassName());
        // The createTime extra carries alertTime, while pushTime is passed under its own name.
        assertEquals("2026-12-12 08:29:41", media.getStringExtra("createTime"));
        assertEquals("868120300000011", media.getStringExtra("imei"));
        assertEquals("JC450", media.getStringExtra("mctype"));
        assertEquals("2026-12-12 08:30:00", media.getStringExtra("pushTime"));
    }

    @Test
    public void aStandardAlarmHasNoObdRowsAndItsAddressIsLookedUp() {
        GeocodeServer geocode = new GeocodeServer(backend);
        // The lookup host is a static field, set to the stub here before the screen opens so the
        // address request reaches it.
        Constant.ADDRESS_LOOKUP_HOST = geocode.host();
        AlarmDetailActivity screen = open(alarm(null, "0"));
        assertEquals(View.GONE, screen.getWindowInfoView().findViewById(R.id.fault_code_ll).getVisibility());
        TextView address = screen.findViewById(R.id.track_hint_device_name);
        // The address text is empty until the lookup reply arrives, so the wait ends on any text
        // at all.
        idleUntil(() -> address.getText().length() > 0);
        assertEquals("People's Square, Huangpu, Shanghai", address.getText().toString());
    }
}
