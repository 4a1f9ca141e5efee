package com.fennovel.app.modules.misc.sync;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennovel.app.AppTestCase;
import com.fennovel.app.utils.Constant;
import com.fennovel.stubs.CameraUdpResponder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone's Wi-Fi (Robolectric's) and the camera's UDP responder, with the sync helpers' singletons
 * as an app start leaves them. Messages a Handler or callback gets are kept in messages.
 */
public abstract class SyncTestCase extends AppTestCase {

    /**
     * Starts with the head "35" set below. startSyncForAp takes the part after the dash as the
     * password.
     */
    static final String AP = "35JC400-A1B2C3D4";

    protected CameraUdpResponder camera;
    protected WifiManager wifiManager;
    protected final List<Message> messages = new ArrayList<>();

    @Before
    public void startCamera() throws Exception {
        camera = CameraUdpResponder.start();
        // Probes go to the local responder instead of the camera's address.
        Constant.UDP_PROBE_HOST = "127.0.0.1";
        Constant.UDP_PROBE_PORT = camera.port();
        // The singletons keep the context and state of the test that created them. Clearing them
        // makes each test build fresh ones. The two classes name the field differently.
        for (Class<?> cls : new Class<?>[]{WifiUtils.class, AutoSyncFile.class}) {
            Field instance = cls.getDeclaredField(cls == WifiUtils.class ? "instance" : "mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // startSyncForAp overwrites these statics, so each test starts from these values again.
        WifiApClient.AUTO_AP_HEAD = "35";
        WifiApClient.AUTO_AP_PSWD = "55177033";
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void stopCamera() {
        // connect is static, and a value left set would carry into the next test.
        WifiApClient.connect = false;
        camera.stop();
    }

    /** A Handler on the main thread that keeps what it gets. */
    protected Handler recorder() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
    }

    /** The phone is on the Wi-Fi network of that name and id. */
    protected void onNetwork(String ssid, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifiManager).setConnectionInfo(info);
    }
}
