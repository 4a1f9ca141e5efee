/*
 * Stand-in for the dash camera's UDP discovery responder on its Wi-Fi (a device that cannot be had
 * here): on 127.0.0.1, it answers each "jimi" probe (UDPClient's) with the camera's settings as
 * JSON, sent back to the probe's sender:
 *
 *   {"port":"10011","version":9,"rtsp_port":"8091","fir_port":"8092",
 *    "photo_dirs":"/DCIM/Photo","video_dirs":"/DCIM/Video"}
 *
 * settings() is that object, which a test may change (an older version, a field left out). Other
 * datagrams get no answer. hold() keeps probes unanswered until release() answers them all. Point
 * Constant.UDP_PROBE_HOST / UDP_PROBE_PORT at "127.0.0.1" / port().
 */
package com.fennovel.stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CameraUdpResponder {

    private final DatagramSocket socket;
    private final JsonObject settings = new JsonObject();
    private final List<SocketAddress> probes = new ArrayList<>();
    private final List<SocketAddress> held = new ArrayList<>();
    private boolean holding;

    private CameraUdpResponder() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        settings.addProperty("port", "10011");
        settings.addProperty("version", 9);
        settings.addProperty("rtsp_port", "8091");
        settings.addProperty("fir_port", "8092");
        settings.addProperty("photo_dirs", "/DCIM/Photo");
        settings.addProperty("video_dirs", "/DCIM/Video");
        Thread thread = new Thread(this::serve, "camera-udp");
        thread.setDaemon(true);
        thread.start();
    }

    public static CameraUdpResponder start() throws IOException {
        return new CameraUdpResponder();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public JsonObject settings() {
        return settings;
    }

    /** The probes received so far. */
    public synchronized int probeCount() {
        return probes.size();
    }

    public synchronized void hold() {
        holding = true;
    }

    public synchronized void release() throws IOException {
        holding = false;
        for (SocketAddress sender : held) {
            answer(sender);
        }
        held.clear();
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[1000];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (text.equals("jimi")) {
                    synchronized (this) {
                        probes.add(packet.getSocketAddress());
                        if (holding) {
                            held.add(packet.getSocketAddress());
                        } else {
                            answer(packet.getSocketAddress());
                        }
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answer(SocketAddress sender) throws IOException {
        byte[] reply = settings.toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(reply, reply.length, sender));
    }
}
