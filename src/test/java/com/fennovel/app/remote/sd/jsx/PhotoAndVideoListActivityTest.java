/*
 * Tests the camera SDK's file list, PhotoAndVideoListActivity, on a JJCarCamera attached to a
 * temporary folder. It covers paging photos ten at a time, the disconnected and Wi-Fi-off states,
 * deleting through the bottom confirmation menu, and opening the transfer list. The helpers allow
 * for the reload header at list position 0, so positions in the tests count files only. row() and
 * pullFooter() idle the main looper before reading views, so posted list updates have landed.
 */
package com.fennovel.app.remote.sd.jsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.remote.ActivityDialogInBottom2;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.jsx.sdk.JJCarCamera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera SDK's file list against the SDK stand-in, whose SD card is a folder made here:
 * twelve photos (two pages) and a video.
 */
public class PhotoAndVideoListActivityTest extends AppTestCase {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @Before
    public void makeCard() throws Exception {
        for (int i = 0; i < 12; i++) {
            // %02d yields 100000 through 100011, so names sort in creation order and the twelve
            // photos fill one page of ten plus two.
            file(String.format("Photo/20240501-1000%02d.jpg", i));
        }
        file("Video/20240501-101000.mp4");
    }

    private void file(String path) throws Exception {
        File file = new File(card.getRoot(), path);
        file.getParentFile().mkdirs();
        // Fails setup if the file already existed.
        assertTrue(file.createNewFile());
    }

