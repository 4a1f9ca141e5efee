/*
 * Produces Baidu map-status updates for the shared MyCameraUpdate type. Each method asks
 * MapStatusUpdateFactory for one update, stores it in the inherited mBCameraUpdate field and
 * returns this, so calls can be chained. Each call overwrites that field rather than adding to it,
 * so in a chain such as zoomIn().zoomOut() only the last update, zoomOut, survives.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;

public class BMyCameraUpdate extends MyCameraUpdate {
    @Override
    public MyCameraUpdate newLatLng(MyLatLng latLng) {
        mBCameraUpdate = MapStatusUpdateFactory.newLatLng(latLng.mBLatLng);
        return this;
    }

    @Override
    public MyCameraUpdate zoomTo(float zoomLevel) {
        mBCameraUpdate = MapStatusUpdateFactory.zoomTo(zoomLevel);
        return this;
    }

    @Override
    public MyCameraUpdate newLatLngZoom(MyLatLng latLng, float zoomLevel) {
        mBCameraUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng.mBLatLng, zoomLevel);
        return this;
    }

    @Override
    public MyCameraUpdate zoomOut() {
        mBCameraUpdate = MapStatusUpdateFactory.zoomOut();
        return this;
    }

    @Override
    public MyCameraUpdate zoomIn() {
        mBCameraUpdate = MapStatusUpdateFactory.zoomIn();
        return this;
    }

    @Override
    public MyCameraUpdate newLatLngBounds(MyLatLngBounds latLngBounds) {
        mBCameraUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds.mBLatLngBounds);
        return this;
    }
}
