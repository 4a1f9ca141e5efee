/*
 * Follows the media center's SD icon into MediaSyncActivity, held here as an HttpChooseSdActivity.
 * It checks that the video and photo entries start the list screen with type 0 or 1 and a title,
 * and that the photo list loads from the camera server. It also checks that the nav icon opens
 * HttpDownWifiListActivity, and that a toast warns only when the phone's Wi-Fi moves off the
 * camera's network.
 */
package com.fennovel.app.remote.sd.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.fennovel.app.R;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.remote.MediaSyncActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class HttpChooseSdActivityTest extends DashCameraTestCase {

    /** The phone joins the network and Android tells the app its connectivity changed. */
    private static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is stored in the connection info before the broadcast, so any receiver that
        // reads it sees the new network.
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // CONNECTIVITY_ACTION reaches the receivers the open screens registered; idling the main
        // looper delivers it before the caller asserts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMediaCentersSdIconOpensTheListsAndTransfersAndWarnsOffTheCameraWifi() {
        MediaCenterActivity media = launch(MediaCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MediaCenterActivity.class).putExtra("imei", IMEI).putExtra("mctype", "JC450").putExtra("status", "2"));
        media.getNavigation().getRightIv().performClick();
        // The screen is launched from the exact intent the media center's SD icon started.
        HttpChooseSdActivity sd = launch(MediaSyncActivity.class, shadowOf(media).getNextStartedActivity());
        assertEquals("SD card", sd.getNavigation().getNavTitle().getText().toString());
        sd.findViewById(R.id.sync_vedio).performClick();
        Intent videos = shadowOf(sd).getNextStartedActivity();
        assertEquals(0, videos.getIntExtra("type", -1));
        assertEquals("Videos", videos.getStringExtra("title"));
        sd.findViewById(R.id.album_picture).performClick();
        Intent photos = shadowOf(sd).getNextStartedActivity();
        assertEquals(1, photos.getIntExtra("type", -1));
        HttpPhotoAndVideoListActivity list = launch(HttpPhotoAndVideoListActivity.class, photos);
        assertEquals("Photos", list.getNavigation().getNavTitle().getText().toString());
        // Rows appear only after the camera server's list reply is handled, so the test waits for
        // the first row.
        idleUntil(() -> row(list, 0) != null);
        assertEquals("20240501-100000.jpg", text(row(list, 0), R.id.file_name));

        sd.getNavigation().getRightIv().performClick();
        assertEquals(HttpDownWifiListActivity.class.getName(), shadowOf(sd).getNextStartedActivity().getComponent().getClassName());

        // A network named "JC450-" plus the IMEI is accepted as the camera's own, so no toast
        // appears.
        joinWifi("JC450-" + IMEI);
        assertNull(ShadowToast.getTextOfLatestToast());
        joinWifi("HomeNet");
        assertEquals("The phone has left the camera's Wi-Fi", ShadowToast.getTextOfLatestToast());
    }
}
