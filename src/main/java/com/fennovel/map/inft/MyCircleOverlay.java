package com.fennovel.map.inft;

import com.baidu.mapapi.map.Overlay;

/**
 * A circle drawn on the map.
 */
public class MyCircleOverlay {
    public Overlay mBOverlay;

    public void remove() {
        // Only for a circle returned by drawCircle, which sets mBOverlay.
        mBOverlay.remove();
    }
}
