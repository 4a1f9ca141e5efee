/*
 * Robolectric tests for the JC450 video playback screen, run against the stub backend. They cover
 * live play, the reload layout after a bad reply or a dropping stream, waking a sleeping device,
 * snapshot and recording, push-to-talk, channel choice, history playback and orientation changes.
 * Before each test, RxJava's computation scheduler is replaced by one TestScheduler, so
 * interval-driven work such as the location poll only runs when a test calls advanceTimeBy. Each
 * test opens the screen with the same intent extras and waits with idleUntil until the loading and
 * reload overlays are hidden. It then checks views, toasts, backend request counts and private
 * fields read by reflection.
 */
package com.fennovel.app.modules.jc450;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.views.timeview.JMNewTimeWheel;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalker;
import com.fennovel.map.inft.MyMarker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VideoPlaybackJC450ActivityTest extends AppTestCase {

    /**
     * CAMERA is the device most tests open; tests change its backend video entry to make the
     * stream drop and its device entry to move it.
     */
    static final String CAMERA = "868120300000014";
    /**
     * The device opened for the wake-up test, whose video entry is then marked asleep.
     */
    static final String SLEEPER = "868120300000021";

    /** Drives the intervals (location poll, blinking, the wheel's ticker) by hand. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void logIn() {
        // The handler returns the same TestScheduler for every request, so every computation
        // interval shares one hand-driven clock instead of real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        loginAs("fleetowner");
    }

    @After
    public void resetClock() {
        // Restores the default scheduler handlers so the TestScheduler does not carry over into
        // later test classes.
        RxJavaPlugins.reset();
    }

    /** The screen as the media center starts it for a JC450. */
    private VideoPlaybackJC450Activity open(String imei, int channel) {
        // Only the IMEI and the channel, passed as "jc450Channel", vary between tests; the other
        // extras are fixed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlaybackJC450Activity.class)
                .putExtra("imei", imei).putExtra("status", "4").putExtra("devicename", "Truck 14")
                .putExtra("tripflag", "0").putExtra("hasFJc400sFlag", "0").putExtra("mctype", "JC450")
                .putExtra("jc450Channel", channel);
        return launch(VideoPlaybackJC450Activity.class, intent);
    }

    private static boolean shown(VideoPlaybackJC450Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean playing(VideoPlaybackJC450Activity screen) {
        // Playing means neither overlay is visible; the player itself is not checked.
        return !shown(screen, R.id.load_layout) && !shown(screen, R.id.reloadLayout);
    }

    private JsonObject video(String imei) {
        // Returns the object held in the backend state, so addProperty on it changes what the stub
        // serves from then on.
        return backend.state.getAsJsonObject("video").getAsJsonObject(imei);
    }

    private int streams(String path) {
        // Counting happens under the list's own lock so entries appended meanwhile do not disturb
        // the stream. Only exact "stream <path>" entries count, which is why the history test uses
        // startsWith instead.
        synchronized (backend.calls) {
            return (int) backend.calls.stream().filter(("stream " + path)::equals).count();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, y is fixed at 10 and meta state is 0, so only the
        // action and x differ between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void liveVideoPlaysAndTheMarkerFollowsTheLocationPoll() throws Exception {
        VideoPlaybackJC450Activity screen = open(CAMERA, 2);
        // Requires exactly one request to channel 2's live path, so a retry would keep the wait
        // from ending.
        idleUntil(() -> playing(screen) && streams("/stream/live/" + CAMERA + "/2") == 1);
        idleUntil(() -> served("GetLocation") == 1);
        // The reflective read is wrapped because the lambda cannot throw a checked exception; the
        // marker appears only after the first location reply is handled.
        idleUntil(() -> {
            try {
                return field(screen, "myMarker") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        MyMarker marker = (MyMarker) field(screen, "myMarker");
        // Taken before the seed changes, so the wait below can see the marker move.
        double before = marker.mBMarker.getPosition().latitude;

        device(CAMERA).addProperty("lat", "31.3");
        // Advancing the TestScheduler by 10 seconds fires the location poll once more. The wait
        // needs both the second request and the moved marker, because the reply and the map update
        // may be handled in different idle passes.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idleUntil(() -> served("GetLocation") == 2 && marker.mBMarker.getPosition().latitude != before);
        assertEquals(31.3, marker.mBMarker.getPosition().latitude, 0.01);
    }

    private JsonObject device(String imei) {
        // Linear scan of the seeded devices; a missing IMEI fails with an AssertionError carrying
        // that IMEI instead of returning null.
        for (JsonElement e : backend.state.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(imei);
    }

    @Test
    public void aLiveUrlReplyWithoutItsPackageEndsInTheReload() throws Exception {
        VideoPlaybackJC450Activity screen = open(CAMERA, 1);
        idleUntil(() -> playing(screen));
        // A success event is posted straight onto the default EventBus without going through the
        // backend. Its json is the compressed body {"code":-1} with no package, and the screen
        // must then fall back to the reload layout.
        EventBusModel reply = new EventBusModel(C.message.getSuccessFlag("GetLiveStreamUrl"));
        reply.json = ZipUtils.compress("{\"code\":-1}");
        EventBus.getDefault().post(reply);
        idleUntil(() -> shown(screen, R.id.reloadLayout));
    }

    @Test
    public void aSleepingDeviceIsWokenThenPlayedOrTimesOut() throws Exception {
        VideoPlaybackJC450Activity screen = open(SLEEPER, 1);
        idleUntil(() -> playing(screen));
        // Playing the sleeper the first time takes two device-status checks and two live URL
        // requests.
        assertEquals(2, served("getDeviceStatus"));
        assertEquals(2, served("GetLiveStreamUrl"));

        // The device is put to sleep before the reload so that the next play goes through
        // device-status polling.
        video(SLEEPER).addProperty("asleep", true);
        video(SLEEPER).addProperty("wakeAfterPolls", -1);
        screen.findViewById(R.id.reload).performClick();
        idleUntil(() -> served("getDeviceStatus") > 2);
        // Moves the private polling start time back 90 seconds, so the next poll treats the wait
        // as used up without the test waiting in real time. The "did not wake" toast and the
        // reload layout follow.
        Field started = VideoPlaybackJC450Activity.class.getDeclaredField("reqGetDeviceStatusTime");
        started.setAccessible(true);
        started.set(screen, System.currentTimeMillis() - 90_000);
        idleUntil(() -> "The device did not wake up, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(screen, R.id.reloadLayout));
    }

    @Test
    public void aDroppingStreamIsRetriedThreeTimesThenReloadPlaysAgain() {
        // Four drops mean the first attempt and its three retries all fail, giving four stream
        // requests and the error text. The fifth request, made by the reload, plays.
        video(CAMERA).addProperty("streamDrops", 4);
        VideoPlaybackJC450Activity screen = open(CAMERA, 1);
        idleUntil(() -> shown(screen, R.id.reloadLayout));
        assertEquals(4, streams("/stream/live/" + CAMERA + "/1"));
        assertEquals("The video could not be played", ((TextView) screen.findViewById(R.id.error_tv)).getText().toString());

        screen.findViewById(R.id.reload).performClick();
        idleUntil(() -> playing(screen));
        assertEquals(5, streams("/stream/live/" + CAMERA + "/1"));
    }

    @Test
    public void muteSnapshotAndRecordingWork() throws Exception {
        VideoPlaybackJC450Activity screen = open(CAMERA, 1);
        idleUntil(() -> playing(screen));
        screen.findViewById(R.id.silence).performClick();
        assertTrue(screen.getMute());

        // The capture folder under the app's external files path. It must be empty for delete to
        // succeed; without it the snapshot fails, and once recreated the second snapshot succeeds.
        File folder = new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH);
        assertTrue(folder.delete());
        screen.findViewById(R.id.take_photo).performClick();
        assertEquals("The picture could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(folder.mkdirs());
        screen.findViewById(R.id.take_photo).performClick();
        assertEquals("Picture saved", ShadowToast.getTextOfLatestToast());
        // Only .png files are counted, so the recording made later does not affect this check.
        File[] photos = folder.listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);

        screen.findViewById(R.id.camera_shooting).performClick();
        // About 2.2 seconds of wall-clock time pass while idleUntil keeps running main-looper
        // work, so the recording has content before the second click stops it.
        long until = System.currentTimeMillis() + 2_200;
        idleUntil(() -> System.currentTimeMillis() > until);
        screen.findViewById(R.id.camera_shooting).performClick();
        File[] videos = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
    }

    @Test
    public void aQuickTapOnTheMicrophoneOpensNoTalk() {
        VideoPlaybackJC450Activity screen = open(CAMERA, 1);
        idleUntil(() -> playing(screen));
        View microphone = screen.findViewById(R.id.microphone_silence);
        // Down and up are sent with no idling between them, which is shorter than any hold. The
        // talk URL is still requested once, but the talker must not be talking.
        touch(microphone, MotionEvent.ACTION_DOWN, 10);
        touch(microphone, MotionEvent.ACTION_UP, 10);
        idleUntil(() -> served("getTelephoneUrl") == 1);
        // A further second of idling lets any late start of the talker happen before the check.
        long settled = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertFalse(JMMediaNetworkTalker.getSingleton().isTalking());
    }

    @Test
    public void holdingTheMicrophoneTalksAndReleasingStops() {
        VideoPlaybackJC450Activity screen = open(CAMERA, 1);
        idleUntil(() -> playing(screen));
        View microphone = screen.findViewById(R.id.microphone_silence);
        TextView talk = screen.findViewById(R.id.stalk_bg);
        touch(microphone, MotionEvent.ACTION_DOWN, 10);
        // While the finger stays down, the talk label reads "Speaking…", the talker singleton is
        // talking and exactly one talk URL has been served.
        idleUntil(() -> "Speaking…".equals(talk.getText().toString()));
        assertTrue(JMMediaNetworkTalker.getSingleton().isTalking());
        assertEquals(1, served("getTelephoneUrl"));

        touch(microphone, MotionEvent.ACTION_UP, 10);
        assertEquals(View.GONE, talk.getVisibility());
        assertFalse(JMMediaNetworkTalker.getSingleton().isTalking());
        // On release the microphone is disabled until two seconds of main-looper time have run.
        assertFalse(microphone.isEnabled());
        // idleFor moves Robolectric's paused main-looper clock and runs the delayed posts due in
        // that time; the TestScheduler is not advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(microphone.isEnabled());
    }

    @Test
    public void aChosenChannelIsPlayed() {
        VideoPlaybackJC450Activity screen = open(CAMERA, 1);
        idleUntil(() -> playing(screen));
        screen.findViewById(R.id.switch_camera).performClick();
        // The dialog is looked up under the tag exactly as the screen spells it.
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("ChooseChannelDiaog") != null);
        RecyclerView channels = screen.getSupportFragmentManager().findFragmentByTag("ChooseChannelDiaog")
                .getView().findViewById(R.id.channelRecyclerView);
        // The dialog's list is measured and laid out by hand at 480 by 800 so its rows exist as
        // children; without layout, getChildAt would return null.
        channels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 480, 800);
        assertEquals(5, channels.getAdapter().getItemCount());
        // Child index 2 is the third of five channels, and the stream path expected is /3, so
        // channels count from 1.
        channels.getChildAt(2).performClick();
        idleUntil(() -> streams("/stream/live/" + CAMERA + "/3") == 1 && playing(screen));
    }

    @Test
    public void historyListsTheDayAndADraggedSegmentPlays() throws Exception {
        VideoPlaybackJC450Activity screen = open(CAMERA, 1);
        idleUntil(() -> playing(screen));
        screen.findViewById(R.id.switch_history_playback).performClick();
        // Switching to history sends one instruction request and three round-robin list requests
        // before the screen plays.
        idleUntil(() -> served("GetHistoryVideoListRoundRobin") == 3 && playing(screen));
        assertEquals(1, served("GetHistoryVideoListToSendIns"));
        // A reload before any segment is chosen only shows the "No video" toast.
        screen.findViewById(R.id.reload).performClick();
        assertEquals("No video", ShadowToast.getTextOfLatestToast());

        JMNewTimeWheel wheel = screen.findViewById(R.id.jmNewTimeWheel);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86_400_000L));
        // Removing "-0" strips the leading zeros of month and day, so 03 and 05 become 3 and 5.
        // The time 14-5-0 is then appended in the same unpadded dash form the wheel uses.
        String target = yesterday.replace("-0", "-") + "-14-5-0";
        wheel.setValue(target);
        // The wheel is drawn once on an offscreen 480 by 70 bitmap before it is touched; each drag
        // after this moves one pixel, from x 100 to 99.
        wheel.draw(new Canvas(Bitmap.createBitmap(480, 70, Bitmap.Config.ARGB_8888)));
        touch(wheel, MotionEvent.ACTION_DOWN, 100);
        touch(wheel, MotionEvent.ACTION_MOVE, 99);
        touch(wheel, MotionEvent.ACTION_UP, 99);
        // After the first drag, the wheel's current time must fall in a listed segment, while
        // 10-0-0 on the same day must not.
        idleUntil(() -> wheel.getCurrentBean(wheel.getTimeStr()) != null);
        assertNull(wheel.getCurrentBean(yesterday.replace("-0", "-") + "-10-0-0"));
        // The number of drawn segments is recorded so the second drag can be shown not to change
        // it.
        int drawn = ((List<?>) field(wheel, "mVideoTimes")).size();

        touch(wheel, MotionEvent.ACTION_DOWN, 100);
        touch(wheel, MotionEvent.ACTION_MOVE, 99);
        touch(wheel, MotionEvent.ACTION_UP, 99);
        idleUntil(() -> served("GetHistoryVideoPullStreamUrl") == 1 && playing(screen));
        // History stream paths continue past the channel, so a prefix match is used instead of the
        // exact-match helper.
        assertTrue(backend.calls.stream().anyMatch(call -> call.startsWith("stream /stream/history/" + CAMERA + "/1")));
        assertEquals(drawn, ((List<?>) field(wheel, "mVideoTimes")).size());
    }

    @Test
    public void landscapeAndBack() {
        VideoPlaybackJC450Activity screen = open(CAMERA, 1);
        idleUntil(() -> playing(screen));
        // The button only requests sensor landscape; Robolectric does not rotate, so the test sets
        // the land qualifier and delivers the configuration change itself.
        screen.findViewById(R.id.screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        assertFalse(screen.getNavigation().isShown());
        assertTrue(shown(screen, R.id.realtime_video_back));

        // In landscape, back is consumed and returns the screen to portrait instead of finishing
        // it.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        assertTrue(screen.getNavigation().isShown());
        assertFalse(shown(screen, R.id.realtime_video_back));

        // The back button is clicked while hidden in portrait; performClick still runs its
        // listener, which finishes the screen.
        screen.findViewById(R.id.realtime_video_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
