/*
 * Exercises MediaCenterActivity as a user logged in as "fleetowner", with Wi-Fi set as the active
 * network before each test. media() builds the launch intent; tests vary its IMEI, status, device
 * type and videoType, click views, and inspect the intents the screen starts. Results are fed back
 * with receiveResult to play the part of the child screens. Covered here: the Photo/Video tabs,
 * the title switching to local media through RemoteAndLocalChooseActivity, and the SD icon opening
 * MediaSyncActivity. Also covered: live video's refusals, its camera dialog, the player it starts
 * for JC450 and JC181, the mobile-data prompt, the GT06N photo reload and alarm mode.
 */
package com.fennovel.app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.modules.jc450.VideoPlaybackJC450Activity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MediaCenterActivityTest extends AppTestCase {

    @Before
    public void logInOnWifi() {
        loginAs("fleetowner");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi active, the live video button skips the confirmation dialog that the
        // mobile-network test expects.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The media center as the home map's camera menu opens it. */
    private static Intent media(String imei, String status, String mcType, int videoType) {
        return new Intent(RuntimeEnvironment.getApplication(), MediaCenterActivity.class)
                .putExtra("mctype", mcType).putExtra("status", status).putExtra("imei", imei)
                .putExtra("hasCamera", "1").putExtra("cameraSwitch", "0").putExtra("deviceName", "Truck 14")
                .putExtra("tripFlag", "0").putExtra("hasFJc400sFlag", "0").putExtra("videoType", videoType);
    }

    private static String title(MediaCenterActivity screen) {
        return screen.getNavigation().getNavTitle().getText().toString();
    }

    @Test
    public void tabsTitleSwitchAndTheSdCard() {
        MediaCenterActivity screen = launch(MediaCenterActivity.class, media("868120300000014", "4", "JC450", 4));
        TabLayout tabs = screen.findViewById(R.id.tab_bar);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Photo", tabs.getTabAt(0).getText().toString());
        assertEquals("Video", tabs.getTabAt(1).getText().toString());
        assertEquals("Remote media", title(screen));

        // Tapping the title starts RemoteAndLocalChooseActivity for a result with flag "1"; the
        // test launches that chooser itself from the captured intent.
        screen.getNavigation().getNavTitle().performClick();
        Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("1", choose.getStringExtra("flag"));
        RemoteAndLocalChooseActivity chooser = launch(RemoteAndLocalChooseActivity.class, choose);
        ((RadioButton) chooser.findViewById(R.id.media_place_local)).setChecked(true);
        // Handing the chooser's result code and intent back runs the screen's result handling as
        // if the chooser had returned.
        shadowOf(screen).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Media on this phone", title(screen));
        // Choosing local media sets the static MediaCenterActivity.flag to "2", which the GT06N
        // test sets directly.
        assertEquals("2", MediaCenterActivity.flag);

        // The right navigation icon starts MediaSyncActivity, carrying this screen's imei and
        // mctype.
        screen.getNavigation().getRightIv().performClick();
        Intent sd = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaSyncActivity.class.getName(), sd.getComponent().getClassName());
        assertEquals("868120300000014", sd.getStringExtra("imei"));
        assertEquals("JC450", sd.getStringExtra("mctype"));
    }

    @Test
    public void liveVideoIsRefusedOrOpensThePlayerAfterTheCameraChoice() {
        // Status "0" is refused as offline; below, an empty IMEI with status "2" gets the
        // cannot-play toast instead.
        MediaCenterActivity offline = launch(MediaCenterActivity.class, media("868120300000013", "0", "JC450", 4));
        offline.findViewById(R.id.real_time_video_layout_all).performClick();
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
        MediaCenterActivity noImei = launch(MediaCenterActivity.class, media("", "2", "JC450", 4));
        noImei.findViewById(R.id.real_time_video_layout_all).performClick();
        assertEquals("This device cannot play live video", ShadowToast.getTextOfLatestToast());

        MediaCenterActivity jc450 = launch(MediaCenterActivity.class, media("868120300000014", "4", "JC450", 4));
        jc450.findViewById(R.id.real_time_video_layout_all).performClick();
        // When live video is allowed, the button first opens RemotePhotoDialogActivity for a
        // result to pick the camera.
        Intent cameras = shadowOf(jc450).getNextStartedActivityForResult().intent;
        assertEquals(RemotePhotoDialogActivity.class.getName(), cameras.getComponent().getClassName());
        // For a JC450 the player starts straight from the dialog's reply, with dialogPosition 3
        // passed on as jc450Channel 3 and no backend call.
        shadowOf(jc450).receiveResult(cameras, Activity.RESULT_OK, new Intent().putExtra("dialogPosition", 3));
        Intent player = shadowOf(jc450).getNextStartedActivity();
        assertEquals(VideoPlaybackJC450Activity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getIntExtra("jc450Channel", 0));

        // A JC181 with videoType 3 takes the other path, which asks the backend for
        // getSignalingServiceInfo before starting VideoPlaybackActivity.
        MediaCenterActivity other = launch(MediaCenterActivity.class, media("868120300000021", "2", "JC181", 3));
        other.findViewById(R.id.real_time_video_layout_all).performClick();
        Intent otherCameras = shadowOf(other).getNextStartedActivityForResult().intent;
        shadowOf(other).receiveResult(otherCameras, Activity.RESULT_OK, new Intent().putExtra("dialogPosition", 2));
        // Waiting for exactly one served call and a dismissed progress dialog means the backend
        // reply has been handled.
        idleUntil(() -> served("getSignalingServiceInfo") == 1 && !ShadowDialog.getLatestDialog().isShowing());
        Intent otherPlayer = shadowOf(other).getNextStartedActivity();
        // Other screens may be started before the player on this path, so started intents are
        // skipped until VideoPlaybackActivity appears.
        while (!otherPlayer.getComponent().getClassName().equals(VideoPlaybackActivity.class.getName())) {
            otherPlayer = shadowOf(other).getNextStartedActivity();
        }
        // The player receives a playUrl under the test backend's base URL, plus the dialog's
        // position 2 as jc450Channel.
        assertEquals(backend.url() + "stream/signal/1001", otherPlayer.getStringExtra("playUrl"));
        assertEquals(2, otherPlayer.getIntExtra("jc450Channel", 0));
    }

    @Test
    public void onAMobileNetworkLiveVideoAsksFirstThenForTheCamera() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This replaces the Wi-Fi network set in @Before with a mobile one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MediaCenterActivity screen = launch(MediaCenterActivity.class, media("868120300000014", "4", "JC450", 4));
        screen.findViewById(R.id.real_time_video_layout_all).performClick();
        // On mobile data nothing starts yet; a confirmation dialog comes first.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        // Confirming the dialog continues to the same camera dialog that the Wi-Fi path opens
        // directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        Intent cameras = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RemotePhotoDialogActivity.class.getName(), cameras.getComponent().getClassName());
        shadowOf(screen).receiveResult(cameras, Activity.RESULT_OK, new Intent().putExtra("dialogPosition", 2));
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("jc450Channel", 0));

        // Clearing the recorded intents lets the peek below see only what the second tap starts.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.real_time_video_layout_all).performClick();
        // A second tap also starts no screen directly, so one confirmation does not carry over to
        // the next tap.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void aGT06nPhotoEntryReloadsThePhotos() throws Exception {
        MediaCenterActivity screen = launch(MediaCenterActivity.class, media("868120300000031", "2", "GT06N", 1));
        // Setting flag "2" directly selects local media, as choosing "local" does in the title
        // test.
        MediaCenterActivity.flag = "2";
        // An empty .png with a timestamp-style name is created in the app's video folder so the
        // local photo list has one entry to find.
        File photo = new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH, "2026_12_12_08_30_00.png");
        photo.getParentFile().mkdirs();
        assertTrue(photo.createNewFile());
        // Tapping the photo entry reloads the list, which now counts the new file.
        screen.findViewById(R.id.remote_photo_layout).performClick();
        ListView photos = screen.findViewById(R.id.media_list);
        assertEquals(1, photos.getCount());
    }

    @Test
    public void alertModeHasItsTitleAndNoTabs() {
        // The createTime extra switches the screen into alarm mode, which hides the tab bar.
        MediaCenterActivity screen = launch(MediaCenterActivity.class,
                media("868120300000014", "4", "JC450", 4).putExtra("createTime", "2026-12-12 08:30:00"));
        assertEquals("Alarm photos and videos", title(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_tab_layout).getVisibility());
    }
}
