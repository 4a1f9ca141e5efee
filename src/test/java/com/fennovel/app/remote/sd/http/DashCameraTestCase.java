/*
 * Before each test this base class logs in and fills a temporary folder with two photos and a
 * video of seeded random bytes. It then starts DashCameraServer on that folder, points
 * Constant.DASH_CAMERA_HOST at it, and rebuilds the download singletons through reflection.
 * Subclasses drive the camera list and transfer screens with openList, download, row, tapRow and
 * text. They compare downloaded bytes with the source using saved() and cameraRoot. After each
 * test the server stops and the downloads database is closed.
 */
package com.fennovel.app.remote.sd.http;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.modules.misc.download.DownloadManager.DownloadListenerImpl;
import com.fennovel.app.modules.misc.sync.WifiUtils;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.stubs.DashCameraServer;
import com.lidroid.xutils.DbUtils;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The SD card screens against the camera stand-in, which serves a folder made here: two photos
 * and a video. The app's singletons start afresh per test, as after an app start (which also creates
 * okdownload's provider).
 */
public abstract class DashCameraTestCase extends AppTestCase {

    /**
     * The same IMEI goes into MediaCenterActivity.mImei and into the "JC450-" + IMEI network name
     * that HttpChooseSdActivityTest joins.
     */
    static final String IMEI = "868120300000014";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected DashCameraServer camera;
    protected File cameraRoot;

    @Before
    public void startCamera() throws Exception {
        loginAs("fleetowner");
        // The SD screens are launched here without the media center, so its static IMEI is set by
        // hand.
        MediaCenterActivity.mImei = IMEI;
        cameraRoot = folder.getRoot();
        // 40,000 bytes is the size the transfer test expects to see as 39.06KB (40000 / 1024 =
        // 39.0625).
        cameraFile("Photo/20240501-100000.jpg", 40_000);
        cameraFile("Photo/20240501-100500.jpg", 30_000);
        cameraFile("Video/20240501-101000.mp4", 50_000);
        camera = DashCameraServer.start(cameraRoot);
        // The host is only known once the server has started, so this assignment must follow
        // start().
        Constant.DASH_CAMERA_HOST = camera.host();
        // The rebuild happens after the host is set, and the new singletons begin with none of the
        // previous test's queue or database state.
        appStart();
        // StatFs on the app's files path reports 100,000 blocks with 50,000 free and available, so
        // free-space queries there return nonzero figures.
        ShadowStatFs.registerStats(FileUtil.getExternalAppFilesPath(), 100_000, 50_000, 50_000);
        // okdownload spaces its progress reports by SystemClock, which stands still here unless moved.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @After
    public void stopCamera() throws Exception {
        camera.stop();
        // Closing here, as well as in appStart, releases the database of the last DownloadManager
        // the test created.
        closeDatabase();
    }

    /** The app's download keepers as a new start of the app makes them. */
    protected static void appStart() throws Exception {
        // This must run before DownloadManager.instance is cleared, since afterwards the old
        // manager and its open database can no longer be reached.
        closeDatabase();
        // Clearing okdownload's singleton makes its next use build a new one, which the provider
        // then set up serves.
        setStatic(OkDownload.class, "singleton", null);
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        setStatic(DownloadManager.class, "instance", null);
        setStatic(WifiUtils.class, "instance", null);
        // HttpDeviceWifiManager's constructor is not public, so a fresh instance is built through
        // reflection and stored in INSTANCE.
        Constructor<HttpDeviceWifiManager> constructor = HttpDeviceWifiManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        setStatic(HttpDeviceWifiManager.class, "INSTANCE", constructor.newInstance());
    }

    /** Closes the downloads database the app has open, as the app's process ending would. */
    private static void closeDatabase() throws Exception {
        Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Before any DownloadManager exists, for example on a test's first appStart, there is
        // nothing to close.
        if (instance.get(null) != null) {
            Field database = DbUtils.class.getDeclaredField("database");
            database.setAccessible(true);
            ((SQLiteDatabase) database.get(((DownloadManager) instance.get(null)).db)).close();
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void cameraFile(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the path's hash gives each file fixed contents that differ between
        // paths, so a byte comparison would catch a swapped file.
        new Random(path.hashCode()).nextBytes(bytes);
        File file = new File(cameraRoot, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** Where the app keeps a downloaded camera file. */
    protected static File saved(String name) {
        // The name is appended to the app's external files path followed by C.FTP_DIR.
        return new File(FileUtil.getExternalAppFilesPath() + C.FTP_DIR + name);
    }

    /** The camera's photo list (type 1) or video list (type 0) as the SD entry opens it, loaded. */
    protected HttpPhotoAndVideoListActivity openList(int type) {
        HttpPhotoAndVideoListActivity screen = launch(HttpPhotoAndVideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HttpPhotoAndVideoListActivity.class)
                        .putExtra("type", type).putExtra("title", type == 1 ? "Photos" : "Videos"));
        // The list has finished loading once its loading view is GONE.
        idleUntil(() -> screen.findViewById(R.id.common_loadingview).getVisibility() == View.GONE);
        return screen;
    }

    /** Opens the row's actions and taps download. */
    protected static void download(HttpPhotoAndVideoListActivity list, int position) {
        tapRow(list, position);
        // The download button is taken from the row after tapRow has opened that row's actions.
        row(list, position).findViewById(R.id.file_sync_download_btn).performClick();
    }

    protected static int state(DownloadListenerImpl download) {
        return download.mState;
    }

    protected static View row(android.app.Activity screen, int position) {
        // The main looper is idled first so that pending adapter changes are drawn before the
        // child is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.common_listview)).getRefreshableView();
        // This turns an adapter position into a child index by adding header rows and subtracting
        // the first visible position; for example, position 0 with one header and first visible 0
        // gives child 1.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    protected static void tapRow(android.app.Activity screen, int position) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.common_listview)).getRefreshableView();
        // performItemClick counts header rows, so the headers are added to the position here as
        // well.
        shadowOf(list).performItemClick(position + list.getHeaderViewsCount());
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
