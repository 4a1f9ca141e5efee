/*
 * Holds a Baidu LatLngBounds in the shared MyLatLngBounds type, taken either from a map status's
 * current bound or built by including two Baidu-backed corner points.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.map.inft.MyLatLngBounds;

public class BMyLatLngBounds extends MyLatLngBounds {
    public BMyLatLngBounds(MapStatus mapStatus) {
        mBLatLngBounds = mapStatus.bound;
    }

    public BMyLatLngBounds(BMyLatLng souwestLatLng, BMyLatLng norteastLatLng) {
        mBLatLngBounds = new LatLngBounds.Builder()
                .include(souwestLatLng.mBLatLng)
                .include(norteastLatLng.mBLatLng)
                .build();
    }
}
