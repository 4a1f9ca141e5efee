/*
 * Runs HTTP GETs on a new background thread and delivers the outcome on the main thread through an
 * ObjectHttpResponseHandler. The worker opens the connection with the timeouts, reads the status,
 * and then reads the body from the success or the error stream. It posts exactly one callback to
 * the main looper, either onSuccess or onFailure, and disconnects the connection before the thread
 * ends.
 */
package com.fennovel.map.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennovel.map.protocol.ObjectHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP requests of the map layer.
 */
public class Request {
    private static final int TIMEOUT_MS = 10000;

    /**
     * GETs the address on a background thread. A 2xx answer gives its body to onSuccess, another
     * status or no answer gives onFailure, on the main thread.
     */
    public static void getGoogleLocation(Context context, String url, ObjectHttpResponseHandler<String> handler) {
        // Bound to the main looper rather than to the caller's thread, so callbacks land on the
        // main thread even when the caller runs elsewhere.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                try {
                    int status = connection.getResponseCode();
                    boolean ok = status >= 200 && status < 300;
                    // The error stream can be null for some failure statuses; read turns that into
                    // "" so onFailure still gets a non-null body.
                    String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    // status, ok and body are captured as effectively final values, so the posted
                    // lambda sees what the worker read.
                    main.post(() -> {
                        if (ok) {
                            handler.onSuccess(body);
                        } else {
                            handler.onFailure(status, body, null);
                        }
                    });
                } finally {
                    // Runs even when reading the body throws; the IOException then reaches the
                    // outer catch after the connection is released.
                    connection.disconnect();
                }
            } catch (IOException e) {
                // Status 0 with the exception marks "no answer"; this also covers a bad URL, since
                // MalformedURLException is an IOException.
                main.post(() -> handler.onFailure(0, null, e));
            }
        }, "map-request").start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // Try-with-resources closes the stream on every path, including a read that throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once after all bytes are collected keeps a multi-byte UTF-8 character split
            // across two 4096-byte reads intact.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
