/*
 * Stand-in for the dash camera's HTTP file server on its Wi-Fi (a device that cannot be had here):
 * a small HTTP server on 127.0.0.1 that serves the files of a folder the caller makes, photos in
 * its "Photo" folder and videos in its "Video" folder, in this form (HttpPhotoAndVideoListActivity
 * reads it):
 *
 *   GET /list?type=1 (photos) or type=0 (videos)
 *       -> [{"path":"/Photo/a.jpg","name":"a.jpg","size":1234,"time":"2024-05-01 10:00:00"}, ...]
 *          by name; time is the file's last change
 *   GET /delete?path=/Photo/a.jpg -> {"code":0} once the file is deleted, {"code":1} without it
 *   GET /Photo/a.jpg (any file's path)  -> its bytes, 206 with the part a "Range: bytes=a-b" asks
 *
 * holdAfter(n) makes file replies stop after n bytes of their body until release(), so a test can
 * see a download under way; stop() cuts the replies held. Point the app's setting Constant.DASH_CAMERA_HOST at host().
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=com.fennovel.stubs.DashCameraServer
 *   -Dexec.classpathScope=test -Dexec.args="FOLDER [PORT]"
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashCameraServer {

    private final File root;
    private final HttpServer http;
    /** Paths of the file replies begun, in order. */
    public final List<String> fileRequests = Collections.synchronizedList(new ArrayList<>());
    private volatile long holdAfter = Long.MAX_VALUE;
    private volatile boolean stopped;

    public DashCameraServer(File root, int port) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /** A camera serving the folder on a free port. */
    public static DashCameraServer start(File root) throws IOException {
        return new DashCameraServer(root, 0);
    }

    /** The address to give Constant.DASH_CAMERA_HOST (no closing "/"). */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void holdAfter(long bytes) {
        holdAfter = bytes;
    }

    public void release() {
        holdAfter = Long.MAX_VALUE;
    }

    public void stop() {
        stopped = true;
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals("/list")) {
            String folder = "1".equals(param(query, "type")) ? "Photo" : "Video";
            JsonArray files = new JsonArray();
            File[] found = new File(root, folder).listFiles(File::isFile);
            if (found != null) {
                Arrays.sort(found);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                for (File file : found) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("path", "/" + folder + "/" + file.getName());
                    entry.addProperty("name", file.getName());
                    entry.addProperty("size", file.length());
                    entry.addProperty("time", format.format(new Date(file.lastModified())));
                    files.add(entry);
                }
            }
            send(exchange, files.toString());
        } else if (path.equals("/delete")) {
            File file = file(param(query, "path"));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", file != null && file.delete() ? 0 : 1);
            send(exchange, reply.toString());
        } else {
            File file = file(path);
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            fileRequests.add(path);
            sendFile(exchange, file);
        }
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        boolean partial = matcher != null && matcher.matches();
        if (partial) {
            from = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(matcher.group(2)));
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[1024];
            long sent = 0;
            while (sent < to - from + 1) {
                while (sent >= holdAfter) {
                    if (stopped) {
                        throw new IOException("the camera went away mid-file");
                    }
                    out.flush();
                    sleep();
                }
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, to - from + 1 - sent));
                out.write(buffer, 0, n);
                sent += n;
            }
        }
    }

    /** The file at a path of the camera, or null when there is none. */
    private File file(String path) {
        File file = new File(root, path);
        try {
            boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            return inside && file.isFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws IOException {
        DashCameraServer camera = new DashCameraServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("Dash camera stand-in at " + camera.host());
    }
}
