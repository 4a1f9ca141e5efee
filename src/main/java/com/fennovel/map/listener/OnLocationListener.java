package com.fennovel.map.listener;

import com.fennovel.map.inft.MyLatLng;

/** Given the phone's own position on the map. */
public interface OnLocationListener {
    /**
     * latlng is in the map's coordinates. BMap always passes an empty address.
     */
    void onLocationResult(MyLatLng latlng, String address);
}
