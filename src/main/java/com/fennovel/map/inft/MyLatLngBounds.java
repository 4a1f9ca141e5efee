package com.fennovel.map.inft;

/**
 * A region of the map, held as the provider's own box.
 */
public class MyLatLngBounds {
    /**
     * Only the field of the provider in use is set.
     */
    public com.baidu.mapapi.model.LatLngBounds mBLatLngBounds;
    public com.google.android.gms.maps.model.LatLngBounds mLatLngBounds;
}
