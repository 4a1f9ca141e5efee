/*
 * Wraps the Baidu projection that BMap.getProjection takes fresh on each call, converting between
 * BD-09 points and pixels of the map view; a new point object is made for each conversion.
 */
package com.fennovel.map.baidu;

import android.graphics.Point;

import com.baidu.mapapi.map.Projection;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyProjection;

public class BMyProjection extends MyProjection {

    public BMyProjection(Projection projection) {
        mBProjection = projection;
    }

    @Override
    public Point toScreenLocation(MyLatLng latLng) {
        return mBProjection.toScreenLocation(latLng.mBLatLng);
    }

    @Override
    public MyLatLng fromScreenLocation(Point point) {
        com.baidu.mapapi.model.LatLng latLng = mBProjection.fromScreenLocation(point);
        // The result stays in BD-09 coordinates; it is not converted to GPS.
        return new BMyLatLng(latLng.latitude, latLng.longitude);
    }
}
