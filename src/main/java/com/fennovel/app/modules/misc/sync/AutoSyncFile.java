/*
 * Joins a device's Wi-Fi access point and then finds its sync endpoint over UDP. One shared
 * instance owns a WifiApClient and a Handler. The AP client joins the network and posts
 * UDP_COMM_START, which makes the handler send a probe every 3 seconds, each on a new UDPClient
 * thread, until a UDP_COMM_READ reply stops the loop. After its own handling, the handler passes
 * every message to the registered callback, so the caller sees progress, errors and the found
 * endpoint through one channel.
 */
package com.fennovel.app.modules.misc.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 *
 * 自动smart连接和同步
 *
 */
public class AutoSyncFile implements NetBroadcastReceiver.netEventHandler{

    //属性
    private static final String TAG = "BLE";

    public static final int AUTO_SYNC_START = 100;
    public static final int AUTO_SYNC_ERROR = 101;

    public static final int BLE_CONNECT_START = 102;//蓝牙开始搜索
    public static final int BLE_CONNECT_SUCC = 103;//蓝牙连接成功
    public static final int BLE_SEARCH_FINISHED = 104;//蓝牙扫描未找到
    public static final int BLE_COMM_READ = 105;//发送字符串到蓝牙读成功

    public static final int BLE_BOND_START = 106;//开始配对

    public static final int UDP_COMM_START = 107;//UDP传输开始
    public static final int UDP_COMM_READ = 108;//UDP传输完成

    public static String mFtpIP;

    private WifiApClient ap;

    /**
     * Created lazily with no lock around the null check. The context from the first call is kept,
     * and contexts passed later are ignored.
     */
    private static AutoSyncFile mInstance;
	private Context mContext;
    private AutoHandle mHandler;
    private IAutoSyncFileCallback mCallback;

    public static AutoSyncFile getInstance(Context context){
        if(mInstance == null){
            mInstance = new AutoSyncFile(context);
        }
        return mInstance;
    }

    //构造函数
    private AutoSyncFile(Context context) {
        this.mContext = context;
        // The Handler binds to the Looper of the thread running this constructor. So the first
        // getInstance call must come from a thread with a Looper, and all message handling below
        // runs on that thread.
        this.mHandler = new AutoHandle();

        //创建wifi ap操作类；
        this.ap = new WifiApClient(this.mContext,this.mHandler);

        // Adds this instance to NetBroadcastReceiver's static list. destroy removes it, but cancel
        // does not.
        NetBroadcastReceiver.registerStateChangeListener(this);
    }

    //注册回调函数
    public void setCallback(IAutoSyncFileCallback callback){
       this.mCallback = callback;
    }

    //注销
    public void destroy(){
        NetBroadcastReceiver.unregisterStateChangeListener(this);

        //停止同步
        stopUDP();
        //销毁ap
        this.ap.destroy();
    }

    /**
     * Does the same teardown as destroy but stays registered for network changes.
     */
    public void cancel(){
        //停止同步
        stopUDP();
        //销毁ap
        this.ap.destroy();
    }

    //配置ap并检查指定ap是否存在
    public boolean startSyncForAp(String apName){

        if(apName != null){
            //配置实例；
            WifiApClient.AUTO_AP_HEAD = apName;
            // The password is the last eight characters of the name, or the whole name if it is
            // shorter. For example, "CAM_12345678X" has 13 characters, so substring(5) gives
            // "2345678X". Both fields are static, so every WifiApClient reads the new values.
            WifiApClient.AUTO_AP_PSWD = apName.substring(Math.max(0, apName.length() - 8));

            // The prefix was just set to apName, so the result depends on isSSidExist.
            if(this.ap.isSSidExist(apName) && apName.startsWith(WifiApClient.AUTO_AP_HEAD)){
                Log.e("test", WifiApClient.AUTO_AP_HEAD+"##########");
                return true;
            }
        }
        return false;
    }

    public void connectAp(String apName){
        ap.connectAp(apName);
    }

    public void stopSyncForAp(){
        //停止同步
        stopUDP();
    }

    //UDP扫描;
    private void startUDP(){
        //01.先判断是否在3秒钟连接周期内，如果在周期内先关闭它
        mHandler.removeCallbacks(runnable);
        // Removing the pending callback first keeps only one repeating chain alive. Without it, a
        // second UDP_COMM_START would double the probe rate.
        mHandler.post(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
           new UDPClient(mHandler).start();
           // Re-posts itself, so probing repeats every 3000 ms until stopUDP removes it. Probe
           // threads already started keep running.
           mHandler.postDelayed(this,3000);
        }
    };

    private void stopUDP(){
        //01.关闭
        mHandler.removeCallbacks(runnable);
    }

    public boolean checkWifiApEnable(){
        log("~~~~~~ SSID ="+this.ap.getSSID());
        // Quotes are stripped because the SSID may be wrapped in them. A null SSID counts as not
        // connected.
        return this.ap.getSSID() != null && this.ap.getSSID().replace("\"", "").startsWith(WifiApClient.AUTO_AP_HEAD);
    }

    //private method;
    private void log(String msg){
        Log.d(TAG,toString()+"=>"+msg);
    }

    private void logE(String error){
        Log.e(TAG,toString()+"=>"+error);
    }

    /**
     * Network changes are ignored here.
     */
    @Override
    public void onNetChange(boolean isNetCon) {
    }

    //消息处理handler;
    private class AutoHandle extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UDP_COMM_START:{
                    //连接成功再开启UDP传输
                    startUDP();
                }
                break;

                case BLE_CONNECT_SUCC:{
                    Bundle data = msg.getData();
                    // Reads from the message's data Bundle, unlike UDP_COMM_READ, which carries
                    // its Bundle in obj.
                    String mac = (String)data.get("mac");
                    String name = (String)data.get("name");
                    log("connect succ name ="+name + ", mac="+mac);
                }
                break;

                case BLE_COMM_READ:{
                    // A received string that starts with the current AP prefix starts a join.
                    // Other strings are only forwarded to the callback.
                    String recStr = (String)msg.obj;
                    //检查收到的广播内容

                    if(recStr.startsWith(WifiApClient.AUTO_AP_HEAD)){
                        ap.connectAp(recStr);
                    }
                }
                break;

                case UDP_COMM_READ:{
                    // The first reply ends probing. Its endpoint Bundle in obj reaches the caller
                    // through the callback below.
                    stopUDP();
                }
                break;
            }

            // Runs after the switch for every message, including codes not handled above. If no
            // callback is set, the message is simply dropped.
            if(mCallback != null) mCallback.notify(msg);
        }
    }

    //关联事件
    public interface IAutoSyncFileCallback{
        /**
         * Receives the original Message on the handler's thread. What its obj and data hold
         * depends on what.
         */
        void notify(Message msg);
    }


}
