package com.fennovel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.common.greendao.DaoUtilsStore;
import com.fennovel.app.service.AssistProcessService;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.fennovel.stubs.BackendServer;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app's screens against the backend stand-in, which each test starts on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Started anew in startBackend and stopped in tearDown, so no test sees another's requests or
     * state.
     */
    protected BackendServer backend;

    /**
     * Holds the list's lock while counting, so a request recorded meanwhile cannot disturb the
     * stream.
     */
    protected int served(String method) {
        synchronized (backend.calls) {
            return (int) backend.calls.stream().filter(method::equals).count();
        }
    }
    /**
     * Every screen launched in the test, so tearDown can close the ones still open.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // A fresh event bus per test: the default one posts to the main looper through a handler
        // that stays stuck when a test ends with an event still queued.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        // The request service (with its count of stored ping rows) and the database open afresh, as
        // at an app start.
        for (Field singleton : new Field[]{ServiceProcessProxy.class.getDeclaredField("mServiceProcessProxy"),
                DaoUtilsStore.class.getDeclaredField("instance")}) {
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        // The host settings are set only after the start, since the port is known only then.
        backend = BackendServer.start();
        Constant.API_HOST = backend.url();
        Constant.ICON_HOST = backend.url() + "icons/";
        new SPUtil(RuntimeEnvironment.getApplication()).putBoolean("privacy_status", true);
        // Granted up front so no screen stops at a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Screens already closed through destroy() stay in the list and are skipped here.
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // App statics kept across tests are cleared, so the next test starts logged out with no
        // queued methods or auto-login in progress.
        backend.stop();
        GlobalData.setUser(null);
        AssistProcessService.mAllmethodList.clear();
        AssistProcessService.isAutoLogining = false;
        AssistProcessService.autoLoginTime = 0;
    }

    /**
     * Creates the screen, points the host setting at the stand-in as the host screen does, then
     * shows it.
     */
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
        controllers.add(controller);
        // Set between create() and start(), so whatever create() does to the host setting, the
        // requests made while the screen starts go to this test's backend.
        Constant.API_HOST = backend.url();
        controller.start().resume().visible();
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Closes only the given screen; tearDown later skips it as destroyed.
     */
    protected void destroy(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Logs the seed account in as the login screen leaves it: the user with a live session. */
    protected void loginAs(String account) {
        // The session JSON from the backend is parsed straight into the user the app reads.
        GlobalData.setUser(new Gson().fromJson(backend.openSession(account), UserInfo.class));
        GlobalData.isFirstLoad = true;
        GlobalData.isNormalUser = true;
        SharedPre sp = SharedPre.getInstance(RuntimeEnvironment.getApplication());
        // Account and password are saved as a login leaves them, the password read from the
        // backend's record of that user.
        sp.saveAccount(account);
        sp.saveUserPswd(backend.user("account", account).get("password").getAsString());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall time, not looper time, because the backend answers on its own
        // threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round runs every due main-looper task before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A short real pause lets background threads post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
