/*
 * Adapts a Baidu marker to the shared MyMarker type by forwarding each call to the inherited
 * mBMarker, which must be set before any method runs.
 */
package com.fennovel.map.baidu;

import android.os.Bundle;

import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;

public class BMyMarker extends MyMarker {

    @Override
    public void remove() {
        mBMarker.remove();
    }

    @Override
    public void setIcon(MyBitmapDescriptor myBitmapDescriptor) {
        mBMarker.setIcon(myBitmapDescriptor.bBitmapDescriptor);
    }

    @Override
    public void setPosition(MyLatLng myLatLng) {
        mBMarker.setPosition(myLatLng.mBLatLng);
        // The position is also kept in mMyLatLng, so the shared object reflects the last value set
        // through this method.
        mMyLatLng = myLatLng;
    }

    @Override
    public boolean isVisible() {
        return mBMarker.isVisible();
    }

    @Override
    public void setTitle(String title) {
        mBMarker.setTitle(title);
    }

    @Override
    public String getTitle() {
        return mBMarker.getTitle();
    }

    @Override
    public void setRotation(int degrees) {
        // The angle is mirrored before Baidu gets it: 90 becomes 270, and 0 becomes 360, a full
        // turn that looks the same as 0.
        mBMarker.setRotate(360 - degrees);
        // Anchoring at the icon's centre makes it turn about its middle, and the anchor stays
        // changed for later draws of this marker.
        mBMarker.setAnchor(0.5f, 0.5f);
    }

    @Override
    public void setExtraInfo(Bundle bundle) {
        mBMarker.setExtraInfo(bundle);
    }

    @Override
    public Bundle getExtraInfo() {
        return mBMarker.getExtraInfo();
    }

    @Override
    public void setAlpha(float alpha) {
        mBMarker.setAlpha(alpha);
    }

    @Override
    public void showInfoWindow() {

    }

    @Override
    public void hideInfoWindow() {

    }

    @Override
    public void setToTop() {
        // setToTop and removeToTop toggle between z-index 10000 and 100, so a raised marker draws
        // above any marker left at 100.
        mBMarker.setZIndex(10000);
    }

    @Override
    public void removeToTop() {
        mBMarker.setZIndex(100);
    }
}
