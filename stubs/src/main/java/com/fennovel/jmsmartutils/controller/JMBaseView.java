/*
 * Stand-in for the maker's jmsmartutils library (not served): the marker of a view that a
 * presenter serves.
 */
package com.fennovel.jmsmartutils.controller;

public interface JMBaseView {
}
