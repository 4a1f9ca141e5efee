/*
 * Adapts the Baidu Maps SDK to the app's provider-neutral Map facade. Each facade call unwraps the
 * Baidu object held in a My* wrapper (mBLatLng, mBCameraUpdate, mBMarkerOptions) and forwards it
 * to mBaiduMap or mBMapView. getMap creates both, so it must run before any other map call, and
 * the lifecycle calls forward to the view. Phone tracking starts at myLocation and runs through
 * onPhoneLocation. That method stores the converted fix in mPhoneLatLng, redraws mPhoneMarker when
 * mIsShowPhone is set and notifies mOnLocationListener; hinitLocation stops the updates.
 */
package com.fennovel.map.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.fennovel.app.R;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MapChange;
import com.fennovel.map.inft.MyCameraPosition;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyPolyline;
import com.fennovel.map.inft.MyPolylineOptions;
import com.fennovel.map.inft.MyProjection;
import com.fennovel.map.listener.OnAllMapClickListener;
import com.fennovel.map.listener.OnCameraChangeListener;
import com.fennovel.map.listener.OnInfoWindowClickListener;
import com.fennovel.map.listener.OnJumpToNavigatorListener;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnMyNaviInitListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.fennovel.map.listener.OnRoutePlanCallback;
import com.fennovel.map.listener.OnSearchResultListener;
import com.google.android.gms.location.places.AutocompletePrediction;

import java.util.ArrayList;
import java.util.List;

/**
 * The Baidu map. getMap adds the map view to the layout's map container (a ViewGroup). The phone's
 * own position comes from Android's location service, converted from GPS to the map's points.
 * Panorama, traffic, search, route planning, navigation, polylines and key handling are asked for
 * by no screen of the app: those calls do nothing here.
 */
public class BMap extends Map {
    /** Radius in metres of the circle drawn around an approximate (LBS) position. */
    private static final int CIRCLE_RADIUS = 500;
    /**
     * Passed as the minimum time between updates from each provider, with a minimum distance of 0,
     * so a phone that has not moved still gets fixes.
     */
    private static final long LOCATION_INTERVAL_MS = 10000;

    /**
     * Set by getMap or init; myLocation needs it, and hinitLocation does nothing while it is still
     * null.
     */
    private Context mContext;
    /**
     * Only stored here and returned by getMapType; nothing in this class passes it to the Baidu
     * map.
     */
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mIsShowPhone;
    /**
     * The phone's position already converted to BD-09; null until the first fix, so setIsShowPhone
     * draws nothing before then.
     */
    private MyLatLng mPhoneLatLng;
    /**
     * Kept so phoneOverlay can remove the previous marker before adding a new one, which leaves at
     * most one phone marker drawn.
     */
    private Marker mPhoneMarker;
    private OnLocationListener mOnLocationListener;
    /**
     * A single listener instance, so removeUpdates in hinitLocation unregisters the very object
     * myLocation registered with both providers.
     */
    private final LocationListener mLocationListener = this::onPhoneLocation;

    /**
     * view must be a ViewGroup or the cast throws; the new MapView fills it in both directions.
     */
    @Override
    public View getMap(Activity activity, View view, Bundle savedInstanceState) {
        mContext = activity;
        mBMapView = new MapView(activity);
        ((ViewGroup) view).addView(mBMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBaiduMap = mBMapView.getMap();
        return mBMapView;
    }

    /**
     * Sets only the context; the map itself still comes from getMap.
     */
    @Override
    public void init(Context context) {
        mContext = context;
    }

    /**
     * True until getMap has created the Baidu map.
     */
    @Override
    public boolean isNull() {
        return mBaiduMap == null;
    }

    @Override
    public View getView() {
        return mBMapView;
    }

    /** The Baidu map can be used as soon as it exists; the callback comes on the main looper. */
    @Override
    public void setOnMapReadyCallback(OnMapReadyCallback callback) {
        // Posting instead of calling at once runs onMapReady after the caller returns, so code
        // that follows setOnMapReadyCallback runs first.
        new Handler(Looper.getMainLooper()).post(callback::onMapReady);
    }

    @Override
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mBaiduMap.setOnMapLoadedCallback(callback::onMapLoaded);
    }

