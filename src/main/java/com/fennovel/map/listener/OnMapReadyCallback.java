package com.fennovel.map.listener;

/** Told once the map can be used. */
public interface OnMapReadyCallback {
    /**
     * BMap calls this once per set, posted to the main looper.
     */
    void onMapReady();
}
