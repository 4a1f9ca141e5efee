/*
 * Drives DeviceControlActivity against the test backend, covering its status display, the commands
 * it sends and how it throttles them, the cases where it refuses, and its shortcut buttons. Each
 * test logs in as the fleet owner, opens the panel with the extras the home menu sends, and waits
 * for the latest dialog to close before acting. Command effects are checked in the backend's
 * fastInstructions state for the device's IMEI, and requests are counted by method name through
 * served.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.stubs.BackendServer;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceControlActivityTest extends AppTestCase {

    /** The panel's Intent as the home screen's menu sends it. */
    static Intent panel(String imei, String name, String status, boolean commandStatus) {
        // Every extra is a String except userid and commandStatus, which are put as Serializable;
        // commandStatus tells the panel whether the device has command rights, which the refusal
        // test relies on.
        Bundle b = new Bundle();
        b.putString("tripflag", "0");
        b.putString("imei", imei);
        b.putString("icon", "truck");
        b.putString("devicename", name);
        b.putString("Status", status);
        b.putString("ActivationFlag", "1");
        b.putString("ExpireFlag", "1");
        b.putString("idling", "");
        b.putSerializable("userid", "1001");
        b.putSerializable("commandStatus", commandStatus);
        return new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class).putExtras(b);
    }

    /**
     * Returns the backend's live per-device JsonObject, so a read after a command sees its effect.
     */
    static JsonObject controls(BackendServer backend, String imei) {
        return backend.state.getAsJsonObject("fastInstructions").getAsJsonObject(imei);
    }

    @Before
    public void logIn() {
        loginAs("fleetowner");
    }

    /**
     * Runs the main looper until the latest dialog is closed, so the panel's first state is in
     * place before the test acts.
     */
    private DeviceControlActivity open(Intent intent) {
        DeviceControlActivity panel = launch(DeviceControlActivity.class, intent);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return panel;
    }

    /**
     * Reads the resource id that the lock ImageView's drawable was created from, so tests can
     * compare it with R.drawable ids.
     */
    private static int lockIcon(Activity panel) {
        return shadowOf(((ImageView) panel.findViewById(R.id.device_lock_status)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /**
     * Shown means VISIBLE and hidden means GONE; a view left INVISIBLE fails either check.
     */
    private static void assertShown(Activity panel, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown ? View.VISIBLE : View.GONE, panel.findViewById(id).getVisibility());
        }
    }

    @Test
    public void panelShowsTheLockStateVoltageAndTheAllowedButtons() {
        // Status "2" reads Moving, with the unlock icon and every command button shown; status "1"
        // below reads Static, with the locked icon and only arm and disarm shown.
        DeviceControlActivity panel = open(panel("868120300000011", "Truck 11", "2", true));
        assertEquals("Truck 11", panel.getNavigation().getNavTitleView().getText().toString());
        assertEquals("Moving", text(panel, R.id.device_control_status));
        assertEquals(R.drawable.device_unlock_icon, lockIcon(panel));
        assertEquals("Tap to read the voltage", text(panel, R.id.device_data_value));
        assertShown(panel, true, R.id.device_control_rb_set, R.id.device_control_rb_unset, R.id.device_control_rb_cute,
                R.id.device_control_rb_cutedwon, R.id.device_control_rb_findcar, R.id.tv_zilin);
        ImageView icon = panel.findViewById(R.id.device_menu_item_icon);
        // The menu icon appears only after the looper runs, so the test waits for it before
        // opening a second panel.
        idleUntil(() -> icon.getDrawable() != null);

        DeviceControlActivity other = open(panel("868120300000012", "Truck 12", "1", true));
        assertEquals("Static", text(other, R.id.device_control_status));
        assertEquals(R.drawable.device_locked_icon, lockIcon(other));
        assertShown(other, true, R.id.device_control_rb_set, R.id.device_control_rb_unset);
        assertShown(other, false, R.id.device_data_value, R.id.device_control_rb_cute, R.id.device_control_rb_cutedwon,
                R.id.device_control_rb_findcar);
    }

    @Test
    public void eachCommandIsSentChangesTheDeviceAndASecondOneWaits() throws Exception {
        // Each row holds the button, the command name shown in the toast, the backend field the
        // command changes and the expected value. Find the car changes no field, so its last two
        // entries are null.
        Object[][] steps = {
                {R.id.device_control_rb_set, "Arm", "fortifyStatus", "1"},
                {R.id.device_control_rb_unset, "Disarm", "fortifyStatus", "0"},
                {R.id.device_control_rb_cutedwon, "Cut oil and power", "oilStatus", "1"},
                {R.id.device_control_rb_cute, "Restore oil and power", "oilStatus", "0"},
                {R.id.device_control_rb_findcar, "Find the car", null, null},
                {R.id.device_data_value, "Read the voltage", "powerValue", "12.6V"}};
        for (Object[] step : steps) {
            // Each command gets its own fresh panel, which is destroyed at the end of the step.
            DeviceControlActivity panel = open(panel("868120300000011", "Truck 11", "2", true));
            // Counts the state queries made so far; after the send, the panel must ask for the
            // state at least once more.
            int queries = served("QueryFastInstruction");
            panel.findViewById((int) step[0]).performClick();
            idleUntil(() -> (step[1] + " sent to Truck 11").equals(ShadowToast.getTextOfLatestToast()));
            if (step[2] != null) {
                assertEquals(step[3], controls(backend, "868120300000011").get((String) step[2]).getAsString());
            }
            idleUntil(() -> served("QueryFastInstruction") > queries);
            if (step[1].equals("Read the voltage")) {
                idleUntil(() -> "Voltage: 12.6V".equals(text(panel, R.id.device_data_value)));
            } else {
                // A second click of the same button right away is throttled, which the wait toast
                // shows; the voltage row instead waits for the value it read.
                panel.findViewById((int) step[0]).performClick();
                assertEquals("Please wait a minute before sending another command", ShadowToast.getTextOfLatestToast());
            }
            // After arming, the lock icon must turn to locked once the state query returns.
            if (step[1].equals("Arm")) {
                idleUntil(() -> lockIcon(panel) == R.drawable.device_locked_icon);
            }
            destroy(panel);
        }
        // One send per step and none from the throttled second clicks, with one instructionLog
        // entry for each.
        assertEquals(steps.length, served("FastSendIns"));
        assertEquals(steps.length, backend.state.getAsJsonArray("instructionLog").size());
        // The closed panels ask for no more states after their commands.
        int queries = served("QueryFastInstruction");
        // Advances the main looper clock by five seconds and gives background threads half a
        // second; a closed panel that still asked for its state would raise the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);
        assertEquals(queries, served("QueryFastInstruction"));
    }

    @Test
    public void aStateNotAskedOrEmptyEndsTheWaitWithAMessage() {
        // With no active network the panel says so. With the network back, an empty IMEI sends no
        // state query, and neither panel reaches the backend.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open(panel("868120300000011", "Truck 11", "2", true));
        assertEquals("The phone is not connected to a network", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(connected);
        open(panel("", "", "2", true));
        assertEquals(0, served("QueryFastInstruction"));

        // Removing the device's entry leaves the backend with no state for it, which the panel
        // reports as Nothing to show.
        backend.state.getAsJsonObject("fastInstructions").remove("868120300000011");
        open(panel("868120300000011", "Truck 11", "2", true));
        assertEquals("Nothing to show", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordCommandAsksForTheAccountsOwnPassword() {
        // Disarming device 12, whose status is "1", asks for a password. An empty entry and a
        // wrong one each keep the dialog open with a toast, and only the password loginAs saved
        // for the account sends the command.
        DeviceControlActivity panel = open(panel("868120300000012", "Truck 12", "1", true));
        panel.findViewById(R.id.device_control_rb_unset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.command_dialog_ok).performClick();
        assertEquals("Password", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.command_dialog_password)).setText("Fleet2025");
        dialog.findViewById(R.id.command_dialog_ok).performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.command_dialog_password)).setText("Fleet2024");
        dialog.findViewById(R.id.command_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        idleUntil(() -> "Disarm sent to Truck 12".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", controls(backend, "868120300000012").get("fortifyStatus").getAsString());
        assertEquals(1, served("FastSendIns"));
        // After the disarm, the next state query must bring back the unlock icon.
        idleUntil(() -> lockIcon(panel) == R.drawable.device_unlock_icon);

        // Without the device's state the command asks for the password too.
        backend.stop();
        // With the backend down this panel gets no state, yet arming still brings up the password
        // dialog.
        DeviceControlActivity unknown = open(panel("868120300000012", "Truck 12", "1", true));
        unknown.findViewById(R.id.device_control_rb_set).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.command_dialog_password) != null);
    }

    @Test
    public void deviceWithoutRightsAndTheDemoAccountAreRefused() {
        String noRights = "You have no command rights for this device";
        // With commandStatus false, the command-list shortcut is hidden and the panel refuses on
        // its own, so nothing is sent.
        DeviceControlActivity panel = open(panel("868120300000021", "Van 21", "2", false));
        assertShown(panel, false, R.id.tv_zilin);
        panel.findViewById(R.id.device_control_rb_set).performClick();
        assertEquals(noRights, ShadowToast.getTextOfLatestToast());
        assertEquals(0, served("FastSendIns"));

        // The service refuses it too when the panel was told the device has rights.
        DeviceControlActivity told = open(panel("868120300000021", "Van 21", "2", true));
        // Clears the toasts, so the wait sees the backend's refusal rather than the earlier local
        // one with the same text.
        ShadowToast.reset();
        told.findViewById(R.id.device_control_rb_set).performClick();
        idleUntil(() -> noRights.equals(ShadowToast.getTextOfLatestToast()));
        // The device's fortifyStatus stays "0" after the refused arm.
        assertEquals("0", controls(backend, "868120300000021").get("fortifyStatus").getAsString());

        // Saving the demo account name makes both a command and the command-list shortcut refuse
        // with a toast. No activity starts, and the send count stays at the one refused send
        // above.
        SharedPre.getInstance(RuntimeEnvironment.getApplication()).saveAccount("taste");
        DeviceControlActivity demo = open(panel("868120300000011", "Truck 11", "2", true));
        demo.findViewById(R.id.device_control_rb_set).performClick();
        assertEquals("The demo account cannot do this", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        demo.findViewById(R.id.tv_zilin).performClick();
        assertEquals("The demo account cannot do this", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(demo).getNextStartedActivity());
        assertEquals(1, served("FastSendIns"));
    }

    /**
     * Clicks a shortcut, takes the next started Intent from the panel's shadow and checks its
     * target class, then returns the Intent for extra checks.
     */
    private static Intent started(Activity panel, int id, Class<?> target) {
        panel.findViewById(id).performClick();
        Intent intent = shadowOf(panel).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void shortcutsOpenTheirScreensWithTheirExtras() {
        Intent opened = panel("868120300000011", "Truck 11", "2", true);
        DeviceControlActivity panel = open(opened);
        assertEquals("868120300000011", started(panel, R.id.img_vedio, DeviceDetailActivity.class).getStringExtra("imei"));
        assertEquals("868120300000011", started(panel, R.id.tv_nav, NavigationActivity.class).getStringExtra("imei"));
        assertEquals("868120300000011", started(panel, R.id.tv_warn, AlarmActivity.class).getStringExtra("imei"));
        Intent commands = started(panel, R.id.tv_zilin, CommandActivity.class);
        assertEquals("truck", commands.getStringExtra("icon"));
        Intent trace = started(panel, R.id.tv_trace, DevicePointActivity.class);
        assertEquals("Truck 11", trace.getStringExtra("devicename"));
        assertEquals("0", trace.getStringExtra("tripflag"));
        // The fence screen receives every extra key the panel was opened with.
        assertEquals(opened.getExtras().keySet(), started(panel, R.id.tv_fence, FenceApplyActivity.class).getExtras().keySet());
        assertEquals("1", started(panel, R.id.tv_track, DeviceTrackActivity2.class).getStringExtra("ExpireFlag"));
        // Setting mapOption to 1 in the userinfo preferences switches the track shortcut from
        // DeviceTrackActivity2 to DeviceTrackActivity on the same panel, so the value is read when
        // the button is clicked.
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putInt("mapOption", 1).commit();
        started(panel, R.id.tv_track, DeviceTrackActivity.class);

        // is_show_web_map is set before a new panel opens, and that panel's trace and track
        // shortcuts then go to the web-map screens.
        RuntimeEnvironment.getApplication().getSharedPreferences("web_map_shared", Context.MODE_PRIVATE).edit().putBoolean("is_show_web_map", true).commit();
        DeviceControlActivity web = open(opened);
        started(web, R.id.tv_trace, DevicePointWebActivity.class);
        started(web, R.id.tv_track, DeviceTrackWebActivity.class);
    }
}
