/*
 * Stand-in for the Baidu map SDK's Projection (the SDK is not served): Web-Mercator between map
 * points and pixels of the map view, for the map's current centre and zoom (the world is 256 * 2^zoom
 * pixels wide).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        double size = worldSize(map.zoom);
        double x = (mercatorX(point.longitude) - mercatorX(map.target.longitude)) * size + map.width() / 2.0;
        double y = (mercatorY(point.latitude) - mercatorY(map.target.latitude)) * size + map.height() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(map.zoom);
        double x = mercatorX(map.target.longitude) + (point.x - map.width() / 2.0) / size;
        double y = mercatorY(map.target.latitude) + (point.y - map.height() / 2.0) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** Share of the world's width west of the longitude. */
    static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Share of the world's height north of the latitude. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
