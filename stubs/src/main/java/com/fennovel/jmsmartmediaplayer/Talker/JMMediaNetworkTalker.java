/*
 * Stand-in for the maker's jmsmartmediaplayer library (not served): the push-to-talk sender, a
 * device that cannot be had here. startTalk opens the talk URL over HTTP: status 2 once it answers
 * (it sends no sound), 4 when it cannot; stopTalk closes it with status 3. Statuses are reported
 * on the main thread.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

import android.os.Handler;
import android.os.Looper;

import com.fennovel.jmsmartutils.system.JMError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class JMMediaNetworkTalker {

    private static final JMMediaNetworkTalker SINGLETON = new JMMediaNetworkTalker();

    private volatile JMMediaNetworkTalkerListener listener;
    private volatile HttpURLConnection connection;
    private volatile boolean talking;

    public static JMMediaNetworkTalker getSingleton() {
        return SINGLETON;
    }

    public void setListener(JMMediaNetworkTalkerListener listener) {
        this.listener = listener;
    }

    public void startTalk(String url) {
        new Thread(() -> {
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("talk refused: " + http.getResponseCode());
                }
                connection = http;
                talking = true;
                report(2, new JMError(0, ""));
            } catch (IOException e) {
                report(4, new JMError(-1, String.valueOf(e.getMessage())));
            }
        }, "JMMediaNetworkTalker").start();
    }

    public void stopTalk() {
        HttpURLConnection http = connection;
        connection = null;
        if (http != null) {
            http.disconnect();
        }
        if (talking) {
            talking = false;
            report(3, new JMError(0, ""));
        }
    }

    public boolean isTalking() {
        return talking;
    }

    /** Ends any talk; the talker can start again afterwards. */
    public void release() {
        listener = null;
        stopTalk();
    }

    private void report(int status, JMError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            JMMediaNetworkTalkerListener l = listener;
            if (l != null) {
                l.didJMMediaNetworkTalkerStatus(status, error);
            }
        });
    }
}
