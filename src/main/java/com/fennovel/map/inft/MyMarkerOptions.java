package com.fennovel.map.inft;

import com.baidu.mapapi.map.MarkerOptions;

/**
 * What a new marker is made of; each call returns this.
 */
public abstract class MyMarkerOptions {
    /**
     * The Baidu options that the chained calls fill in. addMarker passes them to the map.
     */
    public MarkerOptions mBMarkerOptions;

    public abstract MyMarkerOptions position(MyLatLng latLng);

    public abstract MyMarkerOptions icon(MyBitmapDescriptor descriptor);
}
