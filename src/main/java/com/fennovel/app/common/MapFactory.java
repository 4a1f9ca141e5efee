/*
 * Creates the Baidu implementations behind the map library's provider-neutral types, so that
 * callers such as MapUtil use only Map, MyLatLng, MyCameraUpdate and MyMarkerOptions. Each call
 * builds a new object. The two descriptor builders wrap a Baidu bitmap descriptor in
 * MyBitmapDescriptor through its bBitmapDescriptor field.
 */
package com.fennovel.app.common;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.fennovel.app.views.MarkerView;
import com.fennovel.map.baidu.BMap;
import com.fennovel.map.baidu.BMyCameraUpdate;
import com.fennovel.map.baidu.BMyLatLng;
import com.fennovel.map.baidu.BMyMarkerOptions;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarkerOptions;

/**
 * Builds the map and its parts. The app's map is the Baidu one (Constant.MAP_TYPE "baidu").
 */
public class MapFactory {

    public Map buildMap() {
        return new BMap();
    }

    public MyLatLng buildMyLatLng(double latitude, double longitude) {
        // Latitude comes first, then longitude, as the parameters are named.
        return new BMyLatLng(latitude, longitude);
    }

    public MyCameraUpdate buildMyCameraUpdate() {
        return new BMyCameraUpdate();
    }

    public MyMarkerOptions buildMyMarkerOptions() {
        return new BMyMarkerOptions();
    }

    public MyBitmapDescriptor buildMyBitmapDescriptor(int drawableId) {
        MyBitmapDescriptor descriptor = new MyBitmapDescriptor();
        // The wrapper is built empty, and the Baidu descriptor is set on its field directly; code
        // reading the wrapper later takes the image from this field.
        descriptor.bBitmapDescriptor = BitmapDescriptorFactory.fromResource(drawableId);
        return descriptor;
    }

    /** The marker view as it draws now. */
    public MyBitmapDescriptor buildMyBitmapDescriptor(MarkerView markerView) {
        MyBitmapDescriptor descriptor = new MyBitmapDescriptor();
        descriptor.bBitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
        return descriptor;
    }
}
