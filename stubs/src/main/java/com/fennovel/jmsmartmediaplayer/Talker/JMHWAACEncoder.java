/*
 * Stand-in for the maker's jmsmartmediaplayer library (not served): the talker's AAC encoder
 * settings.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

public class JMHWAACEncoder {
    public static int SAMPLE_RATE = 8000;
    public static int BIT_RATE = 128000;
}
