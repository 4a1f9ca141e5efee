/*
 * Stand-in for the maker's jmsmartutils library (not served): how the library's base activity
 * shows the status bar. Color: a plain coloured status bar above the screen.
 */
package com.fennovel.jmsmartutils.enums;

public enum JMStatusBarMode {
    Color,
    /** Full screen: the content goes under a see-through status bar. */
    Screen
}
