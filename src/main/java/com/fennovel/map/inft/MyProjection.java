package com.fennovel.map.inft;

import android.graphics.Point;

/**
 * Converts between map points and pixels of the map view. The field of the provider in use is
 * set: mBProjection for Baidu, mProjection for Google.
 */
public abstract class MyProjection {
    public com.google.android.gms.maps.Projection mProjection;
    public com.baidu.mapapi.map.Projection mBProjection;

    /**
     * Pixels of the map view for a point in the map's own coordinates.
     */
    public abstract Point toScreenLocation(MyLatLng latLng);

    public abstract MyLatLng fromScreenLocation(Point point);
}
