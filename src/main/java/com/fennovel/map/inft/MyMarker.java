package com.fennovel.map.inft;

import android.os.Bundle;

/**
 * A marker on the map.
 */
public abstract class MyMarker {
    /**
     * The Baidu marker behind this wrapper. Click listeners get new wrappers, so compare markers
     * by this field.
     */
    public com.baidu.mapapi.map.Marker mBMarker;
    public MyLatLng mMyLatLng;

    public abstract void remove();

    public abstract void setIcon(MyBitmapDescriptor myBitmapDescriptor);

    public abstract void setPosition(MyLatLng myLatLng);

    public abstract boolean isVisible();

    public abstract void setTitle(String title);

    public abstract String getTitle();

    /** Turns the icon clockwise by the degrees. */
    public abstract void setRotation(int degrees);

    public abstract void setExtraInfo(Bundle bundle);

    public abstract Bundle getExtraInfo();

    public abstract void setAlpha(float alpha);

    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();

    /** Draws the marker above the others. */
    public abstract void setToTop();

    public abstract void removeToTop();
}
