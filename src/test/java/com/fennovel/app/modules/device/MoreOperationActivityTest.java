/*
 * Robolectric tests of the per-device "more" screen and of MoreOperationActivity3, using Device
 * objects built from JSON, the fake backend, and a stub recharge gateway. The package-visible
 * helpers device and more build the inputs the screen receives from the home screen. The tests
 * check which tiles show for a given set of device flags and user rights, and which Activity and
 * extra each tile starts. They also cover the share popup through to the system chooser, unbinding
 * through a confirm dialog, and opening a recharge page through the gateway. Several tests reuse
 * the same IMEIs, so results depend on the backend state that earlier steps in the same test leave
 * behind.
 */
package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.remote.ActivityDialogInBottom2;
import com.fennovel.app.remote.CarSettingActivity;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.remote.RemotePhotograph;
import com.fennovel.app.utils.Constant;
import com.fennovel.stubs.RechargeGateway;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MoreOperationActivityTest extends AppTestCase {

    /** A device of the seed with every tile's flag set ("1"), or cleared ("0"), as the home screen passes it. */
    static Device device(String imei, String on) {
        // off is always the opposite of on and only feeds antebao, so that tile flips the other
        // way from the rest; lat and jmIccid also change with on.
        String off = "1".equals(on) ? "0" : "1";
        // The single-quoted strings and unquoted keys rely on Gson's lenient parsing when it reads
        // from a String.
        return new Gson().fromJson("{imei:'" + imei + "',deviceName:'Truck',icon:'truck',tripFlag:'0',status:'2',"
                + "idling:'',activationFlag:'1',expireFlag:'1',hasCamera:'1',mcType:'JC400',cameraSwitch:'1',"
                + "hasFJc400sFlag:'0',isAdas:'1',dmsFlag:'1',isSetTime:'1',videoType:'2',iccid:'898620300000011',"
                + "lat:'" + ("1".equals(on) ? "31.23" : "0") + "',lng:'121.47',recordFlag:'" + on + "',antebao:'" + off + "',isBatchSendIns:'" + on
                + "',obdFlag:'" + on + "',showSetting:'" + on + "',consoleFlag:'" + on + "',isBind:'" + on + "',jmIccid:'"
                + ("1".equals(on) ? "89860001" : "") + "'}", Device.class);
    }

    /** The screen's Intent as the home screen's "more" menu sends it. */
    static Intent more(Class<?> screen, Device device) {
        // Gives both the single device extra and a one-element list holding the same device.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", device)
                .putExtra("arraylist", new ArrayList<>(List.of(device)));
    }

    @Before
    public void logIn() {
        loginAs("fleetowner");
    }

    private static void assertShown(Activity screen, boolean shown, int... ids) {
        // Each listed view must be VISIBLE when shown is true, or GONE otherwise; with no ids
        // nothing is checked.
        for (int id : ids) {
            assertEquals(shown ? View.VISIBLE : View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tilesFollowTheFlagsAndRightsAndOpenTheirScreens() {
        MoreOperationActivity screen = launch(MoreOperationActivity.class, more(MoreOperationActivity.class, device("868120300000011", "1")));
        assertEquals("More", screen.getNavigation().getNavTitleView().getText().toString());
        assertShown(screen, true, R.id.device_operation_record_layout, R.id.device_operation_commond_layout,
                R.id.device_operation_obd_layout, R.id.device_operation_camera_layout, R.id.device_operation_settings_layout,
                R.id.device_operation_controller_layout, R.id.device_operation_unbind_layout, R.id.device_fence_track_layout,
                R.id.device_operation_share_layout, R.id.device_operation_sim_layout);
        assertShown(screen, false, R.id.remote_picture_layout, R.id.device_operation_antebao_layout, R.id.device_operation_report_layout);
        // Each row holds a tile's view id, the Activity it must start, an extra key, and that
        // extra's expected value; equals is type-sensitive, so true and 2 must arrive as Boolean
        // and Integer, not as strings.
        Object[][] tiles = {
                {R.id.device_operation_track_layout, DeviceTrackActivity2.class, "devicename", "Truck"},
                {R.id.device_operation_trace_layout, DevicePointActivity.class, "tripflag", "0"},
                {R.id.device_operation_search_layout, NavigationActivity.class, "imei", "868120300000011"},
                {R.id.device_operation_controller_layout, DeviceControlActivity.class, "commandStatus", true},
                {R.id.device_fence_track_layout, FenceApplyActivity.class, "ExpireFlag", "1"},
                {R.id.device_operation_info_layout, DeviceDetailActivity.class, "imei", "868120300000011"},
                {R.id.device_operation_alarm_layout, AlarmActivity.class, "imei", "868120300000011"},
                {R.id.device_operation_commond_layout, CommandActivity.class, "icon", "truck"},
                {R.id.device_operation_camera_layout, MediaCenterActivity.class, "videoType", 2},
                {R.id.device_operation_settings_layout, CarSettingActivity.class, "isShowDms", "1"},
                {R.id.device_operation_record_layout, DeviceRecordActivity.class, "isSetTime", "1"},
                {R.id.device_operation_sim_layout, SimPlayActivity.class, "iccid", "89860001"},
                {R.id.device_operation_obd_layout, DeviceOBDActivity.class, "title", "Truck"}};
        // getNextStartedActivity removes the intent from the queue, so each pass sees only the
        // intent from its own click.
        for (Object[] tile : tiles) {
            screen.findViewById((int) tile[0]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            // For the SIM tile the expected iccid is the jmIccid value "89860001", not the
            // device's iccid field.
            assertEquals(tile[3], started.getExtras().get((String) tile[2]));
        }

        // The user's permission and normal-user flag are changed before the second launch, so the
        // second screen is checked under different rights as well as with cleared flags.
        GlobalData.getUser().permission = "0";
        GlobalData.isNormalUser = false;
        MoreOperationActivity bare = launch(MoreOperationActivity.class, more(MoreOperationActivity.class, device("868120300000012", "0")));
        assertShown(bare, true, R.id.remote_picture_layout, R.id.device_operation_antebao_layout);
        assertShown(bare, false, R.id.device_operation_record_layout, R.id.device_operation_commond_layout,
                R.id.device_operation_obd_layout, R.id.device_operation_camera_layout, R.id.device_operation_settings_layout,
                R.id.device_operation_controller_layout, R.id.device_operation_unbind_layout, R.id.device_fence_track_layout,
                R.id.device_operation_share_layout, R.id.device_operation_sim_layout);
        bare.findViewById(R.id.remote_picture_layout).performClick();
        Intent photos = shadowOf(bare).getNextStartedActivity();
        assertEquals(RemotePhotograph.class.getName(), photos.getComponent().getClassName());
        // mctype carries the device's mcType value, "JC400".
        assertEquals("JC400", photos.getStringExtra("mctype"));
    }

    @Test
    public void shareSendsTheChosenValidityAndOffersTheServiceText() {
        MoreOperationActivity screen = launch(MoreOperationActivity.class, more(MoreOperationActivity.class, device("868120300000011", "1")));
        screen.findViewById(R.id.device_operation_share_layout).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.share_valid_time).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityDialogInBottom2.class.getName(), menu.intent.getComponent().getClassName());
        // The validity menu is opened for a result; its third entry, index 2, is "6 h".
        assertEquals("6 h", menu.intent.getStringArrayExtra("menulist")[2]);
        // Feeding back dialogPosition 2 picks that entry, and the popup's label updates to match.
        shadowOf(screen).receiveResult(menu.intent, Activity.RESULT_OK, new Intent().putExtra("dialogPosition", 2));
        assertEquals("Link valid for 6 h", ((TextView) window.findViewById(R.id.share_valid_time)).getText().toString());
        ((CheckBox) window.findViewById(R.id.share_name_check)).setChecked(true);
        window.findViewById(R.id.share_confirm).performClick();
        // Confirming dismisses the popup once the share has been created.
        idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Other started intents may be queued ahead of the chooser, so they are drained until the
        // ACTION_CHOOSER intent comes up.
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(screen).getNextStartedActivity();
        }
        // The first share recorded in the backend supplies the token that ends the shared link.
        JsonElement share = backend.state.getAsJsonObject("moreOperations").getAsJsonArray("shares").get(0);
        assertEquals("Truck\nLive position, link valid for 6 h: " + backend.url() + "share/"
                + share.getAsJsonObject().get("token").getAsString(),
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // This IMEI is expected to be absent from the account, so the backend refuses the share
        // and a toast reports it.
        MoreOperationActivity other = launch(MoreOperationActivity.class, more(MoreOperationActivity.class, device("868120399999999", "1")));
        other.findViewById(R.id.device_operation_share_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_confirm).performClick();
        idleUntil(() -> "This device is not on your account".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean inSeed(MoreOperationActivityTest test, String imei) {
        // A substring test on the serialized devices array is enough to tell whether the IMEI is
        // still present.
        return test.backend.state.getAsJsonArray("devices").toString().contains(imei);
    }

    private static void confirmUnbind(Activity screen) {
        screen.findViewById(R.id.device_operation_unbind_layout).performClick();
        // Unbinding needs the OK press on the latest dialog before any request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
    }

    @Test
    public void unbindTakesTheDeviceOffTheAccountAndCloses() {
        MoreOperationActivity screen = launch(MoreOperationActivity.class, more(MoreOperationActivity.class, device("868120300000011", "1")));
        confirmUnbind(screen);
        idleUntil(screen::isFinishing);
        assertFalse(inSeed(this, "868120300000011"));

        MoreOperationActivity3 other = launch(MoreOperationActivity3.class, more(MoreOperationActivity3.class, device("868120300000012", "1")));
        confirmUnbind(other);
        idleUntil(other::isFinishing);
        // MoreOperationActivity3 finishes with result code 11 after a successful unbind.
        assertEquals(11, shadowOf(other).getResultCode());
        assertFalse(inSeed(this, "868120300000012"));

        // This IMEI was already unbound in the first step, so this time the backend refuses and
        // the screen stays open.
        MoreOperationActivity foreign = launch(MoreOperationActivity.class, more(MoreOperationActivity.class, device("868120300000011", "1")));
        confirmUnbind(foreign);
        idleUntil(() -> "This device is not on your account".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(foreign.isFinishing());
    }

    @Test
    public void rechargeOpensTheGatewaysTopUpPageOrTellsOfTheFailure() throws Exception {
        // The stub gateway runs for the whole test and is stopped in finally even if an assertion
        // fails.
        RechargeGateway gateway = RechargeGateway.start();
        try {
            // The static Constant field is pointed at the stub so the screen's recharge request
            // reaches it.
            Constant.RECHARGE_GATEWAY = gateway.url();
            // With flags cleared, antebao is "1", so the recharge tile is shown.
            MoreOperationActivity screen = launch(MoreOperationActivity.class, more(MoreOperationActivity.class, device("868120300000012", "0")));
            screen.findViewById(R.id.device_operation_antebao_layout).performClick();
            idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent browser = shadowOf(screen).getNextStartedActivity();
            // The last order the gateway received supplies the requestOrderId that the page URL
            // must carry.
            String order = gateway.orders.get(gateway.orders.size() - 1).get("requestOrderId").getAsString();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // The top-up URL is the gateway URL with its path swapped, and deviceId takes the
            // device's iccid because jmIccid is empty here.
            assertEquals(gateway.url().replace("gateway/accessInterface", "topup") + "?deviceId=898620300000011"
                    + "&deviceType=ICCID&partnerCode=P000174&requestOrderId=" + order, browser.getDataString());

            // Once the gateway is stopped, a second click only shows the failure toast, and no
            // browser intent is started.
            gateway.stop();
            screen.findViewById(R.id.device_operation_antebao_layout).performClick();
            idleUntil(() -> "Sending failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(shadowOf(screen).peekNextStartedActivity() == null);
        } finally {
            gateway.stop();
        }
    }
}
