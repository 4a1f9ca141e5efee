/*
 * Covers AssistProcessService. A request made with an ended session is recorded in mAllmethodList,
 * and a reply with code 405 sends the user to login. The service's ping interval is disposed on
 * destroy, stored ping rows are uploaded from the main screen and then removed, and the bound AIDL
 * interface counts files. Flags subscribes to the default EventBus to observe which flags are
 * posted.
 */
package com.fennovel.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.aidl.IAssistProcessAidl;
import com.fennovel.app.common.C;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.common.greendao.DaoUtilsStore;
import com.fennovel.app.common.greendao.PingBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.modules.user.LoginActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AssistProcessServiceTest extends AppTestCase {

    /**
     * EventBus delivers EventBusModel posts to onEventMainThread on the main thread, and seen
     * keeps each flag in arrival order.
     */
    public static class Flags {
        public final List<String> seen = new ArrayList<>();

        public void onEventMainThread(EventBusModel model) {
            seen.add(model.flag);
        }
    }

    @Test
    public void expiredSessionQueuesTheRequestAndLeadsBackToLogin() throws Exception {
        UserInfo user = new UserInfo();
        user.loginToken = "token-of-an-ended-session";
        // The token belongs to a session the backend no longer accepts, so the password change
        // cannot go through.
        GlobalData.setUser(user);
        Flags flags = new Flags();
        EventBus.getDefault().register(flags);
        try {
            DeviceMineModifyPwd screen = launch(DeviceMineModifyPwd.class);
            ((EditText) screen.findViewById(R.id.modify_new_pwd)).setText("Drive2026");
            ((EditText) screen.findViewById(R.id.modify_confirm_pwd)).setText("Drive2026");
            screen.findViewById(R.id.modify_pwd_ok).performClick();
            // Waits for the autoLogin flag. By then the UpdatePassword call is the single queued
            // entry, tagged with its caller.
            idleUntil(() -> flags.seen.contains("autoLogin"));
        } finally {
            // Unregistering in finally keeps the subscriber off the shared default bus even when
            // the wait fails.
            EventBus.getDefault().unregister(flags);
        }
        assertEquals(1, AssistProcessService.mAllmethodList.size());
        assertEquals("UpdatePassword", AssistProcessService.mAllmethodList.get(0).get("methodname"));
        assertEquals("DeviceMineModifyPwd.onClick", AssistProcessService.mAllmethodList.get(0).get("caller"));

        EventBusModel expired = new EventBusModel(C.message.getSuccessFlag("UpdatePassword"));
        // Replies arrive as compressed JSON. Code 405 makes getData return null, and on the way it
        // starts LoginActivity and shows the toast.
        expired.json = ZipUtils.compress("{\"code\":405,\"msg\":\"session expired\"}");
        assertNull(expired.getData());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking with both bits checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());

        EventBusModel nullData = new EventBusModel(C.message.getSuccessFlag("UpdatePassword"));
        // Code 405 with a null data field also leads to login.
        nullData.json = ZipUtils.compress("{\"code\":405,\"data\":null}");
        assertNull(nullData.getData());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        EventBusModel emptyData = new EventBusModel(C.message.getSuccessFlag("UpdatePassword"));
        // Code 0 with null data returns a record flagged isNullRecord instead of null.
        emptyData.json = ZipUtils.compress("{\"code\":0,\"data\":null}");
        assertTrue(emptyData.getData().isNullRecord);
    }

    @Test
    public void destroyingTheServiceStopsThePingInterval() throws Exception {
        // create() runs onCreate before the ping interval is started.
        AssistProcessService service = Robolectric.buildService(AssistProcessService.class).create().get();
        service.startPingDisposable("GetCarList");
        // The interval's handle lives in the private field disposable, so it is read by
        // reflection.
        Field interval = AssistProcessService.class.getDeclaredField("disposable");
        interval.setAccessible(true);
        Disposable pings = (Disposable) interval.get(service);
        assertFalse(pings.isDisposed());
        service.onDestroy();
        assertTrue(pings.isDisposed());
    }

    @Test
    public void storedPingRowsAreSentByTheMainScreenAndThenDeleted() {
        // Two rows are inserted in this order; the upload keeps the order, so the second
        // suggestion is GetCarDetail.
        for (String method : new String[]{"GetCarList", "GetCarDetail"}) {
            PingBean row = new PingBean();
            row.setMethod(method);
            row.setTrackSolidStatus("64 bytes from 127.0.0.1: time=0.1 ms");
            DaoUtilsStore.getInstance().getPingBeanUtils().insert(row);
        }
        loginAs("fleetowner");
        launch(MainActivity.class);
        // Waits for exactly one AddSuggestion call and for the store's type to read 0.
        idleUntil(() -> served("AddSuggestion") == 1 && DaoUtilsStore.getInstance().getType() == 0);
        assertEquals("GetCarDetail", backend.state.getAsJsonArray("suggestions").get(1).getAsJsonObject().get("method").getAsString());
        assertEquals(0, DaoUtilsStore.getInstance().getPingBeanUtils().queryAll().size());
    }

    @Test
    public void fileCountBinderCountsRegularFilesDirectlyInAFolder() throws Exception {
        File dir = Files.createTempDirectory("media").toFile();
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "b.mp4").createNewFile();
        new File(dir, "sub").mkdir();
        // sub is a folder and c.jpg sits inside it, so only a.jpg and b.mp4 count.
        new File(dir, "sub/c.jpg").createNewFile();
        Intent intent = new Intent().putExtra("assistprocess_bindcode", 1);
        // onBind is called on a service constructed directly, with bindcode 1; Stub.asInterface
        // wraps the returned binder for the calls.
        IAssistProcessAidl binder = IAssistProcessAidl.Stub.asInterface(new AssistProcessService().onBind(intent));
        assertEquals(2, binder.getFileCnt(dir.getPath()));
        // A second call returns the same 2, so counts do not accumulate across calls.
        assertEquals(2, binder.getFileCnt(dir.getPath()));
        // A folder that does not exist gives 0.
        assertEquals(0, binder.getFileCnt(new File(dir, "missing").getPath()));
    }
}
