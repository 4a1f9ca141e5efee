/*
 * Tests HttpDeviceWifiManager's download queue against the camera server. Downloads run one at a
 * time with visible progress, and a file already queued or downloaded is refused. Pausing or
 * deleting a waiting entry starts nothing alongside the running one. A failed download is set
 * aside while the next runs. After appStart, only finished downloads whose files remain are
 * listed. camera.holdAfter and camera.release hold and free the server's responses so in-between
 * states can be seen.
 */
package com.fennovel.app.remote.sd.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennovel.app.R;
import com.fennovel.app.modules.misc.download.DownloadManager.DownloadListenerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class HttpDeviceWifiManagerTest extends DashCameraTestCase {

    @Test
    public void downloadsOneAtATimeWithProgressIntoAFileLikeTheCameras() throws Exception {
        camera.holdAfter(10_000);
        HttpPhotoAndVideoListActivity photos = openList(1);
        download(photos, 0);
        assertEquals("Added to the transfer list", ShadowToast.getTextOfLatestToast());
        // Tapping download on the same row again is refused with a toast and adds nothing.
        download(photos, 0);
        assertEquals("This file is already in the transfer list", ShadowToast.getTextOfLatestToast());
        download(photos, 1);

        HttpDeviceWifiManager manager = HttpDeviceWifiManager.getIntance();
        List<DownloadListenerImpl> queue = manager.getWaitDownloadInfoList();
        HttpDownWifiListActivity transfers = launch(HttpDownWifiListActivity.class);
        // okdownload spaces its progress reports by SystemClock, so time is moved on for a report
        // to arrive.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        camera.holdAfter(20_000);
        idleUntil(() -> !text(row(transfers, 0), R.id.download_state).startsWith("0B/"));
        // The first photo is 40,000 bytes, which shows as 39.06KB after the slash.
        assertTrue(text(row(transfers, 0), R.id.download_state).endsWith("/39.06KB"));
        // The test expects state 1 for the first entry and state 2 for the second, while the
        // second photo's file does not exist yet.
        assertEquals(1, state(queue.get(0)));
        assertEquals(2, state(queue.get(1)));
        assertFalse(saved("20240501-100500.jpg").exists());

        camera.release();
        // After release both downloads finish and move to getDownloadInfoList.
        idleUntil(() -> manager.getDownloadInfoList().size() == 2);
        for (String name : new String[]{"20240501-100000.jpg", "20240501-100500.jpg"}) {
            // Each saved file must match its source byte for byte.
            assertArrayEquals(Files.readAllBytes(new File(cameraRoot, "Photo/" + name).toPath()),
                    Files.readAllBytes(saved(name).toPath()));
        }
        // A file that has finished downloading is refused again as already in the transfer list.
        download(photos, 1);
        assertEquals("This file is already in the transfer list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWaitingDownloadPausedOrDeletedLetsNoOtherRunAlongside() throws Exception {
        // A third, 20,000-byte photo gives the list a row 2 to download later.
        cameraFile("Photo/20240501-101500.jpg", 20_000);
        camera.holdAfter(10_000);
        HttpPhotoAndVideoListActivity photos = openList(1);
        download(photos, 0);
        download(photos, 1);
        List<DownloadListenerImpl> queue = HttpDeviceWifiManager.getIntance().getWaitDownloadInfoList();
        DownloadListenerImpl running = queue.get(0);
        HttpDownWifiListActivity transfers = launch(HttpDownWifiListActivity.class);
        // The progress button on row 1, the waiting entry, is tapped to pause it.
        row(transfers, 1).findViewById(R.id.progress_btn).performClick();
        download(photos, 2);
        // An entry added after the pause stays in state 2 instead of starting beside the running
        // one.
        assertEquals(2, state(queue.get(2)));

        row(transfers, 1).findViewById(R.id.item).performClick();
        row(transfers, 1).findViewById(R.id.delet).performClick();
        // The delete is given 300 ms on the main looper to complete before the next download is
        // added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A video from a newly opened video list is added as well.
        download(openList(0), 0);
        // The running entry keeps state 1 and both queued entries stay in state 2.
        assertEquals(1, state(running));
        assertEquals(2, state(queue.get(1)));
        assertEquals(2, state(queue.get(2)));
    }

    @Test
    public void aFailedDownloadWithTheTransferListClosedPausesOnlyItAndTheNextRuns() {
        // The transfer list is opened and destroyed so that it is closed when the download fails.
        destroy(launch(HttpDownWifiListActivity.class));
        HttpPhotoAndVideoListActivity photos = openList(1);
        // Deleting the source photo makes the first download fail.
        assertTrue(new File(cameraRoot, "Photo/20240501-100000.jpg").delete());
        download(photos, 0);
        download(photos, 1);
        HttpDeviceWifiManager manager = HttpDeviceWifiManager.getIntance();
        DownloadListenerImpl failed = manager.getWaitDownloadInfoList().get(0);
        idleUntil(() -> manager.getDownloadInfoList().size() == 1);
        // The failed entry ends in state 3, and only the second photo reaches the finished list.
        assertEquals(3, state(failed));
        assertEquals("20240501-100500.jpg", manager.getDownloadInfoList().get(0).mFileName);
        // With the transfer list closed, no "Download failed" toast is shown.
        assertFalse(ShadowToast.showedToast("Download failed"));
    }

    @Test
    public void afterAnAppStartFinishedDownloadsStayUnlessTheirFileIsGone() throws Exception {
        HttpPhotoAndVideoListActivity photos = openList(1);
        download(photos, 0);
        download(photos, 1);
        idleUntil(() -> HttpDeviceWifiManager.getIntance().getDownloadInfoList().size() == 2);
        // One downloaded file is deleted before the restart.
        assertTrue(saved("20240501-100500.jpg").delete());

        // appStart rebuilds the singletons and closes the database, as a fresh start of the app
        // would.
        appStart();
        HttpDownWifiListActivity transfers = launch(HttpDownWifiListActivity.class);
        assertEquals("20240501-100000.jpg", text(row(transfers, 0), R.id.download_label));
        // The entry whose file was deleted is not listed, so there is no second row.
        assertEquals(null, row(transfers, 1));
    }
}
