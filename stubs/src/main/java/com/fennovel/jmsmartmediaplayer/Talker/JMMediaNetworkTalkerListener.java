/*
 * Stand-in for the maker's jmsmartmediaplayer library (not served): what the talker reports.
 * Status 2 speaking, 3 ended, 4 failed.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

import com.fennovel.jmsmartutils.system.JMError;

public interface JMMediaNetworkTalkerListener {
    void didJMMediaNetworkTalkerStatus(int status, JMError error);
}
