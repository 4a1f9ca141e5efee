/*
 * Checks that NetBroadcastReceiver, fed connectivity broadcasts through Robolectric, changes the
 * state of queued dash camera downloads when the phone leaves Wi-Fi. It also checks that
 * registered listeners hear whether any network remains. The helper changes the active network on
 * the shadow ConnectivityManager, sends CONNECTIVITY_ACTION and drains the main looper, so the
 * receiver has run before each assertion.
 */
package com.fennovel.app.modules.misc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.fennovel.app.modules.misc.download.DownloadManager.DownloadListenerImpl;
import com.fennovel.app.remote.sd.http.DashCameraTestCase;
import com.fennovel.app.remote.sd.http.HttpDeviceWifiManager;
import com.fennovel.app.remote.sd.http.HttpPhotoAndVideoListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetBroadcastReceiverTest extends DashCameraTestCase {

    /** The phone's network becomes one of that type (null: none), as Android then tells the app. */
    private static void networkChangesTo(Integer type) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without this idle the broadcast would still be queued and the receiver would not yet
        // have seen the change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingWifiPausesAllDownloadsAndListenersHearWhetherANetworkRemains() throws Exception {
        // The camera holds back its replies until the release below, so both downloads are still
        // queued when the network changes.
        camera.holdAfter(10_000);
        HttpPhotoAndVideoListActivity photos = openList(1);
        download(photos, 0);
        download(photos, 1);
        List<DownloadListenerImpl> queue = HttpDeviceWifiManager.getIntance().getWaitDownloadInfoList();
        List<Boolean> heard = new ArrayList<>();
        NetBroadcastReceiver.netEventHandler listener = heard::add;
        NetBroadcastReceiver.registerStateChangeListener(listener);
        try {
            networkChangesTo(ConnectivityManager.TYPE_WIFI);
            // A Wi-Fi broadcast leaves the two downloads in different states, 1 and 2; the mobile
            // broadcast below puts both into state 3.
            assertEquals(1, state(queue.get(0)));
            assertEquals(2, state(queue.get(1)));

            networkChangesTo(ConnectivityManager.TYPE_MOBILE);
            assertEquals(3, state(queue.get(0)));
            assertEquals(3, state(queue.get(1)));
            networkChangesTo(null);
            // The listener gets true for each of the two broadcasts with a network and false for
            // the one without.
            assertEquals(Arrays.asList(true, true, false), heard);
        } finally {
            // The listener is unregistered in finally because registration goes through a static
            // method, so a failed assertion would otherwise leave this test's lambda registered.
            NetBroadcastReceiver.unregisterStateChangeListener(listener);
        }
        // After the release, virtual time, a real sleep and a second idle let background work post
        // its results. The download list empties, but the first entry stays in state 3.
        camera.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HttpDeviceWifiManager.getIntance().getDownloadInfoList().isEmpty());
        assertEquals(3, state(queue.get(0)));
    }
}
