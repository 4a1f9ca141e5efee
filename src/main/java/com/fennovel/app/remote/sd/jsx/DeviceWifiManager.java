/*
 * Single instance registered as the camera SDK's callback when it is created; SDK events fan out
 * to three listener lists, and the last connection state is cached for screens that open later.
 * The lists are copy-on-write, so a listener can add or remove itself while being called without
 * breaking the loop. The Wi-Fi broadcast receiver is registered when the first state listener
 * joins and unregistered when the last one leaves.
 */
package com.fennovel.app.remote.sd.jsx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.SparseArray;

import com.fennovel.app.MainApplication;
import com.fennovel.app.entitys.FileBean;
import com.jsx.sdk.JJCarCamera;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's bridge to the camera SDK: it keeps the camera's connection state (3 is connected),
 * hands the SDK's file lists and delete results to the screens listening, tells them the phone's
 * Wi-Fi state (WifiManager.WIFI_STATE_*) while any listens, and deletes a file on the camera.
 */
public class DeviceWifiManager implements JJCarCamera.Callback {

    public interface WifiFileListener {
        void onFileList(int code, int totalPage, int totalFile, SparseArray<com.jsx.sdk.FileBean> list);
    }

    public interface WifiDeleteFileListener {
        void onFileDelResult(int[] deleted, int[] failed);
    }

    public interface WifiStateListener {
        void onWifiState(int state);

        void onConnectState(int connectState);

        void onImageShot();

        void onPlayTypeChange(int type);
    }

    private static DeviceWifiManager instance;

    private final List<WifiFileListener> fileListeners = new CopyOnWriteArrayList<>();
    private final List<WifiDeleteFileListener> deleteListeners = new CopyOnWriteArrayList<>();
    private final List<WifiStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private int onConnectState;
    /**
     * Only one pending delete is remembered; a second delete call overwrites it before the first
     * result arrives.
     */
    private FileBean delFileBean;
    private Context wifiContext;
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the state extra is reported as WIFI_STATE_UNKNOWN.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            for (WifiStateListener listener : stateListeners) {
                listener.onWifiState(state);
            }
        }
    };

    private DeviceWifiManager() {
        // The callback is bound on first use, so SDK events sent before getIntance is first called
        // reach no one.
        JJCarCamera.getInstance().setCallback(this);
    }

    public static synchronized DeviceWifiManager getIntance() {
        if (instance == null) {
            instance = new DeviceWifiManager();
        }
        return instance;
    }

    public void setWifiFileListener(boolean add, WifiFileListener listener) {
        set(fileListeners, add, listener);
    }

    public void setWifiDeleteFileListener(boolean add, WifiDeleteFileListener listener) {
        set(deleteListeners, add, listener);
    }

    public void setWifiStateListener(boolean add, WifiStateListener listener) {
        set(stateListeners, add, listener);
        // Checked after every add or remove, so this method never registers the receiver twice or
        // unregisters it when not registered, which would throw.
        if (!stateListeners.isEmpty() && wifiContext == null) {
            // The application context outlives any screen, so the receiver is not tied to the
            // activity that added the first listener; wifiContext also serves as the registered
            // flag.
            wifiContext = MainApplication.getInstance();
            wifiContext.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        } else if (stateListeners.isEmpty() && wifiContext != null) {
            wifiContext.unregisterReceiver(wifiReceiver);
            wifiContext = null;
        }
    }

    private static <L> void set(List<L> listeners, boolean add, L listener) {
        // Removing first keeps each listener in a list at most once: adding one twice leaves a
        // single entry, and removing an absent one does nothing.
        listeners.remove(listener);
        if (add) {
            listeners.add(listener);
        }
    }

    /** The camera's last connection state, 0 before it told any. */
    public int getOnConnectState() {
        return onConnectState;
    }

    /** The file last asked to be deleted. */
    public FileBean getDelFileBean() {
        return delFileBean;
    }

    public void delete(FileBean fileBean) {
        delFileBean = fileBean;
        // Only this one path is sent; the result arrives later through onFileDelResult.
        JJCarCamera.getInstance().deleteFiles(new String[]{fileBean.absPath});
    }

    @Override
    public void onConnectState(int state) {
        // Stored before notifying, so a listener that calls getOnConnectState inside its callback
        // sees the new value.
        onConnectState = state;
        for (WifiStateListener listener : stateListeners) {
            listener.onConnectState(state);
        }
    }

    @Override
    public void onFileList(int code, int totalPage, int totalFile, SparseArray<com.jsx.sdk.FileBean> list) {
        // The SDK's list object is passed on unchanged and shared by every listener.
        for (WifiFileListener listener : fileListeners) {
            listener.onFileList(code, totalPage, totalFile, list);
        }
    }

    @Override
    public void onFileDelResult(int[] deleted, int[] failed) {
        for (WifiDeleteFileListener listener : deleteListeners) {
            listener.onFileDelResult(deleted, failed);
        }
    }
}
