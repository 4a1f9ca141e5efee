package com.fennovel.map.inft;

/**
 * Named by the map facade only; no screen of the app uses one.
 */
public class MyCameraPosition {
}
