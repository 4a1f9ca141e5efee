/*
 * Builds a Baidu MarkerOptions behind the neutral MyMarkerOptions: each setter writes into the one
 * wrapped object and returns this for chaining, and BMap.addMarker later passes mBMarkerOptions to
 * the map.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.MarkerOptions;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarkerOptions;

public class BMyMarkerOptions extends MyMarkerOptions {

    public BMyMarkerOptions() {
        mBMarkerOptions = new MarkerOptions();
    }

    @Override
    public MyMarkerOptions position(MyLatLng latLng) {
        mBMarkerOptions.position(latLng.mBLatLng);
        return this;
    }

    @Override
    public MyMarkerOptions icon(MyBitmapDescriptor descriptor) {
        // descriptor.bBitmapDescriptor must already hold the Baidu image.
        mBMarkerOptions.icon(descriptor.bBitmapDescriptor);
        return this;
    }
}
