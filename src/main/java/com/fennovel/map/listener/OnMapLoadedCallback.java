package com.fennovel.map.listener;

/** Told once the map has been laid out and can project. */
public interface OnMapLoadedCallback {
    /**
     * BMap hands this on to the Baidu map's own loaded callback.
     */
    void onMapLoaded();
}