    private void camera(boolean connected) {
        if (connected) {
            // Attaching points the camera at the folder, so the folder's Photo and Video
            // directories are what the screens list.
            JJCarCamera.getInstance().attach(card.getRoot());
        } else {
            JJCarCamera.getInstance().detach();
        }
        // Idles so callbacks posted by attach or detach run before a screen is opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PhotoAndVideoListActivity open(int type, String title) {
        return launch(PhotoAndVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAndVideoListActivity.class)
                        .putExtra("type", type).putExtra("title", title));
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.common_listview)).getRefreshableView();
    }

    /** The file rows shown (the list's first row is the reload header). */
    private static int rows(Activity screen) {
        // Subtracts the header row, so a list with no files gives 0.
        return list(screen).getCount() - 1;
    }

    private static View row(Activity screen, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only laid-out children, starting from the first visible one. Position
        // 9 with first visible position 5 becomes child 9 + 1 - 5 = 5.
        return list(screen).getChildAt(position + 1 - list(screen).getFirstVisiblePosition());
    }

    private static String name(Activity screen, int position) {
        // Reads from the adapter instead of a view, so files scrolled off screen can still be
        // checked.
        return ((FileBean) list(screen).getItemAtPosition(position + 1)).fileName;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.loading_message)).getText().toString();
    }

    /** Scrolls to the end and pulls the list up there. */
    private static void pullFooter(Activity screen) {
        // Selecting the last item scrolls the list to its end, where the pull loads the next page.
        list(screen).setSelection(list(screen).getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.findViewById(R.id.common_listview);
        // An upward drag from 80% to 20% of the view's height, sent as down, move and up events 10
        // ms apart.
        float top = view.getHeight() * 0.2f;
        float bottom = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, top, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aConnectedCameraListsItsPhotosPageByPageAndItsVideos() {
        camera(true);
        PhotoAndVideoListActivity photos = open(1, "Photos");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photos", photos.getNavigation().getNavTitle().getText().toString());
        assertEquals(View.GONE, photos.findViewById(R.id.common_loadingview).getVisibility());
        // Ten files to a page, so the first load shows 10 of the 12.
        assertEquals(10, rows(photos));
        assertEquals("20240501-100000.jpg", text(row(photos, 0), R.id.file_name));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(
                new File(card.getRoot(), "Photo/20240501-100000.jpg").lastModified())), text(row(photos, 0), R.id.file_creation));

        pullFooter(photos);
        // The first pull adds the remaining two; a second pull finds no more and the count stays
        // 12.
        assertEquals(12, rows(photos));
        assertEquals("20240501-100011.jpg", name(photos, 11));
        pullFooter(photos);
        assertEquals(12, rows(photos));

        PhotoAndVideoListActivity videos = open(2, "Videos");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(videos));
        assertEquals("20240501-101000.mp4", text(row(videos, 0), R.id.file_name));
    }

    @Test
    public void noCameraOrWifiOffIsTold() {
        // With no camera attached, the loading view stays up with the message and no rows.
        camera(false);
        PhotoAndVideoListActivity screen = open(1, "Photos");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_loadingview).getVisibility());
        assertEquals("Not connected to the camera", message(screen));
        assertEquals(0, rows(screen));

        camera(true);
        PhotoAndVideoListActivity connected = open(1, "Photos");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, connected.findViewById(R.id.common_loadingview).getVisibility());
        // A Wi-Fi-disabled broadcast on a screen that is already connected brings the loading view
        // and message back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, connected.findViewById(R.id.common_loadingview).getVisibility());
        assertEquals("Not connected to the camera", message(connected));
    }

    /** Opens the row, taps delete and OK in the bottom menu, and hands its answer back. */
    private void delete(PhotoAndVideoListActivity screen, int position) {
        // Position + 1 skips the header row.
        shadowOf(list(screen)).performItemClick(position + 1);
        View row = row(screen, position);
        assertEquals(View.VISIBLE, row.findViewById(R.id.opration_layout).getVisibility());
        row.findViewById(R.id.file_sync_del_btn).performClick();
        // The delete button starts the bottom menu for a result, and the test launches the menu
        // from that same intent.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityDialogInBottom2 menu = launch(ActivityDialogInBottom2.class, ask);
        ListView entries = menu.findViewById(R.id.lv_dialogbotoom_menu);
        assertEquals("OK", ((TextView) entries.getAdapter().getView(0, null, entries)).getText().toString());
        shadowOf(entries).performItemClick(0);
        // A second of looper time lets the menu's posted finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.isFinishing());
        // Hands the menu's result code and data back to the list screen, as the framework does
        // when the menu returns.
        shadowOf(screen).receiveResult(ask, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    @Test
    public void deletingAFileAsksThenRemovesItAndRefillsTheFirstPage() {
        camera(true);
        PhotoAndVideoListActivity photos = open(1, "Photos");
        shadowOf(Looper.getMainLooper()).idle();
        delete(photos, 0);
        // The progress dialog is already up when the result has been received; the next idle runs
        // the delete and hides it.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deleting…", shadowOf(wait).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        assertFalse(new File(card.getRoot(), "Photo/20240501-100000.jpg").exists());
        // The eleven files left refill the first page with 100001 to 100010, and 100011 is not
        // loaded.
        assertEquals(10, rows(photos));
        assertEquals("20240501-100001.jpg", name(photos, 0));
        assertEquals("20240501-100010.jpg", name(photos, 9));

        // One page only: no reload; the last file gone leaves the empty list.
        PhotoAndVideoListActivity videos = open(2, "Videos");
        shadowOf(Looper.getMainLooper()).idle();
        delete(videos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(card.getRoot(), "Video/20240501-101000.mp4").exists());
        assertEquals(0, rows(videos));
        assertEquals(View.VISIBLE, videos.findViewById(R.id.common_loadingview).getVisibility());
        assertEquals("Nothing to show", message(videos));
    }

    @Test
    public void theTransferIconOpensTheTransferList() {
        camera(true);
        PhotoAndVideoListActivity photos = open(1, "Photos");
        // The right icon in the navigation bar opens the transfer list.
        photos.getNavigation().getRightIv().performClick();
        Intent started = shadowOf(photos).getNextStartedActivity();
        assertEquals(DownWifiListActivity.class.getName(), started.getComponent().getClassName());
        DownWifiListActivity transfers = launch(DownWifiListActivity.class, started);
        assertEquals("Transfers", ((TextView) transfers.findViewById(R.id.plain_title)).getText().toString());
    }
}
