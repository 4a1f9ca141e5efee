package com.fennovel.map.listener;

import com.fennovel.map.inft.MyMarker;

/**
 * The marker given is a new wrapper. Compare markers by mBMarker.
 */
public interface OnMarkerClickListener {
    /** Returns whether the click was handled. */
    boolean onMarkerClick(MyMarker marker);
}
