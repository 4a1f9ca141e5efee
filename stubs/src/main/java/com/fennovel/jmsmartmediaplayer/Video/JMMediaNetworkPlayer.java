/*
 * Stand-in for the maker's jmsmartmediaplayer library (not served): the network video player, a
 * device and renderer that cannot be had here. It opens the stream URL it is given over HTTP and
 * reads it on its own thread: state 2 once the stream answers with data, 3 when it ends, 4 when it
 * cannot be read. It records the bytes it receives to the file it is given, and its snapshot is a
 * plain bitmap of the surface's size. It decodes and draws nothing.
 */
package com.fennovel.jmsmartmediaplayer.Video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import com.fennovel.jmsmartutils.system.JMError;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class JMMediaNetworkPlayer {

    private static final AtomicLong NEXT_ADDRESS = new AtomicLong(1);
    private static final Map<Long, JMMediaNetworkPlayer> PLAYERS = new ConcurrentHashMap<>();

    private final long address = NEXT_ADDRESS.getAndIncrement();
    private volatile JMMediaNetworkPlayerListener listener;
    private volatile Thread reader;
    private volatile HttpURLConnection connection;
    private volatile boolean playing;
    private volatile OutputStream recording;
    private volatile long recordStart;
    private SurfaceView surface;

    public JMMediaNetworkPlayer() {
        PLAYERS.put(address, this);
    }

    /** The player of an address, for the library's native calls. */
    public static JMMediaNetworkPlayer byAddress(long address) {
        return PLAYERS.get(address);
    }

    public long getNetworkPlayerAdr() {
        return address;
    }

    public void setListener(JMMediaNetworkPlayerListener listener) {
        this.listener = listener;
    }

    public void attachGLMonitor(SurfaceView surfaceView) {
        surface = surfaceView;
    }

    public void deattachMonitor(boolean deattach) {
        if (deattach) {
            surface = null;
        }
    }

    /** The stand-in plays no sound, so there is nothing to mute. */
    public void setMute(boolean mute) {
    }

    public void play(String url, boolean hardDecode) {
        stop();
        Thread thread = new Thread(() -> read(url), "JMMediaNetworkPlayer");
        reader = thread;
        thread.start();
    }

    private void read(String url) {
        Thread me = Thread.currentThread();
        int endState = 3;
        JMError error = null;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            connection = http;
            InputStream in = http.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0 && reader == me; ) {
                if (!playing) {
                    playing = true;
                    report(me, 2, null);
                }
                OutputStream out = recording;
                if (out != null) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            endState = 4;
            error = new JMError(-1, String.valueOf(e.getMessage()));
        }
        playing = false;
        report(me, endState, error);
    }

    private void report(Thread from, int state, JMError error) {
        JMMediaNetworkPlayerListener l = listener;
        if (reader == from && l != null) {
            l.didJMMediaNetworkPlayerPlay(this, state, error);
        }
    }

    /** Stops reading without reporting. */
    public void stop() {
        reader = null;
        playing = false;
        HttpURLConnection http = connection;
        if (http != null) {
            http.disconnect();
        }
        stopRecord();
    }

    public void release() {
        stop();
        listener = null;
        PLAYERS.remove(address);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startRecord(String path) {
        try {
            recording = new FileOutputStream(path);
            recordStart = System.currentTimeMillis();
        } catch (IOException e) {
            recording = null;
        }
    }

    public void stopRecord() {
        OutputStream out = recording;
        recording = null;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean isRecording() {
        return recording != null;
    }

    /** Milliseconds of the running recording, 0 when none runs. */
    public long getRecordingDuration() {
        return recording == null ? 0 : System.currentTimeMillis() - recordStart;
    }

    public Bitmap snapshot() {
        int width = surface != null && surface.getWidth() > 0 ? surface.getWidth() : 320;
        int height = surface != null && surface.getHeight() > 0 ? surface.getHeight() : 240;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }
}
