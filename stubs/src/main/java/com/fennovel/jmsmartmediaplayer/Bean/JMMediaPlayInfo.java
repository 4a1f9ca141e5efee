/*
 * Stand-in for the maker's jmsmartmediaplayer library (not served): playing statistics, which the
 * stand-in player does not report.
 */
package com.fennovel.jmsmartmediaplayer.Bean;

public class JMMediaPlayInfo {
}
