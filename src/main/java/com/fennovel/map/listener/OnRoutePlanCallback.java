package com.fennovel.map.listener;

/** Named by the map facade only; no screen of the app sets one. */
public interface OnRoutePlanCallback {
}
