/*
 * Tests the transfer list for downloads from the Wi-Fi camera server. Photos or videos are queued
 * from the file list, then the transfer screen's row buttons pause, resume, pause all, start all,
 * delete, and open finished files. Tests that tap buttons mid-transfer first call camera.holdAfter
 * so transfers stay in flight, and free them later with camera.release(). The waiting list from
 * HttpDeviceWifiManager is read as live state: the listener states and the list size checked after
 * taps and failures come from it.
 */
package com.fennovel.app.remote.sd.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fennovel.app.R;
import com.fennovel.app.modules.misc.download.DownloadManager.DownloadListenerImpl;
import com.fennovel.app.remote.PhotoBrowse;
import com.fennovel.app.remote.VideoPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class HttpDownWifiListActivityTest extends DashCameraTestCase {

    /** A second tap on a button that ignores repeats within a second. */
    private static void tapAgain(View row, int id) {
        // Waits 1100 ms, just past the one-second repeat window. It idles the main looper until
        // the wall clock passes the due time, so queued work keeps running while the test waits.
        long due = System.currentTimeMillis() + 1100;
        idleUntil(() -> System.currentTimeMillis() > due);
        row.findViewById(id).performClick();
    }

    @Test
    public void pausesResumesAndDeletesDownloads() throws Exception {
        // Keeps both transfers from finishing until camera.release() further down, so the pause
        // and resume taps act on running downloads.
        camera.holdAfter(10_000);
        HttpPhotoAndVideoListActivity photos = openList(1);
        download(photos, 0);
        download(photos, 1);
        List<DownloadListenerImpl> queue = HttpDeviceWifiManager.getIntance().getWaitDownloadInfoList();
        DownloadListenerImpl first = queue.get(0);
        DownloadListenerImpl second = queue.get(1);
        HttpDownWifiListActivity transfers = launch(HttpDownWifiListActivity.class);
        assertEquals("Downloading", text(row(transfers, 0), R.id.hint));
        // Only the head of the queue shows a hint; the second queued row's hint is hidden.
        assertEquals(View.GONE, row(transfers, 1).findViewById(R.id.hint).getVisibility());

        // One tap on the first row's button moves only that listener, to 3, and the second stays
        // at 1.
        row(transfers, 0).findViewById(R.id.progress_btn).performClick();
        assertEquals(3, state(first));
        assertEquals(1, state(second));
        // The second tap, made after the repeat window, turns the first listener to 2, not back to
        // 1.
        tapAgain(row(transfers, 0), R.id.progress_btn);
        assertEquals(2, state(first));
        assertEquals(1, state(second));

        assertEquals("Pause all", text(row(transfers, 0), R.id.all));
        // Pause all sets both listeners to 3, the same value a single tap gave, and the button
        // label flips to Start all.
        row(transfers, 0).findViewById(R.id.all).performClick();
        assertEquals(3, state(first));
        assertEquals(3, state(second));
        assertEquals("Start all", text(row(transfers, 0), R.id.all));

        // Waits until the second download's file is on disk, so the delete has a real file to
        // remove.
        idleUntil(() -> saved(second.mFileName).exists());
        row(transfers, 1).findViewById(R.id.item).performClick();
        row(transfers, 1).findViewById(R.id.delet).performClick();
        // Gives 300 ms of main-looper time for the delete's posted work before the disk and the
        // row are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(saved(second.mFileName).exists());
        // The deleted row is gone from the list, so row() finds no view at that position.
        assertEquals(null, row(transfers, 1));

        // Start all, tapped after the repeat window, puts the first listener back to 1.
        tapAgain(row(transfers, 0), R.id.all);
        assertEquals(1, state(first));
        camera.release();
        // Once released, the first transfer completes, and its saved bytes must match the camera's
        // source file.
        idleUntil(() -> "Downloaded".equals(text(row(transfers, 0), R.id.hint)));
        assertArrayEquals(Files.readAllBytes(new File(cameraRoot, "Photo/" + first.mFileName).toPath()),
                Files.readAllBytes(saved(first.mFileName).toPath()));
    }

    @Test
    public void aResumedDownloadDeletedWhileTheCameraHoldsItReportsNothingMore() throws Exception {
        camera.holdAfter(10_000);
        download(openList(1), 0);
        DownloadListenerImpl first = HttpDeviceWifiManager.getIntance().getWaitDownloadInfoList().get(0);
        HttpDownWifiListActivity transfers = launch(HttpDownWifiListActivity.class);
        // Pause and then resume, then wait for the listener to read 1 again, so the delete hits a
        // transfer the camera is still holding.
        row(transfers, 0).findViewById(R.id.progress_btn).performClick();
        tapAgain(row(transfers, 0), R.id.progress_btn);
        idleUntil(() -> state(first) == 1);
        row(transfers, 0).findViewById(R.id.item).performClick();
        row(transfers, 0).findViewById(R.id.delet).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Released only after the delete. The two-second wait gives any late progress time to
        // arrive, and the row must still be absent afterwards.
        camera.release();
        long due = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > due);
        assertEquals(null, row(transfers, 0));
    }

    @Test
    public void aFinishedPhotoOrVideoOpensItsViewer() throws Exception {
        // Overwrites the first camera photo with a real 8x6 JPEG so the photo viewer can decode
        // it; the width 8 is checked below.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", new File(cameraRoot, "Photo/20240501-100000.jpg"));
        download(openList(1), 0);
        // openList(0) is the video list, and its first entry is 20240501-101000.mp4.
        download(openList(0), 0);
        // Nothing holds the camera here, so both finish; the screen is opened only after both
        // entries are in the finished list.
        idleUntil(() -> HttpDeviceWifiManager.getIntance().getDownloadInfoList().size() == 2);
        HttpDownWifiListActivity transfers = launch(HttpDownWifiListActivity.class);
        assertEquals("Downloaded", text(row(transfers, 0), R.id.hint));

        row(transfers, 0).findViewById(R.id.item).performClick();
        Intent photo = shadowOf(transfers).getNextStartedActivity();
        assertEquals(PhotoBrowse.class.getName(), photo.getComponent().getClassName());
        assertEquals("file://" + saved("20240501-100000.jpg").getPath(), photo.getStringExtra("url"));
        row(transfers, 1).findViewById(R.id.item).performClick();
        Intent video = shadowOf(transfers).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), video.getComponent().getClassName());
        assertEquals(saved("20240501-101000.mp4").getPath(), video.getStringExtra("path"));
        // Launching each viewer from the captured intent checks that it reads the extra it was
        // given.
        ImageView picture = launch(PhotoBrowse.class, photo).findViewById(R.id.photo_browse_image);
        assertEquals(8, picture.getDrawable().getIntrinsicWidth());
        VideoView player = launch(VideoPlayer.class, video).findViewById(R.id.video_player_view);
        assertEquals(saved("20240501-101000.mp4").getPath(), shadowOf(player).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void aFailedDownloadPausesAllAndTheQueueStays() {
        camera.holdAfter(10_000);
        HttpPhotoAndVideoListActivity photos = openList(1);
        download(photos, 0);
        download(photos, 1);
        // Queue order is 100000.jpg, 100500.jpg, then the video.
        download(openList(0), 0);
        List<DownloadListenerImpl> queue = HttpDeviceWifiManager.getIntance().getWaitDownloadInfoList();
        HttpDownWifiListActivity transfers = launch(HttpDownWifiListActivity.class);
        // Removing the second photo from the camera after it is queued makes its transfer fail
        // once the camera is released. The first photo completes before it.
        assertTrue(new File(cameraRoot, "Photo/20240501-100500.jpg").delete());
        camera.release();
        idleUntil(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // The failure leaves two waiting entries, the failed photo and the video, and both are set
        // to 3 as Pause all sets them.
        assertEquals(2, queue.size());
        assertEquals(3, state(queue.get(0)));
        assertEquals(3, state(queue.get(1)));

        // A fresh screen rebuilds its rows from the manager's lists: the two waiting entries come
        // first, then the finished photo.
        destroy(transfers);
        HttpDownWifiListActivity again = launch(HttpDownWifiListActivity.class);
        assertEquals("20240501-100500.jpg", text(row(again, 0), R.id.download_label));
        assertEquals("20240501-101000.mp4", text(row(again, 1), R.id.download_label));
        assertEquals("Downloaded", text(row(again, 2), R.id.hint));
    }
}
