package com.fennovel.map.inft;

/**
 * The map's state told to a status listener.
 */
public class MapChange {
    /**
     * Zoom level at the change, as the provider counts it.
     */
    public float zoom;
}
