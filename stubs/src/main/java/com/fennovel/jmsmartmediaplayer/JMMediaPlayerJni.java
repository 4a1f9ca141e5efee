/*
 * Stand-in for the maker's jmsmartmediaplayer library (not served): its native calls, answered by
 * the stand-in player of the address.
 */
package com.fennovel.jmsmartmediaplayer;

import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayer;

public class JMMediaPlayerJni {

    public static long GetRecordingDuration(long playerAddress) {
        JMMediaNetworkPlayer player = JMMediaNetworkPlayer.byAddress(playerAddress);
        return player == null ? 0 : player.getRecordingDuration();
    }
}
