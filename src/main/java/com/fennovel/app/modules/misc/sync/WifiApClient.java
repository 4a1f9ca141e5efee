/*
 * Joins the device's access point and restores the previous network afterwards. connectAp records
 * the current network id, turns Wi-Fi on and starts a polling thread. Every 2 seconds that thread
 * checks whether the SSID carries the AP prefix, adds a config for the target AP on older Android,
 * and posts UDP_COMM_START once joined. destroy stops the poll through the static connect flag and
 * undoes the changes. The prefix and password are static, so AutoSyncFile's settings apply to
 * every instance.
 */
package com.fennovel.app.modules.misc.sync;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

/**
 *
 * 1.连接到已经存在的wifi结点
 * 2.同步wifi的配置文件
 *
 */
public class WifiApClient {

    /**
     * 连接的最大尝试次数。
     */
    private static final int CONN_MAX = 3;

    /**
     * A static loop flag shared by every polling thread. connectAp sets it and destroy clears it.
     */
    public static boolean connect = false;
    public static String sApName;

    public static String AUTO_AP_HEAD = "35";
    public static String AUTO_AP_PSWD = "55177033";
    //属性
    private static final String TAG = "BLE";

    //wifiutil;
    private WifiUtils mWifiUtils;
    //记录初始NetWorkID;
    private int netWorkID;
    //当前重试次数量；
    private int nRetys = 0;
    //handler
    private Handler mHandler;

    //构造函数
    public WifiApClient(Context context,Handler handler) {
        this.mHandler = handler;

        //初始化wifi操作
        this.mWifiUtils = WifiUtils.getInstance(context);
    }

    //destroy
    public void destroy(){
        // The flag is cleared first so the poll thread exits on its next check instead of joining
        // again.
        connect = false;
        disconnectAp();
    }

    //连接wifi 结点
    public void connectAp(String apName) {

        this.nRetys = 0;
        // Calling connectAp again while a poll is running starts a second thread. Both threads
        // share this flag and sApName.
        connect = true;

        sApName = apName;

        //01.记录当前网络id
        this.netWorkID = mWifiUtils.getNetworkId();
        log(" connectAp netWorkID="+this.netWorkID);
        //02.打开本机的wifi
        mWifiUtils.openWifi();

        //03.启动连接线程;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while(connect){
                    log("openAP runnable"+getSSID());
                    // The same test as AutoSyncFile.checkWifiApEnable: strip quotes, then match
                    // the prefix. Only this match or a cleared flag ends the loop, and there is no
                    // attempt limit.
                    if(getSSID() != null && getSSID().replace("\"", "").startsWith(AUTO_AP_HEAD))
                    {
                        log("ap connect ~~~");
                        mHandler.obtainMessage(AutoSyncFile.UDP_COMM_START).sendToTarget();
                        break;
                    }

                    // Below Android Q, the config is added again on each pass until the SSID
                    // matches. On Q and later nothing is added, and the loop only polls the SSID.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        WifiConfiguration wifiConfiguration = WifiUtils.configWifiInfo(sApName, AUTO_AP_PSWD, 2);
                        mWifiUtils.addNetwork(wifiConfiguration);
                    }
                    log("createWifiInfo");
                    //等待连接成功
                    try {
                        // Interrupts are ignored, so only the flag stops the thread.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }

                }
                log("openAP runnable end");
            }
        }).start();
    }

    //断开wifi ap
    private void disconnectAp() {
        //本工程创建的Ap
        WifiConfiguration tempConfig = mWifiUtils.getConfiguredNetwork(sApName);
        // Removes the saved config for sApName, if WifiUtils finds one.
        if (tempConfig != null) {
            mWifiUtils.mWifiManager.removeNetwork(tempConfig.networkId);
        }

        //还原网络id
        if(netWorkID != -1){
            // A value of -1 means no network was active when connectAp ran, so nothing is
            // re-enabled. Passing true to enableNetwork also disables the other configured
            // networks.
            mWifiUtils.mWifiManager.enableNetwork(netWorkID, true);
        }

        //保存wifi配置
        mWifiUtils.mWifiManager.saveConfiguration();

    }

    public String getSSID(){
        return mWifiUtils.getSSID();
    }

    //检查指定ap是否存在
    public boolean isSSidExist(String apName) {
       return mWifiUtils.isExsits(apName);
    }

    //private;
    private void log(String msg){
        Log.e(TAG,toString()+"=>"+msg);
    }

    private void logE(String error){
        Log.e(TAG,toString()+"=>"+error);
    }

}
