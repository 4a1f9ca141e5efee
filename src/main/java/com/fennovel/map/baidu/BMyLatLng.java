package com.fennovel.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.inft.MyLatLng;

/**
 * A point of the Baidu map. Baidu draws in BD-09 coordinates: GPS (WGS-84) points are first moved
 * to China's GCJ-02 datum, then offset once more to BD-09.
 */
public class BMyLatLng extends MyLatLng {
    /** Krasovsky 1940 ellipsoid of GCJ-02: semi-major axis and first eccentricity squared. */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * π·3000/180, the angle scale of the BD-09 nudges.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public BMyLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Built from the same coordinates, unconverted. gpsConversion is the call that converts.
        mBLatLng = new LatLng(latitude, longitude);
    }

    @Override
    public MyLatLng gpsConversion(MyLatLng gps) {
        double[] bd = wgsToBd(gps.latitude, gps.longitude);
        return new BMyLatLng(bd[0], bd[1]);
    }

    /**
     * The forward conversion has no closed inverse, so the GPS point is found by repeating
     * gps -= wgsToBd(gps) - baidu from the Baidu point, which converges to well under a centimetre.
     */
    @Override
    public MyLatLng convertBaiduToGPS(MyLatLng baidu) {
        double lat = baidu.latitude;
        double lng = baidu.longitude;
        // Ten rounds. Each one shrinks the error because the offset changes slowly with position.
        for (int i = 0; i < 10; i++) {
            double[] bd = wgsToBd(lat, lng);
            lat -= bd[0] - baidu.latitude;
            lng -= bd[1] - baidu.longitude;
        }
        return new BMyLatLng(lat, lng);
    }

    static double[] wgsToBd(double lat, double lng) {
        double[] gcj = wgsToGcj(lat, lng);
        double x = gcj[1];
        double y = gcj[0];
        // BD-09 step: the GCJ-02 point is taken in polar form, its radius and angle nudged, then
        // shifted 0.006 north and 0.0065 east.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    static double[] wgsToGcj(double lat, double lng) {
        // Both offsets are polynomials centred on 35°N, 105°E.
        double dLat = offsetLat(lng - 105.0, lat - 35.0);
        double dLng = offsetLng(lng - 105.0, lat - 35.0);
        double radLat = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Scaled to degrees by the ellipsoid's meridian and parallel radii at this latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double offsetLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
