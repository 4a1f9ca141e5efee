/*
 * Tests WifiApClient joining the camera's access point through Robolectric's WifiManager. The
 * client turns Wi-Fi on, waits until the phone reports that network, then posts UDP_COMM_START.
 * destroy removes the access point's configuration, re-enables the network that was active before
 * and saves the configuration. If destroy comes before the access point appears, nothing is posted
 * and the static connect flag is false.
 */
package com.fennovel.app.modules.misc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WifiApClientTest extends SyncTestCase {

    @Test
    public void joinsTheAccessPointStartsTheProbeOnItAndDestroyGivesBackTheOldNetwork() {
        onNetwork("Office", 4);
        wifiManager.setWifiEnabled(false);
        // The access point is configured first, so onNetwork below can report the id that
        // addNetwork returned.
        int added = wifiManager.addNetwork(WifiUtils.configWifiInfo(AP, "A1B2C3D4", 2));
        WifiApClient client = new WifiApClient(RuntimeEnvironment.getApplication(), recorder());

        client.connectAp(AP);
        assertTrue(wifiManager.isWifiEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        // While the phone is still on the earlier network, nothing is posted.
        assertTrue(messages.isEmpty());
        onNetwork(AP, added);
        idleUntil(() -> !messages.isEmpty());
        assertEquals(AutoSyncFile.UDP_COMM_START, messages.get(0).what);

        client.destroy();
        assertNull(WifiUtils.getInstance(RuntimeEnvironment.getApplication()).getConfiguredNetwork(AP));
        // The pair holds 4, the id onNetwork gave the earlier network, and true for the enable
        // call's boolean.
        assertEquals(Pair.create(4, true), shadowOf(wifiManager).getLastEnabledNetwork());
        assertTrue(shadowOf(wifiManager).wasConfigurationSaved());
    }

    @Test
    public void destroyedBeforeTheAccessPointItStopsWaitingForIt() throws Exception {
        onNetwork("Office", 4);
        WifiApClient client = new WifiApClient(RuntimeEnvironment.getApplication(), recorder());
        client.connectAp(AP);
        client.destroy();
        onNetwork(AP, 7);
        // Real time and then main-looper time pass after destroy, so any late UDP_COMM_START would
        // show up here.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
        assertFalse(WifiApClient.connect);
    }
}
