/*
 * Tests the Wi-Fi camera's file list screen against the camera HTTP server rooted at cameraRoot.
 * It covers listing with thumbnails, revealing a row's buttons, deleting on the camera, a delete
 * that fails while that file downloads, and the retry after the camera was unreachable.
 * openList(1) opens the photos and openList(0) the videos.
 */
package com.fennovel.app.remote.sd.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.utils.Constant;
import com.fennovel.stubs.DashCameraServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HttpPhotoAndVideoListActivityTest extends DashCameraTestCase {

    @Test
    public void listsTheCameraFilesWithThumbnailsAndOpensARow() {
        HttpPhotoAndVideoListActivity photos = openList(1);
        assertEquals("Photos", photos.getNavigation().getNavTitle().getText().toString());
        View first = row(photos, 0);
        assertEquals("20240501-100000.jpg", text(first, R.id.file_name));
        // The creation column is expected to be the source file's last-modified time, formatted in
        // this pattern in the default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(new File(cameraRoot, "Photo/20240501-100000.jpg").lastModified()));
        assertEquals(time, text(first, R.id.file_creation));
        assertEquals("20240501-100500.jpg", text(row(photos, 1), R.id.file_name));
        // Thumbnails are fetched in the background. The test waits for the second file's request,
        // and by then the first file's request must also have been made.
        idleUntil(() -> camera.fileRequests.contains("/Photo/20240501-100500.jpg"));
        assertTrue(camera.fileRequests.contains("/Photo/20240501-100000.jpg"));

        assertEquals(View.GONE, first.findViewById(R.id.opration_layout).getVisibility());
        // The operation strip stays hidden until the row is tapped; row() is read again after the
        // tap because the list may rebind its views.
        tapRow(photos, 0);
        assertEquals(View.VISIBLE, row(photos, 0).findViewById(R.id.opration_layout).getVisibility());

        HttpPhotoAndVideoListActivity videos = openList(0);
        assertEquals("20240501-101000.mp4", text(row(videos, 0), R.id.file_name));
        // Only one video exists on the camera, so there is no second row.
        assertEquals(null, row(videos, 1));
    }

    @Test
    public void deletesAFileOnTheCamera() {
        HttpPhotoAndVideoListActivity photos = openList(1);
        row(photos, 0).findViewById(R.id.file_sync_del_btn).performClick();
        // The delete goes to the camera over HTTP; the toast marks the reply, and then both the
        // file and the list's first row have changed.
        idleUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(cameraRoot, "Photo/20240501-100000.jpg").exists());
        assertEquals("20240501-100500.jpg", text(row(photos, 0), R.id.file_name));
    }

    @Test
    public void aRefusedDeleteOfTheFileDownloadingLeavesItPausedAndTheQueueGoesOn() {
        // Holds the camera so the download of the first photo is still running when its delete is
        // tried.
        camera.holdAfter(10_000);
        HttpPhotoAndVideoListActivity photos = openList(1);
        download(photos, 0);
        DownloadManager.DownloadListenerImpl running = HttpDeviceWifiManager.getIntance().getWaitDownloadInfoList().get(0);
        // The file is removed from the camera's folder first, so the delete request for it fails
        // with the not-connected toast and the running download is left at 3.
        assertTrue(new File(cameraRoot, "Photo/20240501-100000.jpg").delete());
        row(photos, 0).findViewById(R.id.file_sync_del_btn).performClick();
        idleUntil(() -> "Not connected to the camera".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, (int) running.mState);
        camera.release();
        // After release, a fresh download of the second photo still finishes, so the failed delete
        // did not stop the queue.
        download(photos, 1);
        idleUntil(() -> HttpDeviceWifiManager.getIntance().getDownloadInfoList().size() == 1);
    }

    @Test
    public void anUnreachableCameraIsSaidAndRetried() throws Exception {
        camera.stop();
        HttpPhotoAndVideoListActivity photos = launch(HttpPhotoAndVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HttpPhotoAndVideoListActivity.class).putExtra("type", 1));
        View loading = photos.findViewById(R.id.common_loadingview);
        idleUntil(() -> "Not connected to the camera".equals(text(loading, R.id.loading_message)));

        // The restarted server may listen on a different host, so the host constant is updated
        // before Retry is tapped.
        camera = DashCameraServer.start(cameraRoot);
        Constant.DASH_CAMERA_HOST = camera.host();
        loading.findViewById(R.id.loading_retry).performClick();
        idleUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals("20240501-100000.jpg", text(row(photos, 0), R.id.file_name));
    }
}