    @Override
    public void setOnMapStatusChangeCallBack(OnMapStatusChangeCallBack callBack) {
        // Each of Baidu's three phases goes to the matching callback method, with a new MapChange
        // built from that status.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                callBack.onMapStatusChangeStart(change(status));
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                callBack.onMapStatusChange(change(status));
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                callBack.onMapStatusChangeFinish(change(status));
            }
        });
    }

    /**
     * Only the zoom is carried over; the centre and other status values are not passed on.
     */
    private static MapChange change(MapStatus status) {
        MapChange change = new MapChange();
        change.zoom = status.zoom;
        return change;
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
        // A new BMyMarker wraps every click, so the listener never gets the object addMarker
        // returned; compare markers through mBMarker.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            BMyMarker myMarker = new BMyMarker();
            myMarker.mBMarker = marker;
            return onMarkerClickListener.onMarkerClick(myMarker);
        });
    }

    @Override
    public void onResume() {
        mBMapView.onResume();
    }

    @Override
    public void onPause() {
        mBMapView.onPause();
    }

    /**
     * Location updates are removed before the view is destroyed, so a late fix cannot redraw the
     * phone marker on a destroyed map.
     */
    @Override
    public void onDestroy() {
        hinitLocation();
        mBMapView.onDestroy();
    }

    @Override
    public MyProjection getProjection() {
        return new BMyProjection(mBaiduMap.getProjection());
    }

    @Override
    public void animateCamera(MyCameraUpdate update) {
        // update.mBCameraUpdate must already be built by one of MyCameraUpdate's methods.
        mBaiduMap.animateMapStatus(update.mBCameraUpdate);
    }

    @Override
    public void animateCamera(MyCameraUpdate update, int ms) {
        // ms is the animation's duration in milliseconds.
        mBaiduMap.animateMapStatus(update.mBCameraUpdate, ms);
    }

    @Override
    public void moveCamera(MyCameraUpdate update) {
        // Jumps to the new status without animating.
        mBaiduMap.setMapStatus(update.mBCameraUpdate);
    }

    /** Moves the map's centre to the point; nothing for no point. */
    @Override
    public void location(MyLatLng latLng) {
        if (latLng != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng.mBLatLng));
        }
    }

    @Override
    public MyLatLng getTarget() {
        // The returned point stays in BD-09; it is not converted back to GPS.
        LatLng target = mBaiduMap.getMapStatus().target;
        return new BMyLatLng(target.latitude, target.longitude);
    }

    @Override
    public float getZoom() {
        return mBaiduMap.getMapStatus().zoom;
    }

    @Override
    public float getMinZoomLevel() {
        return mBaiduMap.getMinZoomLevel();
    }

    @Override
    public float getMaxZoomLevel() {
        return mBaiduMap.getMaxZoomLevel();
    }

    @Override
    public void zoomIn() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    @Override
    public void zoomOut() {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    @Override
    public MyLatLngBounds getLatLngBounds() {
        return new BMyLatLngBounds(mBaiduMap.getMapStatus());
    }

    /** Centres the points and zooms so that all of them show. */
    @Override
    public void setLatLngBounds(List<MyLatLng> boundsPoints) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds(boundsPoints)));
    }

    /** Centres the points, keeping the zoom. */
    @Override
    public void setCenter(List<MyLatLng> boundsPoints) {
        // The centre of the box the points span: for example, (30, 120) and (31, 121) centre the
        // map on (30.5, 120.5).
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(bounds(boundsPoints).getCenter()));
    }

    private static LatLngBounds bounds(List<MyLatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MyLatLng point : points) {
            builder.include(point.mBLatLng);
        }
        return builder.build();
    }

    @Override
    public void hideZoomControls() {
        mBMapView.showZoomControls(false);
    }

    @Override
    public MyMarker addMarker(MyMarkerOptions options) {
        BMyMarker marker = new BMyMarker();
        // The cast holds because the overlay is built from MarkerOptions, for which Baidu returns
        // a Marker.
        marker.mBMarker = (Marker) mBaiduMap.addOverlay(options.mBMarkerOptions);
        return marker;
    }

    @Override
    public MyCircleOverlay drawCircle(MyLatLng position) {
        // Defaults to a 500 m circle with an opaque blue outline and the same blue at alpha 0x33,
        // about 20 %, as fill.
        return drawCircle(position, CIRCLE_RADIUS, 0xFF3385FF, 0x333385FF);
    }

    @Override
    public MyCircleOverlay drawCircle(MyLatLng position, int radiusInMeters, int strokeColor, int fillcolor) {
        MyCircleOverlay circle = new MyCircleOverlay();
        circle.mBOverlay = mBaiduMap.addOverlay(new CircleOptions().center(position.mBLatLng).radius(radiusInMeters)
                .fillColor(fillcolor).stroke(new Stroke(2, strokeColor)));
        return circle;
    }

    @Override
    public void clear() {
        mBaiduMap.clear();
        // mBaiduMap.clear removes every overlay, the phone marker included, so the reference is
        // dropped and the next phoneOverlay does not remove a marker that is already gone.
        mPhoneMarker = null;
    }

    /** Shows the view above the point, y pixels lower (a negative y lifts it). */
    @Override
    public void showWindowInfo(MyLatLng latLng, View view, int y) {
        // Baidu's InfoWindow takes the view, the anchor point and the vertical pixel offset.
        mBaiduMap.showInfoWindow(new InfoWindow(view, latLng.mBLatLng, y));
    }

    @Override
    public void hideInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void setMapType(int type) {
        mMapType = type;
    }

    @Override
    public int getMapType() {
        return mMapType;
    }

    @Override
    public void setOnLocationListener(OnLocationListener listener) {
        mOnLocationListener = listener;
    }

    @Override
    public void setIsShowPhone(boolean isShowPhone) {
        mIsShowPhone = isShowPhone;
        // Turning it off leaves any drawn phone marker in place; it only stops later fixes from
        // redrawing the marker.
        if (isShowPhone && mPhoneLatLng != null) {
            phoneOverlay();
        }
    }

    /**
     * Follows the phone's position from the GPS and network providers; each fix is marked on the
     * map (when the phone is to be shown) and given to the location listener.
     */
    @Override
    public void myLocation() {
        // Needs a context from getMap or init, and the location permission; without the permission
        // the platform throws a SecurityException.
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // Both providers report to the same listener, so their fixes interleave and each new fix
        // overwrites mPhoneLatLng.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, LOCATION_INTERVAL_MS, 0, mLocationListener, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                // The newest cached fix wins: GPS at time 1000 and network at time 2000 give the
                // network fix.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        }
        if (last != null) {
            // Copied into a final local variable for the lambda, because last is reassigned in the
            // loop.
            Location fix = last;
            // Posted so the cached fix, like the live ones registered on the main looper, arrives
            // on the main thread after myLocation returns.
            new Handler(Looper.getMainLooper()).post(() -> onPhoneLocation(fix));
        }
    }

    private void onPhoneLocation(Location location) {
        // The platform gives WGS-84 coordinates, which the Baidu map cannot draw directly.
        MyLatLng gps = new BMyLatLng(location.getLatitude(), location.getLongitude());
        // gpsConversion reads only its argument and returns a new BD-09 point, so calling it on
        // gps itself is enough.
        mPhoneLatLng = gps.gpsConversion(gps);
        if (mIsShowPhone) {
            phoneOverlay();
        }
        if (mOnLocationListener != null) {
            // No address lookup is done here; the listener always gets an empty address.
            mOnLocationListener.onLocationResult(mPhoneLatLng, "");
        }
    }

    @Override
    public void hinitLocation() {
        if (mContext != null) {
            ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }
    }

    /** Marks the phone's last position, titled with locationString. */
    @Override
    public void phoneOverlay() {
        // Expects mPhoneLatLng to be set already; setIsShowPhone and onPhoneLocation call this
        // only after a fix exists.
        if (mPhoneMarker != null) {
            mPhoneMarker.remove();
        }
        mPhoneMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(mPhoneLatLng.mBLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_phone_location)));
        // The title is locationString as it is at this moment; a later change to it does not
        // affect the marker already drawn.
        mPhoneMarker.setTitle(locationString);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void initSetting() {
    }

    @Override
    public void hidenGoogleMapLocationView() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, boolean isFolws) {
        return false;
    }

    @Override
    public boolean isHavePanorama(MyLatLng latLng) {
        return false;
    }

    @Override
    public View initPanorama(Activity activity, View view, Bundle savedInstanceState) {
        // Returns null, so a caller must check the result before adding the view to a layout.
        return null;
    }

    @Override
    public void closeTmc() {
    }

    @Override
    public void openTmc() {
    }

    @Override
    public void hintPanoramaView() {
    }

    @Override
    public void showPanoramaView() {
    }

    @Override
    public void setOnPanoramaReadyCallback(OnPanoramaReadyCallback callback) {
    }

    @Override
    public void showPanorama(double lat, double lng) {
    }

    @Override
    public MyCameraPosition getCameraPosition() {
        // Always null here, so a caller reading the camera must handle a missing position.
        return null;
    }

    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
    }

    @Override
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener) {
    }

    @Override
    public void setOnMapClickListener(OnAllMapClickListener onMapClickListener) {
    }

    @Override
    public MyPolyline addPolyline(MyPolylineOptions options) {
        // No polyline is drawn, and the caller gets null rather than a MyPolyline.
        return null;
    }

    @Override
    public void setMaxAndMinZoomLevel(float minZoomlevel, float maxZoomLevel) {
    }

    @Override
    public void routeplanToNavi(Activity activity, MyLatLng stareLL, MyLatLng endLL) {
    }

    @Override
    public void getSearchResult(String key, OnSearchResultListener listener) {
    }

    @Override
    public void searchPoi(MyLatLng latLng, OnSearchResultListener listener) {
    }

    @Override
    public void initNavigation(Activity activity, OnMyNaviInitListener listener, OnJumpToNavigatorListener onJumpToNavigatorListener) {
    }

    @Override
    public void routePlan(MyLatLng start, MyLatLng end, int types, int times, int distance, boolean market, OnRoutePlanCallback callback) {
    }

    @Override
    public boolean isNaviInited() {
        return false;
    }

    @Override
    public ArrayList<AutocompletePrediction> getAutocomplete(CharSequence charSequence) {
        // A new empty list rather than null, so callers can iterate over the result without
        // checking.
        return new ArrayList<>();
    }

    @Override
    public void searchSugget(String keyWord, OnSearchResultListener listener) {
    }
}
