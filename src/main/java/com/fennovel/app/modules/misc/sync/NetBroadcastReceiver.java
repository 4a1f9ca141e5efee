/*
 * Handles connectivity-change broadcasts. Downloads are paused unless NetUtil reports state 1, and
 * then each registered listener is told whether the state is non-zero. Listeners live in a static
 * list shared by every receiver instance.
 */
package com.fennovel.app.modules.misc.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.map.action.NetUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

/**
 * 网络状态发生改变的广播监听
 *
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    
	
	/**
	 * A plain ArrayList, so duplicates are allowed: a handler registered twice is notified twice,
	 * and remove drops one copy. Registering or unregistering from inside onNetChange would break
	 * the for-each with a ConcurrentModificationException.
	 */
	private static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

    private static String NET_CHANGE_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;

	// 网络连接发生改变时
	@Override
	public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(NET_CHANGE_ACTION)) {
            
        	int state = NetUtil.getNetworkState(context);
        	
        	if(state != 1){//不是wifi就暂停下载
        		try {
        			DownloadManager.getIntance().pauseAll();
				} catch (DbException e) {
					e.printStackTrace();
				}
        	}
        	
        	if(mListeners.size() > 0){
        		for (netEventHandler eh : mListeners) {
					// Passes true for any state other than 0.
					eh.onNetChange((state != 0));
				}
        	}
        }
    }
	
	//注册监听
	public static void registerStateChangeListener(netEventHandler eventHandler) {
		mListeners.add(eventHandler);
	}

	//注销监听
	public static void unregisterStateChangeListener(netEventHandler eventHandler) {
		mListeners.remove(eventHandler);
	}
	
	//监听接口
	public interface netEventHandler{
		
		void onNetChange(boolean isNetCon);
		
	}
	
}
