/*
 * Tests three dialogs hosted in DemoActivity. RemoteVideoDialog's length and camera choice vary
 * with the device model and flag. SensorMoreDialog reports edit and delete taps with their
 * position, and SimExpireDialog's renew button opens the renewal screen and saves the no-reminder
 * time. Each dialog is shown, and the test idles until getView() is non-null before touching its
 * views.
 */
package com.fennovel.app.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.modules.device.SimPlayActivity;
import com.fennovel.app.modules.user.DemoActivity;
import com.fennovel.app.views.seekbar.SignSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DeviceDialogsTest extends AppTestCase {

    private DemoActivity host() {
        return launch(DemoActivity.class);
    }

    private RemoteVideoDialog remoteVideo(DemoActivity host, String mcType, int videoType, String flag, List<String> told) {
        // The one-element array lets the callback lambda reach the dialog it is passed to, since
        // the local variable is not yet assigned when the lambda is built. Each confirm appends
        // progress, interior flag and camera number to told.
        RemoteVideoDialog[] dialog = new RemoteVideoDialog[1];
        dialog[0] = new RemoteVideoDialog(host, mcType, videoType, flag,
                () -> told.add(dialog[0].getProgress() + "s " + dialog[0].getInteriorTvCheck() + " " + dialog[0].getCameraNum()));
        dialog[0].show();
        idleUntil(() -> dialog[0].getView() != null);
        return dialog[0];
    }

    @Test
    public void remoteVideoDialogGivesTheLengthAndCamera() {
        DemoActivity host = host();
        List<String> told = new ArrayList<>();
        // A JC400 with flag "0" starts the length at 3. Set to 7 with the inward camera chosen, it
        // reports interior true and camera 1.
        RemoteVideoDialog dialog = remoteVideo(host, "JC400", 2, "0", told);
        SignSeekBar length = dialog.getView().findViewById(R.id.time_sb);
        assertEquals(3, length.getProgress());
        length.setProgress(7);
        dialog.getView().findViewById(R.id.internal_camera).performClick();
        dialog.getView().findViewById(R.id.affirm).performClick();
        assertEquals(List.of("7s true 1"), told);

        RemoteVideoDialog jc181 = remoteVideo(host, "JC181", 2, "2", told);
        SignSeekBar fixed = jc181.getView().findViewById(R.id.time_sb);
        // A JC181 fixes the length at 10 and disables the bar, and it refuses the inward camera.
        assertEquals(10, fixed.getProgress());
        assertFalse(fixed.isEnabled());
        jc181.getView().findViewById(R.id.internal_camera).performClick();
        assertEquals("This device has no inward camera", ShadowToast.getTextOfLatestToast());
        // With flag "1" a JC400 refuses the front camera.
        RemoteVideoDialog inwardOnly = remoteVideo(host, "JC400", 2, "1", told);
        inwardOnly.getView().findViewById(R.id.external_camera).performClick();
        assertEquals("This device has no front camera", ShadowToast.getTextOfLatestToast());

        // Type 4 on a JC450 hides the length bar and shows a channel list instead.
        RemoteVideoDialog jc450 = remoteVideo(host, "JC450", 4, "0", told);
        assertEquals(View.GONE, jc450.getView().findViewById(R.id.time_sb).getVisibility());
        RecyclerView channels = jc450.getView().findViewById(R.id.channelRecyclerView);
        // Measured 480 wide and up to 800 high so the channel rows are laid out and can be tapped.
        channels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 480, 800);
        channels.getChildAt(4).performClick();
        jc450.getView().findViewById(R.id.affirm).performClick();
        // Child 4 gives camera 5, and the length keeps its default 3. The entry is told.get(1)
        // because the JC181 and flag-"1" dialogs never confirmed.
        assertEquals("3s false 5", told.get(1));
    }

    @Test
    public void sensorDialogTellsEditOrDeleteWithThePosition() {
        DemoActivity host = host();
        List<String> told = new ArrayList<>();
        SensorMoreDialog dialog = new SensorMoreDialog(host);
        dialog.setPosition(3);
        // Edit reports type 1 and delete type 2, each with the position set before show.
        dialog.setOnSensorMoreListener((type, position) -> told.add(type + "@" + position));
        dialog.show();
        idleUntil(() -> dialog.getView() != null);
        dialog.getView().findViewById(R.id.edit).performClick();
        dialog.getView().findViewById(R.id.del).performClick();
        assertEquals(List.of("1@3", "2@3"), told);
        dialog.getView().findViewById(R.id.close).performClick();
        // Close dismisses the dialog, and isAdded turns false once the removal has run.
        idleUntil(() -> !dialog.isAdded());
    }

    @Test
    public void simExpiryDialogRenewsAndRemembersTheChoice() {
        loginAs("fleetowner");
        DemoActivity host = host();
        SimExpireDialog dialog = new SimExpireDialog(host).setDevName("Truck 11").setIccid("8986203000000011");
        dialog.show();
        idleUntil(() -> dialog.getView() != null);
        View view = dialog.getView();
        assertEquals("Renewal reminder", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.content)).getText().toString().contains("Truck 11"));
        ((CheckBox) view.findViewById(R.id.sim_no_more_reminders)).setChecked(true);
        view.findViewById(R.id.btn).performClick();
        Intent renew = shadowOf(host).getNextStartedActivity();
        assertEquals(SimPlayActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals("8986203000000011", renew.getStringExtra("iccid"));
        long stored = RuntimeEnvironment.getApplication().getSharedPreferences("config", 0)
                .getLong("sim_expire_time" + GlobalData.getUser().id, 0);
        // The stored time must be within ten seconds of now.
        assertTrue(System.currentTimeMillis() - stored < 10_000);
    }
}
