package com.fennovel.map.inft;

import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * A marker's image, as the provider takes it.
 */
public class MyBitmapDescriptor {
    /**
     * Read by BMyMarkerOptions.icon, so it must be set first.
     */
    public BitmapDescriptor bBitmapDescriptor;
}
