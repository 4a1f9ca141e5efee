/*
 * Tests the AutoSyncFile singleton against SyncTestCase's Wi-Fi shadow and camera stub. The first
 * test checks which access point names are accepted, then shows the camera being probed every 3
 * seconds until it answers. It checks the start and read messages sent to the callback and that
 * cancel re-enables the earlier network. The second test removes the camera's port, so each probe
 * reports an error to the callback, until destroy stops the probing.
 */
package com.fennovel.app.modules.misc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AutoSyncFileTest extends SyncTestCase {

    private AutoSyncFile sync() {
        AutoSyncFile sync = AutoSyncFile.getInstance(RuntimeEnvironment.getApplication());
        // A copy of each message is stored, so the list holds its own Message and not the instance
        // passed in.
        sync.setCallback(msg -> messages.add(Message.obtain(msg)));
        return sync;
    }

    private static void after(int seconds) {
        // Advances the paused main looper by the given seconds, running delayed posts due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void probesEvery3SecondsOnTheAccessPointUntilTheCameraAnswersAndCancelGivesBackTheNetwork() throws Exception {
        ScanResult seen = new ScanResult();
        seen.SSID = AP;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(seen));
        AutoSyncFile sync = sync();
        // Only AP is accepted, and accepting it sets the static access point name and password on
        // WifiApClient.
        assertFalse(sync.startSyncForAp("35JC400-0000FFFF"));
        assertFalse(sync.startSyncForAp("CAM1"));
        assertTrue(sync.startSyncForAp(AP));
        assertEquals(AP, WifiApClient.AUTO_AP_HEAD);
        assertEquals("A1B2C3D4", WifiApClient.AUTO_AP_PSWD);

        // The phone starts on network id 4, which cancel is expected to enable again.
        onNetwork("Office", 4);
        // While the camera holds, probes get no answer, so probing continues.
        camera.hold();
        sync.connectAp(AP);
        onNetwork(AP, 9);
        idleUntil(() -> camera.probeCount() == 1);
        assertTrue(sync.checkWifiApEnable());
        after(3);
        idleUntil(() -> camera.probeCount() == 2);
        // Two more seconds bring the total to 5, short of a third probe at 6, so the count stays
        // 2.
        after(2);
        assertEquals(2, camera.probeCount());

        camera.release();
        // Once answered, the callback gets a start message and two read messages, the first of
        // them carrying port "10011". No probe follows in the next 9 seconds.
        idleUntil(() -> messages.size() == 3);
        assertEquals(AutoSyncFile.UDP_COMM_START, messages.get(0).what);
        assertEquals(AutoSyncFile.UDP_COMM_READ, messages.get(1).what);
        assertEquals(AutoSyncFile.UDP_COMM_READ, messages.get(2).what);
        assertEquals("10011", ((Bundle) messages.get(1).obj).getString("port"));
        after(9);
        assertEquals(2, camera.probeCount());

        sync.cancel();
        assertEquals(4, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
    }

    @Test
    public void errorsReachTheCallbackWhileProbingGoesOnUntilDestroy() {
        // With the port removed from the camera's settings, every answer is reported as
        // AUTO_SYNC_ERROR; probing goes on, giving a second error after 3 seconds.
        camera.settings().remove("port");
        onNetwork(AP, 9);
        AutoSyncFile sync = sync();
        sync.connectAp(AP);
        idleUntil(() -> messages.size() == 2);
        assertEquals(AutoSyncFile.AUTO_SYNC_ERROR, messages.get(1).what);
        after(3);
        idleUntil(() -> messages.size() == 3);
        assertEquals(AutoSyncFile.AUTO_SYNC_ERROR, messages.get(2).what);

        sync.destroy();
        after(9);
        // After destroy, 9 more seconds pass without a third probe.
        assertEquals(2, camera.probeCount());
    }
}
