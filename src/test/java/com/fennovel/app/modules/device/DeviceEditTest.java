/*
 * Robolectric tests for the device edit screens: the vehicle screen with its vehicle picker and
 * maintenance-alert fields, and the modify screen in its name, SIM, icon and driver modes. Each
 * test builds a launch intent from an EditBean, drives the views, saves, and then reads what the
 * test backend stored. Assertions after a save compare the backend's JSON state rather than screen
 * text. The mileage tests write the unit flags into the "userinfo" preferences before each screen
 * in a loop is launched.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.entitys.DriverBean;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.IconBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceEditTest extends AppTestCase {

    /**
     * The IMEI of the device every test edits; device() and info() look up the backend record by
     * it.
     */
    static final String IMEI = "868120300000011";

    /** The device's edit bean with these maintenance and vehicle edit fields. */
    static EditBean bean(String maintenanceAndRights) {
        // Gson parses this leniently, so the single-quoted, unquoted-key text is accepted; the
        // caller's fragment is spliced in before the final driverEditFlag, so it must be
        // comma-separated key:value pairs without surrounding braces.
        return new Gson().fromJson("{vin:'OLDVIN',vehicleBrand:'Old',vehicleModel:'M',vehicleNumber:'OLD 1',deviceName:"
                + "'Truck 11',icon:'truck',sim:'898620300000011',driverName:'Old'," + maintenanceAndRights
                + ",driverEditFlag:'1'}", EditBean.class);
    }

    /**
     * Default bean: maintenance type '1' with threshold 5000 and current 1200, and vehicleEditFlag
     * '0'.
     */
    static Intent edit(Class<?> screen, int title) {
        return edit(screen, title, bean("type:'1',threshold:'5000',current:'1200',vehicleEditFlag:'0'"));
    }

    static Intent edit(Class<?> screen, int title, EditBean bean) {
        // The tests pass the IMEI, the title mode and the bean as these three extras; for
        // DeviceModifyActivity, titles 0, 1, 2 and 3 open the name, SIM, icon and driver modes in
        // the tests below.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("imei", IMEI)
                .putExtra("title", title).putExtra("editbean", bean);
    }

    @Before
    public void logIn() {
        // Every test here runs logged in as this account.
        loginAs("fleetowner");
    }

    private JsonObject device() {
        // Returns null when no device has the IMEI, so a caller's get() would then fail with a
        // NullPointerException rather than an assertion.
        for (JsonElement e : backend.state.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("imei").getAsString().equals(IMEI)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void save(Activity screen, int id) {
        // The screen finishes only after idling, so the result code is read once isFinishing turns
        // true; every save in these tests is expected to end with result code 88.
        screen.findViewById(id).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(88, shadowOf(screen).getResultCode());
    }

    /** Taps the row of the latest dialog that shows this text. */
    private static boolean tap(View view, String text) {
        // Depth-first search over the view tree: the first TextView whose text matches exactly is
        // clicked, and its performClick result is passed up so the search stops there.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // Views that are not groups fail the loop condition at once, so a leaf without the wanted
        // text returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void vehicleIsPickedForAUserWithoutTheRightAndSaved() {
        // Title 0 with vehicleEditFlag '0' opens the vehicle screen for a user without the edit
        // right, so the save button starts hidden.
        DeviceEditVehicleActivity screen = launch(DeviceEditVehicleActivity.class, edit(DeviceEditVehicleActivity.class, 0));
        assertEquals("OLD 1", text(screen, R.id.plate_no_tv));
        assertEquals("OLDVIN", text(screen, R.id.device_edit_layout_vin));
        assertEquals(View.GONE, screen.findViewById(R.id.device_edit_layout_save).getVisibility());
        screen.findViewById(R.id.plate_no_layout).performClick();
        // Robolectric records startActivityForResult instead of starting the picker, so the test
        // launches the picker itself from the recorded intent and later hands its result back.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is expected to be started with request code 13210 and type 2.
        assertEquals(13210, pick.requestCode);
        assertEquals(2, pick.intent.getIntExtra("type", 0));

        ChooseMationInfoActivity picker = launch(ChooseMationInfoActivity.class, pick.intent);
        ListView list = picker.findViewById(R.id.choose_list);
        // The vehicle list arrives from the backend, so the adapter is set only after the request
        // is idled.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("NR 1202  Volvo FH", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        assertEquals(12000, shadowOf(picker).getResultCode());
        // Delivering the picker's result intent to the vehicle screen makes its plate show the
        // chosen vehicle.
        shadowOf(screen).receiveResult(pick.intent, 12000, shadowOf(picker).getResultIntent());
        assertEquals("NR 1202", text(screen, R.id.plate_no_tv));
        ((TextView) screen.findViewById(R.id.device_edit_layout_vm)).setText("FH16");
        save(screen, R.id.device_edit_layout_save);
        // The VIN, brand and id come from the picked vehicle, while driverName and threshold keep
        // the bean's values because the screen left them untouched.
        assertEquals("{\"vehicleNumber\":\"NR 1202\",\"vin\":\"YV2RT40A5LB201202\",\"vehicleBrand\":\"Volvo\","
                + "\"vehicleModel\":\"FH16\",\"vehicleId\":\"502\",\"driverName\":\"Old\",\"threshold\":\"5000\"}",
                info("vehicleNumber", "vin", "vehicleBrand", "vehicleModel", "vehicleId", "driverName", "threshold").toString());
    }

    /** These fields of the device's stored info, in this order. */
    private JsonObject info(String... keys) {
        // Reads the stored per-device info under moreOperations.deviceInfo, keyed by IMEI.
        JsonObject info = backend.state.getAsJsonObject("moreOperations").getAsJsonObject("deviceInfo").getAsJsonObject(IMEI);
        // A fresh object keeps the requested key order, so callers can compare its toString with
        // an exact JSON string.
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.add(key, info.get(key));
        }
        return out;
    }

    private static void units(boolean miles, boolean nauticalMiles) {
        // commit writes synchronously, so the flags are in place before the next screen launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit()
                .putBoolean("miUnit", miles).putBoolean("nmiUnit", nauticalMiles).commit();
    }

    private DeviceEditVehicleActivity pickMileage(EditBean bean) {
        DeviceEditVehicleActivity screen = launch(DeviceEditVehicleActivity.class, edit(DeviceEditVehicleActivity.class, 0, bean));
        // Opens the maintenance-alert dialog and picks its mileage row, which switches the fields
        // to mileage mode.
        screen.findViewById(R.id.maintenance_alert).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "By mileage");
        return screen;
    }

    @Test
    public void maintenanceByMileageTakesTheUnitSetting() {
        // Each row: miles flag, nautical-miles flag, expected unit, then 5000 and 1200 km as shown
        // in that unit; 5000 km is 3107 mi or 2700 nmi and 1200 km is 746 mi or 648 nmi, rounded
        // to whole numbers. Row two sets both flags and expects mi, so miles takes precedence.
        String[][] settings = {{"false", "false", "km", "5000", "1200"}, {"true", "true", "mi", "3107", "746"},
                {"false", "true", "nmi", "2700", "648"}};
        for (String[] setting : settings) {
            units(Boolean.parseBoolean(setting[0]), Boolean.parseBoolean(setting[1]));
            DeviceEditVehicleActivity screen = pickMileage(bean("type:'1',threshold:'5000',current:'1200',vehicleEditFlag:'0'"));
            assertEquals(setting[2], text(screen, R.id.mileage_threshold_unit));
            assertEquals(setting[2], text(screen, R.id.current_mileage_unit));
            assertEquals(setting[3], text(screen, R.id.mileage_threshold_edit));
            assertEquals(setting[4], text(screen, R.id.current_mileage_edit));
            assertEquals("By mileage", ((TextView) screen.findViewById(R.id.jm_list_hint)).getText().toString());
        }
        units(true, false);
        // A bean with no threshold or current leaves the threshold field empty while the unit
        // label still follows the miles flag.
        DeviceEditVehicleActivity none = pickMileage(bean("type:'1',vehicleEditFlag:'0'"));
        assertEquals("", text(none, R.id.mileage_threshold_edit));
        assertEquals("mi", text(none, R.id.mileage_threshold_unit));
    }

    @Test
    public void enteredMaintenanceValuesAreSavedInKilometresOfTheUnitShown() {
        units(true, false);
        // vehicleEditFlag is '1' here; 6000 typed in miles is stored as 9657 km, while the
        // untouched current is stored back as 1200.
        DeviceEditVehicleActivity screen = pickMileage(bean("type:'1',threshold:'5000',current:'1200',vehicleEditFlag:'1'"));
        ((TextView) screen.findViewById(R.id.mileage_threshold_edit)).setText("6000");
        save(screen, R.id.device_edit_layout_save);
        assertEquals("{\"type\":\"1\",\"threshold\":\"9657\",\"current\":\"1200\"}", info("type", "threshold", "current").toString());

        // Changing the stored type to '2' lets the next save's type '1' show up as a real change
        // in the stored record.
        backend.state.getAsJsonObject("moreOperations").getAsJsonObject("deviceInfo").getAsJsonObject(IMEI).addProperty("type", "2");
        // Picking mileage on a type-2 bean shows an empty threshold, so the bean's threshold of
        // 300 is not carried into mileage mode.
        DeviceEditVehicleActivity hours = pickMileage(bean("type:'2',threshold:'300',current:'20',vehicleEditFlag:'1'"));
        assertEquals("", text(hours, R.id.mileage_threshold_edit));
        ((TextView) hours.findViewById(R.id.current_mileage_edit)).setText("800");
        save(hours, R.id.device_edit_layout_save);
        // The current of 800 mi becomes 1288 km, and the threshold left empty keeps the stored
        // 9657.
        assertEquals("{\"type\":\"1\",\"threshold\":\"9657\",\"current\":\"1288\"}", info("type", "threshold", "current").toString());

        // Without the dialog the bean's type-1 fields are shown as they are: the unit reads km
        // though the miles flag is still on, and 7000 is stored unconverted.
        DeviceEditVehicleActivity typed = launch(DeviceEditVehicleActivity.class,
                edit(DeviceEditVehicleActivity.class, 0, bean("type:'1',vehicleEditFlag:'1'")));
        assertEquals("km", text(typed, R.id.mileage_threshold_unit));
        ((TextView) typed.findViewById(R.id.mileage_threshold_edit)).setText("7000");
        save(typed, R.id.device_edit_layout_save);
        assertEquals("{\"threshold\":\"7000\"}", info("threshold").toString());
    }

    @Test
    public void eachModeSavesItsFieldAndAnEmojiNameIsRefused() {
        // Title 0 is the name mode, filled from the bean's deviceName.
        DeviceModifyActivity name = launch(DeviceModifyActivity.class, edit(DeviceModifyActivity.class, 0));
        assertEquals("Truck 11", text(name, R.id.edit_data));
        ((TextView) name.findViewById(R.id.edit_data)).setText("☺");
        // An emoji name is refused before any request: a toast, the field cleared, and no
        // UpdateDeviceInfo call served.
        name.findViewById(R.id.save).performClick();
        assertEquals("Emoji cannot be saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(name, R.id.edit_data));
        assertEquals(0, served("UpdateDeviceInfo"));
        ((TextView) name.findViewById(R.id.edit_data)).setText("Truck North");
        save(name, R.id.save);
        assertEquals("Truck North", device().get("deviceName").getAsString());

        // Title 1 is the SIM mode; the saved SIM replaces the device record's sim.
        DeviceModifyActivity sim = launch(DeviceModifyActivity.class, edit(DeviceModifyActivity.class, 1));
        ((TextView) sim.findViewById(R.id.edit_data)).setText("898620399990000");
        save(sim, R.id.save);
        assertEquals("898620399990000", device().get("sim").getAsString());

        DeviceModifyActivity icon = launch(DeviceModifyActivity.class, edit(DeviceModifyActivity.class, 2));
        GridView grid = icon.findViewById(R.id.device_edit_icon);
        // Tapping the first icon selects it and leaves the second unselected; on save the bean's
        // 'truck' icon is replaced by 'car'.
        grid.performItemClick(null, 0, 0);
        assertEquals("car", ((IconBean) grid.getItemAtPosition(0)).getIconSrc());
        assertEquals(true, ((IconBean) grid.getItemAtPosition(0)).isSelect());
        assertEquals(false, ((IconBean) grid.getItemAtPosition(1)).isSelect());
        save(icon, R.id.save);
        assertEquals("car", device().get("icon").getAsString());

        // Title 3 is the driver mode, which picks a driver through another screen started with
        // type 1.
        DeviceModifyActivity driver = launch(DeviceModifyActivity.class, edit(DeviceModifyActivity.class, 3));
        driver.findViewById(R.id.driver_name_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(driver).getNextStartedActivityForResult();
        assertEquals(1, pick.intent.getIntExtra("type", 0));
        DriverBean chosen = new Gson().fromJson("{id:'601',driverName:'Ann Baker',driverNo:'D-0601',phone:'5550161'}", DriverBean.class);
        // The same result code 12000 as the vehicle picker returns above; the chosen DriverBean
        // goes in the "bean" extra.
        shadowOf(driver).receiveResult(pick.intent, 12000, new Intent().putExtra("bean", chosen));
        save(driver, R.id.save);
        // The driver's id and phone are stored as driverId and driverPhone alongside the name and
        // number.
        assertEquals("{\"driverName\":\"Ann Baker\",\"driverNo\":\"D-0601\",\"driverId\":\"601\",\"driverPhone\":\"5550161\"}",
                info("driverName", "driverNo", "driverId", "driverPhone").toString());
    }
}
