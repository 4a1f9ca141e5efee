package com.fennovel.map.inft;

/**
 * A point on the map, provider-neutral. The implementation keeps its own provider's point beside
 * the plain coordinates.
 */
public abstract class MyLatLng {
    /**
     * Coordinates in the system of the map that made the point. Baidu points hold BD-09, and
     * gpsConversion is needed for GPS input.
     */
    public double latitude;
    public double longitude;
    /** The point's address, once a lookup has given one. */
    public String address;
    /** The point as the Baidu map takes it. */
    public com.baidu.mapapi.model.LatLng mBLatLng;
    /** The point as the Google map takes it. */
    public com.google.android.gms.maps.model.LatLng mLatLng;

    /**
     * The map's point for a GPS (WGS-84) point.
     */
    public abstract MyLatLng gpsConversion(MyLatLng gps);

    /**
     * The GPS (WGS-84) point for a point of the Baidu map (BD-09).
     */
    public abstract MyLatLng convertBaiduToGPS(MyLatLng baidu);
}
