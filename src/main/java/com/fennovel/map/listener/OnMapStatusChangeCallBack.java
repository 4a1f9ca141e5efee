package com.fennovel.map.listener;

import com.fennovel.map.inft.MapChange;

/** Told when the map's centre or zoom starts changing, changes and has settled. */
public interface OnMapStatusChangeCallBack {
    /**
     * BMap passes a new MapChange on each call, holding only the zoom.
     */
    void onMapStatusChangeStart(MapChange mapChange);

    void onMapStatusChange(MapChange mapChange);

    void onMapStatusChangeFinish(MapChange mapChange);
}
