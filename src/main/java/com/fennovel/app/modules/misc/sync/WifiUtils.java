package com.fennovel.app.modules.misc.sync;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi.
 */
public class WifiUtils {

    private static WifiUtils instance;

    WifiManager mWifiManager;

    private WifiUtils(Context context) {
        // The application context is used so that the singleton holds no activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized WifiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WifiUtils(context);
        }
        return instance;
    }

    /**
     * The name of the network the phone is on, as Android gives it (quoted, or "<unknown ssid>"
     * when it cannot be read); null without Wi-Fi information.
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /** The id of the network the phone is on, -1 on none. */
    public int getNetworkId() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? -1 : info.getNetworkId();
    }

    /** Turns the phone's Wi-Fi on if it is off. */
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            // The result is not checked. For apps targeting Android 10 and later, Android refuses
            // this call and returns false.
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * The settings to join the access point: type 2 is WPA/WPA2 with the key; any other type an
     * open network.
     */
    public static WifiConfiguration configWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // Android keeps the SSID and the key in double quotes; for example ssid Cam is stored as
        // "Cam" with the quotes.
        config.SSID = "\"" + ssid + "\"";
        if (type == 2) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** Adds the network to the phone's saved ones and joins it. */
    public void addNetwork(WifiConfiguration config) {
        // addNetwork returns -1 on failure. true in enableNetwork disables the other saved
        // networks, so the phone moves to this one.
        int netId = mWifiManager.addNetwork(config);
        mWifiManager.enableNetwork(netId, true);
    }

    /** The phone's saved network of that name, null without one. */
    public WifiConfiguration getConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are quoted, so the plain name is wrapped in quotes before the
                // comparison.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /** Whether the phone's last Wi-Fi scan saw an access point of that name. */
    public boolean isExsits(String ssid) {
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Scan results give the SSID without quotes, so the plain name is compared. A null
                // ssid throws NullPointerException.
                if (ssid.equals(result.SSID)) {
                    return true;
                }
            }
        }
        return false;
    }
}
