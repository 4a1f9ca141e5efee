/*
 * Converts between strings and UDP packets in UTF-8, in both directions.
 */
package com.fennovel.app.modules.misc.sync;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Text to and from UDP datagrams (UTF-8).
 */
public class Dgram {

    public static DatagramPacket toDatagram(String text, InetAddress destination, int port) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return new DatagramPacket(bytes, bytes.length, destination, port);
    }

    public static String toString(DatagramPacket packet) {
        // Only the packet's offset and length are decoded, not the whole buffer, so leftover bytes
        // in a reused receive buffer are skipped.
        return new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
    }
}
