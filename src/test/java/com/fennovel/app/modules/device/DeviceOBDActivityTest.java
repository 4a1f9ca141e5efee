/*
 * Robolectric tests for the OBD reading screen and the fault-code screen it opens. Each test
 * starts DeviceOBDActivity with a title and IMEI bundle, waits until the event-time row is filled
 * from the test backend, then reads the hint text of each row. The last test stops the backend and
 * brings up a new one on the same port to check the retry path.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.stubs.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DeviceOBDActivityTest extends AppTestCase {

    @Before
    public void logIn() {
        loginAs("fleetowner");
    }

    /** The screen as the home map and the operations screen start it. */
    private DeviceOBDActivity open(String title, String imei) {
        // The extras go in as a Bundle holding the title and imei.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("imei", imei);
        return launch(DeviceOBDActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceOBDActivity.class).putExtras(bundle));
    }

    private static String hint(DeviceOBDActivity activity, int row) {
        // Each reading row is a layout of its own; its value sits in the jm_list_hint view inside
        // it.
        return ((TextView) activity.findViewById(row).findViewById(R.id.jm_list_hint)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLatestReadingInItsRows() {
        DeviceOBDActivity activity = open("Truck 11", "868120300000011");
        // The reading arrives asynchronously, so the event time stays empty until the reply is
        // applied.
        idleUntil(() -> !hint(activity, R.id.eventTime).isEmpty());
        assertEquals("Truck 11", text(activity, R.id.nav_title));
        assertEquals(View.GONE, activity.findViewById(R.id.common_loadingview).getVisibility());
        int[] rows = {R.id.eventTime, R.id.totalMileage, R.id.accumulateMileage, R.id.totalFuel,
                R.id.waterTemperature, R.id.voltage, R.id.rotationSpeed, R.id.speed};
        String[] shown = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            shown[i] = hint(activity, rows[i]);
        }
        // The screen appends units to mileage, temperature, rotation speed and speed, while fuel
        // and voltage show the bare number.
        assertArrayEquals(new String[]{"2026-12-12 08:29:45", "12902km", "418km", "47.5", "92℃", "14.1",
                "2150rpm", "62km/h"}, shown);
        assertEquals("Fault codes", ((TextView) activity.findViewById(R.id.faultInfoList)
                .findViewById(R.id.jm_list_title)).getText().toString());
    }

    @Test
    public void faultRowOpensTheCodesOrTheNoResultView() {
        DeviceOBDActivity activity = open("Truck 11", "868120300000011");
        idleUntil(() -> !hint(activity, R.id.eventTime).isEmpty());
        activity.findViewById(R.id.faultInfoList).performClick();
        Intent faults = shadowOf(activity).getNextStartedActivity();
        // The fault row starts the fault screen directly, not for a result.
        assertEquals(DeviceOBDBugActivity.class.getName(), faults.getComponent().getClassName());
        DeviceOBDBugActivity bug = launch(DeviceOBDBugActivity.class, faults);
        assertEquals("Fault codes", text(bug, R.id.nav_title));
        assertEquals("2026-12-12 08:12:03", text(bug, R.id.faultEventTime));
        ListView list = ((PullToRefreshListView) bug.findViewById(R.id.common_listview)).getRefreshableView();
        assertEquals(3, list.getCount()); // the reload header, then a row per code
        assertEquals("P0301", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals("P0420", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        assertEquals(View.GONE, bug.findViewById(R.id.common_loadingview).getVisibility());

        DeviceOBDActivity van = open("Van 21", "868120300000021");
        idleUntil(() -> !hint(van, R.id.eventTime).isEmpty());
        van.findViewById(R.id.faultInfoList).performClick();
        // Van 21 has no fault codes: the fault event time is hidden and the no-result text shows.
        DeviceOBDBugActivity none = launch(DeviceOBDBugActivity.class, shadowOf(van).getNextStartedActivity());
        assertEquals(View.GONE, none.findViewById(R.id.faultEventTime).getVisibility());
        assertEquals("Nothing to show", text(none, R.id.loading_message));
    }

    @Test
    public void noReadingGivesTheServerMessageAndAStoppedBackendCanBeRetried() throws Exception {
        open("Truck 12", "868120300000012");
        // The server's own message for a device with no reading is shown as a toast.
        idleUntil(() -> "This device has no OBD reading yet".equals(ShadowToast.getTextOfLatestToast()));

        // The port is kept so the replacement server answers at the same URL the app already uses.
        int port = java.net.URI.create(backend.url()).getPort();
        backend.stop();
        DeviceOBDActivity activity = open("Truck 11", "868120300000011");
        idleUntil(() -> activity.findViewById(R.id.loading_retry).getVisibility() == View.VISIBLE);
        assertEquals("Cannot connect to the server", text(activity, R.id.loading_message));
        // The connection failure shows both in the loading view and as a toast.
        assertEquals("Cannot connect to the server", ShadowToast.getTextOfLatestToast());

        backend = new BackendServer(port);
        // The new server starts with no session, so the account logs in again before the retry.
        logIn();
        activity.findViewById(R.id.loading_retry).performClick();
        idleUntil(() -> !hint(activity, R.id.eventTime).isEmpty());
        assertEquals("12902km", hint(activity, R.id.totalMileage));
    }
}
