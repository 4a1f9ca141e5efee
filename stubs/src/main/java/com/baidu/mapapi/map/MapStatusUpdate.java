/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served): a change of centre
 * and/or zoom that BaiduMap applies.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    LatLng target;
    float zoom = Float.NaN;
    float zoomBy;
    LatLngBounds bounds;
}
