package com.fennovel.app.common;

import android.graphics.Point;
import android.view.View;

import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyProjection;

import java.util.List;

public class MapUtil {

    /**
     * Brings the points into view: with fitZoom the map is centred on them and zoomed so that all
     * show, without it only centred on them.
     */
    public static void setLatLngBounds(List<MyLatLng> points, Map map, boolean fitZoom) {
        if (fitZoom) {
            map.setLatLngBounds(points);
        } else {
            map.setCenter(points);
        }
    }

    /**
     * Moves the map so that an info window shown above the point (its bottom markerHeight pixels
     * above it) sits in the middle of the map view.
     */
    public static void moveMapWindowCenter(Map map, MyLatLng latLng, View window, int markerHeight) {
        // Measured unbounded, so the window's height is known even before it is laid out.
        window.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        MyProjection projection = map.getProjection();
        Point point = projection.toScreenLocation(latLng);
        // Screen y grows downward: with the point at y 800, a 60-pixel marker and a 200-pixel
        // window, the new centre is 800 − 60 − 100 = 640.
        point.y -= markerHeight + window.getMeasuredHeight() / 2;
        map.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(projection.fromScreenLocation(point)));
    }
}
