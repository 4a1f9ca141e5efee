/*
 * Stand-in for the maker's jmsmartutils library (not served): the kind of top bar the library's
 * base activity draws. None: the library draws none, the screen brings its own.
 */
package com.fennovel.jmsmartutils.enums;

public enum JMTopBarType {
    None
}
