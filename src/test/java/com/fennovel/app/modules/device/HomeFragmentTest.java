/*
 * Robolectric tests for the home map fragment inside MainActivity: device markers, the timed and
 * manual refresh, the detail panel opened by tapping a marker, its menu entries and the screens
 * they start, address lookup, sharing, the track and location buttons, and the viewport mode used
 * for large fleets. Private fields of HomeFragment are read and written through reflection,
 * chiefly the device list, the map and the refresh interval. Markers are tapped by projecting a
 * device's position to screen pixels and sending a touch there, so the same path as a finger is
 * used. The test backend's JSON state is changed before or between steps to change what the
 * fragment receives.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.modules.message.AlarmDetailActivity;
import com.fennovel.app.modules.message.FiltrateActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.remote.ActivityDialogInBottom2;
import com.fennovel.app.remote.CarSettingActivity;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.inft.Map;
import com.fennovel.stubs.GeocodeServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTestCase {

    /**
     * Set by each test's launch and used by every view and fragment lookup.
     */
    private MainActivity main;

    @Before
    public void logIn() {
        loginAs("fleetowner");
    }

    private HomeFragment home() {
        // HomeFragment is found by its class-name tag.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }

    private Object field(String name) {
        try {
            // getDeclaredField sees only fields declared on HomeFragment itself, not inherited
            // ones.
            Field field = HomeFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(home());
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test with the reflection error as its cause.
            throw new AssertionError(e);
        }
    }

    private void setField(String name, Object value) {
        try {
            Field field = HomeFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(home(), value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Device> devices() {
        // The fragment's full device list; its order is the order the previous and next buttons
        // walk.
        return (List<Device>) field("mAllDevices");
    }

    private List<String> markers() {
        List<String> names = new ArrayList<>();
        for (Device d : devices()) {
            // A device counts as shown on the map when its marker is set; names are sorted so the
            // comparison does not depend on list order.
            if (d.marker != null) {
                names.add(d.deviceName);
            }
        }
        Collections.sort(names);
        return names;
    }

    private Device device(String name) {
        for (Device d : devices()) {
            if (name.equals(d.deviceName)) {
                return d;
            }
        }
        // Null when no device has the name, which the wait in tapMarker relies on.
        return null;
    }

    private View view(int id) {
        return home().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private MainActivity openMap() {
        main = launch(MainActivity.class);
        // Four devices get markers once the first car list is applied.
        idleUntil(() -> markers().size() == 4);
        return main;
    }

    /** Taps the device's marker on the map, as a finger would. */
    private void tapMarker(String name) {
        // The marker must exist before its position can be projected.
        idleUntil(() -> device(name) != null && device(name).marker != null);
        // The projection turns the device's latitude and longitude into the pixel where its marker
        // is drawn.
        Point point = ((Map) field("mMap")).getProjection().toScreenLocation(device(name).latLng);
        View mapView = (View) field("mMapView");
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same pixel and time form a tap, which the map resolves to the
        // marker under it.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y, 0));
        // The panel is ready when its title shows the device and the detail loading view is gone.
        idleUntil(() -> name.equals(text(R.id.main_home_foot_title)) && !view(R.id.device_home_foot_loadingview).isShown());
    }

    private List<String> menu() {
        List<String> entries = new ArrayList<>();
        ListAdapter adapter = ((GridView) view(R.id.main_home_foot_controller)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each grid item is a map whose "text" entry is the label shown.
            entries.add((String) ((HashMap<?, ?>) adapter.getItem(i)).get("text"));
        }
        return entries;
    }

    private Intent choose(String entry) {
        GridView grid = (GridView) view(R.id.main_home_foot_controller);
        // The label's index is the item position; getNextStartedActivity returns null when the
        // click starts nothing, which the menu test relies on.
        grid.performItemClick(null, menu().indexOf(entry), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void markersForEnabledDevicesRefreshedByTheCountdownAndTheButton() {
        openMap();
        assertEquals(List.of("Truck 11", "Truck 12", "Truck 14", "Van 21"), markers());
        int asked = served("GetCarList");
        // An interval of 0 makes the countdown due, so the next tick asks for the car list again.
        setField("mInterval", 0);
        idleUntil(() -> served("GetCarList") > asked);
        // Once the countdown restarts, its label counts seconds and ends in "s".
        assertTrue(text(R.id.main_home_refresh_text).endsWith("s"));

        int before = served("GetCarList");
        ((com.fennovel.app.views.MapControlView) view(R.id.control_view)).mIv_loading.performClick();
        idleUntil(() -> served("GetCarList") == before + 1);
        assertEquals(List.of("Truck 11", "Truck 12", "Truck 14", "Van 21"), markers());
    }

    @Test
    public void aTappedMarkerOpensThePanelWithTheDeviceDetail() {
        openMap();
        tapMarker("Truck 11");
        assertTrue(view(R.id.main_home_slideView).isShown());
        // Truck 11 fills every row read here except humidity, which stays hidden.
        assertEquals("Moving", text(R.id.main_home_foot_drive_status));
        assertEquals("868120300000011", text(R.id.device_imei));
        assertEquals("ACC on", text(R.id.main_home_foot_acc_status));
        assertEquals("1250.4km", text(R.id.main_home_foot_device_speed));
        assertEquals("12.6v", text(R.id.main_home_foot_voltage));
        assertEquals("45%", text(R.id.main_home_foot_oil));
        assertEquals("21.5°C", text(R.id.temperature));
        assertEquals("80.0%", text(R.id.device_detail_batteryView_tv));
        assertEquals("9", text(R.id.main_home_foot_locate_num));
        assertEquals("2026-12-12 08:30:00", text(R.id.main_home_foot_locate_time));
        assertEquals("2026-12-12 08:31:10", text(R.id.main_home_foot_communicate_time));
        assertEquals(View.GONE, view(R.id.main_home_foot_humidity).getVisibility());
        // Eight entries, from SIM data first to More last.
        assertEquals(8, menu().size());
        assertEquals("SIM data", menu().get(0));
        assertEquals("More", menu().get(7));

        tapMarker("Truck 12");
        // A static device shows how long it has been still, and for Truck 12 the rows below are
        // hidden.
        assertEquals("Static", text(R.id.main_home_foot_drive_status));
        assertEquals("2h", text(R.id.main_home_foot_stitic_time));
        assertEquals(View.GONE, view(R.id.main_home_foot_acc_statusx).getVisibility());
        assertEquals(View.GONE, view(R.id.main_home_foot_voltage_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.main_home_foot_locate_num).getVisibility());
        assertEquals(View.GONE, view(R.id.device_detail_battery_layout).getVisibility());
    }

    @Test
    public void previousAndNextWalkThroughTheDevicesAndCloseHidesThePanel() {
        openMap();
        String first = devices().get(0).deviceName;
        tapMarker(first);
        // The first device in the list has no previous, so that button is disabled.
        assertFalse(view(R.id.main_home_foot_before_car).isEnabled());
        view(R.id.main_home_foot_before_next).performClick();
        String second = devices().get(1).deviceName;
        // Next moves to the second device in mAllDevices order and enables previous.
        idleUntil(() -> second.equals(text(R.id.main_home_foot_title)));
        assertTrue(view(R.id.main_home_foot_before_car).isEnabled());
        view(R.id.main_home_foot_before_car).performClick();
        idleUntil(() -> first.equals(text(R.id.main_home_foot_title)));
        view(R.id.main_home_foot_close).performClick();
        // Close hides the sliding panel.
        assertFalse(view(R.id.main_home_slideView).isShown());
    }

    @Test
    public void theAddressIsTheDevicesOwnOrLookedUp() {
        GeocodeServer geocode = new GeocodeServer(backend);
        // Set before the map opens so lookups go to the GeocodeServer.
        Constant.ADDRESS_LOOKUP_HOST = geocode.host();
        openMap();
        tapMarker("Truck 12");
        view(R.id.main_home_foot_see_addr).performClick();
        // Truck 12 carries its own address, so it is shown at once without idling.
        assertEquals("Yan'an Road depot", text(R.id.main_home_foot_addr));

        tapMarker("Truck 11");
        view(R.id.main_home_foot_see_addr).performClick();
        // Truck 11's address is looked up through the GeocodeServer and appears after idling.
        idleUntil(() -> text(R.id.main_home_foot_addr).startsWith("People's Square"));
    }

    @Test
    public void menuEntriesOpenTheirScreensAndRefuseAnExpiredOrDisabledDevice() {
        openMap();
        tapMarker("Truck 14");
        // Truck 14's camera entry passes its IMEI, mctype JC450 and video type 4.
        Intent media = choose("Camera");
        assertEquals(MediaCenterActivity.class.getName(), media.getComponent().getClassName());
        assertEquals("868120300000014", media.getStringExtra("imei"));
        assertEquals("JC450", media.getStringExtra("mctype"));
        assertEquals(4, media.getIntExtra("videoType", 0));
        Intent settings = choose("Settings");
        assertEquals(CarSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("JC450", settings.getStringExtra("mcType"));
        Intent more = choose("More");
        assertEquals(MoreOperationActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("868120300000014", ((Device) more.getSerializableExtra("device")).imei);
        // Writing the intent to a Parcel serializes its Device extra, so the test fails if the
        // device cannot be serialized.
        Parcel sent = Parcel.obtain();
        more.writeToParcel(sent, 0);
        sent.recycle();

        // Set on the in-memory device, so the menu refuses it without a new detail request.
        device("Truck 14").shutDownStatus = "DISABLE";
        choose("More");
        assertEquals("The provider has disabled this device", ShadowToast.getTextOfLatestToast());

        // The stored expireFlag '0' takes effect only after the panel fetches the detail again,
        // hence the re-tap and the wait for a new request.
        backend.state.getAsJsonObject("carDetails").getAsJsonObject("868120300000014").addProperty("expireFlag", "0");
        int asked = served("GetCarDetail");
        tapMarker("Truck 14");
        idleUntil(() -> served("GetCarDetail") > asked && !view(R.id.device_home_foot_loadingview).isShown());
        // The expired device starts no screen for Commands; choose returns null and a toast
        // explains.
        assertEquals(null, choose("Commands"));
        assertEquals("The device's service has expired", ShadowToast.getTextOfLatestToast());

        tapMarker("Truck 12");
        Intent alarms = choose("Alarms");
        assertEquals(AlarmActivity.class.getName(), alarms.getComponent().getClassName());
        Intent console = choose("Console");
        assertEquals(DeviceControlActivity.class.getName(), console.getComponent().getClassName());
        // The console gets the device status and a list extra.
        assertEquals("1", console.getStringExtra("Status"));
        assertTrue(console.getSerializableExtra("arraylist") instanceof List);
    }

    @Test
    public void theAlarmsEntryListsTheDevicesAlarmsNewestFirstAndOpensOneOrTheFilter() {
        openMap();
        tapMarker("Truck 12");
        AlarmActivity alarms = launch(AlarmActivity.class, choose("Alarms"));
        // The alarm list is a pull-to-refresh list; its inner ListView holds the rows.
        ListView list = ((PullToRefreshListView) alarms.findViewById(R.id.common_listview)).getRefreshableView();
        idleUntil(() -> list.getAdapter() != null);
        // Three positions; the SOS alarm at position 1 is opened, and it must belong to Truck 12.
        assertEquals(3, list.getCount());
        assertEquals("Overspeed alarm", ((AlarmInfo) list.getItemAtPosition(2)).typeName);
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(alarms).getNextStartedActivity();
        assertEquals(AlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        AlarmInfo alarm = (AlarmInfo) detail.getSerializableExtra("alarm");
        assertEquals("SOS alarm 2026-12-12 08:25:00 868120300000012", alarm.typeName + " " + alarm.alertTime + " " + alarm.imei);
        ((ViewGroup) alarms.findViewById(R.id.nav_right_bar)).getChildAt(0).performClick();
        assertEquals(FiltrateActivity.class.getName(), shadowOf(alarms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDetailsEntryShowsTheDevicesFieldsAndAnEditReloadsThem() {
        openMap();
        tapMarker("Truck 11");
        DeviceDetailActivity details = launch(DeviceDetailActivity.class, choose("Device details"));
        // The details load asynchronously; the plate in the vehicle row marks them as ready.
        idleUntil(() -> "NR 1101".equals(hint(details, R.id.device_detail_vehicle)));
        assertEquals("Ann Baker", hint(details, R.id.device_detail_driver));
        details.findViewById(R.id.device_detail_sim).performClick();
        Intent sim = shadowOf(details).getNextStartedActivityForResult().intent;
        // The SIM row opens the modify screen in title mode 1, the SIM mode.
        assertEquals(1, sim.getIntExtra("title", -1));
        DeviceModifyActivity modify = launch(DeviceModifyActivity.class, sim);
        ((TextView) modify.findViewById(R.id.edit_data)).setText("898620300000099");
        modify.findViewById(R.id.save).performClick();
        idleUntil(modify::isFinishing);
        // The modify screen's result code is handed back by hand; the details screen then reloads
        // and shows the new SIM.
        shadowOf(details).receiveResult(sim, shadowOf(modify).getResultCode(), null);
        idleUntil(() -> "898620300000099".equals(hint(details, R.id.device_detail_sim)));

        details.findViewById(R.id.device_detail_vehicle).performClick();
        Intent vehicle = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(DeviceEditVehicleActivity.class.getName(), vehicle.getComponent().getClassName());
        // The vehicle row passes the device's EditBean, whose VIN identifies Truck 11's record.
        assertEquals("WMA06XZZ7KM801101", ((EditBean) vehicle.getSerializableExtra("editbean")).vin);
    }

    private static String hint(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.jm_list_hint)).getText().toString();
    }

    @Test
    public void shareFromThePanelSendsTheValidityAndOffersTheText() {
        // Without batch-command rights Truck 12's panel has room for Share.
        backend.state.getAsJsonObject("carDetails").getAsJsonObject("868120300000012").addProperty("isBatchSendIns", "0");
        openMap();
        tapMarker("Truck 12");
        ((GridView) view(R.id.main_home_foot_controller)).performItemClick(null, menu().indexOf("Share"), 0);
        // Share opens a popup window, not an activity; its content view holds the validity and
        // confirm controls.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.share_valid_time).performClick();
        Intent validity = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityDialogInBottom2.class.getName(), validity.getComponent().getClassName());
        // Choosing position 3 in the dialog sets the validity that the shared text below gives as
        // 12 h.
        shadowOf(main).receiveResult(validity, Activity.RESULT_OK, new Intent().putExtra("dialogPosition", 3));
        window.findViewById(R.id.share_confirm).performClick();
        // The popup closes once the share request is answered.
        idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Other intents may have been started before the chooser, so the queue is skipped until a
        // chooser appears.
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(main).getNextStartedActivity();
        }
        // The backend stored the share with its token, and the offered text ends with the link
        // built from that token.
        JsonObject share = backend.state.getAsJsonObject("moreOperations").getAsJsonArray("shares").get(0).getAsJsonObject();
        assertEquals("868120300000012", share.get("imei").getAsString());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("link valid for 12 h: " + backend.url() + "share/" + share.get("token").getAsString()));
    }

    @Test
    public void traceTrackAndTheLocationButton() {
        Context app = RuntimeEnvironment.getApplication();
        // Location mode, an enabled GPS provider and a simulated fix are set before the map opens,
        // so the phone's position at 31.1,121.2 is available to it.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(31.1);
        phone.setLongitude(121.2);
        phone.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(phone);
        openMap();
        tapMarker("Truck 11");
        // The orbit button starts the trace screen, and the track button starts the track screen
        // with user id 1001; neither changes the markers.
        view(R.id.main_home_foot_orbit).performClick();
        Intent trace = shadowOf(main).getNextStartedActivity();
        assertEquals(DevicePointActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals("868120300000011", trace.getStringExtra("imei"));
        view(R.id.main_home_foot_track).performClick();
        Intent track = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceTrackActivity2.class.getName(), track.getComponent().getClassName());
        assertEquals("1001", track.getSerializableExtra("userid"));
        assertEquals(List.of("Truck 11", "Truck 12", "Truck 14", "Van 21"), markers());

        Map map = (Map) field("mMap");
        view(R.id.map_control_location).performClick();
        // The first press moves the camera to within 0.05 degrees of the phone's latitude.
        idleUntil(() -> Math.abs(map.getTarget().latitude - 31.1) < 0.05);
        // 600 ms of wall-clock time pass before the second press.
        long waited = System.currentTimeMillis() + 600;
        idleUntil(() -> System.currentTimeMillis() > waited);
        view(R.id.map_control_location).performClick();
        // The second press moves the camera away from the phone's position.
        idleUntil(() -> Math.abs(map.getTarget().latitude - 31.1) > 0.05);
    }

    @Test
    public void overFiftyDevicesTheViewportIsAskedAndPrevNextAreOff() {
        JsonArray all = backend.state.getAsJsonArray("devices");
        JsonObject model = all.get(0).getAsJsonObject();
        // Fifty copies of the first device with distinct IMEIs and names, spread north from
        // latitude 31.1 in 0.002 steps, plus one far device, push the fleet past 50.
        for (int i = 0; i < 50; i++) {
            JsonObject copy = model.deepCopy();
            copy.addProperty("imei", String.format("8681203001%05d", i));
            copy.addProperty("deviceName", "Fleet " + i);
            copy.addProperty("lat", String.valueOf(31.1 + i * 0.002));
            all.add(copy);
        }
        JsonObject far = model.deepCopy();
        far.addProperty("imei", "868120309999999");
        far.addProperty("deviceName", "Far away");
        far.addProperty("lat", "39.90");
        far.addProperty("lng", "116.40");
        all.add(far);
        main = launch(MainActivity.class);
        idleUntil(() -> markers().size() > 50);
        tapMarker("Far away");
        // In this mode both previous and next are disabled.
        assertFalse(view(R.id.main_home_foot_before_car).isEnabled());
        assertFalse(view(R.id.main_home_foot_before_next).isEnabled());
        view(R.id.main_home_foot_close).performClick();

        int before = served("GetCarList");
        Map map = (Map) field("mMap");
        // Zooming in on Truck 11 triggers a car-list request for the visible area: Truck 11 stays
        // and the far device drops off the map.
        map.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLngZoom(device("Truck 11").latLng, 14));
        idleUntil(() -> served("GetCarList") > before && markers().contains("Truck 11") && !markers().contains("Far away"));
    }

    @Test
    public void aStoppedBackendIsToldAtMostOnceIn30SecondsForTheTimedRefresh() {
        openMap();
        backend.stop();
        // Forces a timed refresh against the stopped backend.
        setField("mInterval", 0);
        idleUntil(() -> "Cannot connect to the server".equals(ShadowToast.getTextOfLatestToast()));
        // The count after the first connection toast; a second failed refresh shortly after must
        // not raise it.
        int toasts = ShadowToast.shownToastCount();
        setField("mInterval", 0);
        long waited = System.currentTimeMillis() + 2500;
        // Waits 2.5 s of wall-clock time, well within the 30-second window the test name gives.
        idleUntil(() -> System.currentTimeMillis() > waited);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The fragment is still attached after the failed refreshes.
        assertNotNull(home());
    }
}
