package com.fennovel.map.inft;

import com.baidu.mapapi.map.MapStatusUpdate;

/**
 * A camera move built for the map; each call replaces the move and returns this.
 */
public abstract class MyCameraUpdate {
    /**
     * Set by the builder methods. BMap's camera calls pass it to the Baidu map as it stands.
     */
    public MapStatusUpdate mBCameraUpdate;

    public abstract MyCameraUpdate newLatLng(MyLatLng latLng);

    public abstract MyCameraUpdate zoomTo(float zoomLevel);

    public abstract MyCameraUpdate newLatLngZoom(MyLatLng latLng, float zoomLevel);

    public abstract MyCameraUpdate zoomOut();

    public abstract MyCameraUpdate zoomIn();

    public abstract MyCameraUpdate newLatLngBounds(MyLatLngBounds latLngBounds);
}
