/*
 * Stand-in for the maker's jmsmartmediaplayer library (not served): what a network player reports.
 * Play states: 2 playing, 3 the stream ended, 4 it failed.
 */
package com.fennovel.jmsmartmediaplayer.Video;

import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartutils.system.JMError;

public interface JMMediaNetworkPlayerListener {

    void didJMMediaNetworkPlayerPlay(JMMediaNetworkPlayer player, int state, JMError error);

    void didJMMediaNetworkPlayerRecord(JMMediaNetworkPlayer player, int state, String fileName, JMError error);

    void didJMMediaNetworkPlayerPlayInfo(JMMediaNetworkPlayer player, JMMediaPlayInfo info);
}
