/*
 * Defines the provider-neutral map base. It keeps public handles to both a Baidu and a Google map
 * and view, declares the lifecycle, camera, overlay, search and navigation operations a concrete
 * map must supply, and implements two shared helpers. getAddress reverse-geocodes a point over
 * HTTP, choosing the address-lookup service or the Google geocoding API from mapType. It writes
 * the parsed address back onto the given MyLatLng and hands it to the callback on both success and
 * failure. getDistance returns the great-circle distance between two Google LatLng points in
 * kilometres.
 */
package com.fennovel.map.inft;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.AppUtil;
import com.fennovel.map.action.Request;
import com.fennovel.map.listener.OnAllMapClickListener;
import com.fennovel.map.listener.OnCameraChangeListener;
import com.fennovel.map.listener.OnGetAddressCallback;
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
import com.fennovel.map.protocol.ObjectHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Map {
    /**
     * 普通地图
     */
    public static final int MAP_TYPE_NORMAL = 1;
    /**
     * 卫星图
     */
    public static final int MAP_TYPE_SATELLITE = 2;
    /**
     * 自定义markerID
     */
    public static final String MAP_MARKER_ID = "marker";
    
    
    public static final int CAR_MAP_MARKER_ID = 0;
    public static final int TRACKCAR_MAP_MARKER_ID = 2;

    /**
     * Static, so one list is shared by every Map instance; nothing in this class adds to it or
     * reads it.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

    static double DEF_PI=3.14159265359; // PI
    static double DEF_2PI=6.28318530712; // 2*PI
    /**
     * Degrees-to-radians factor used by getDistance.
     */
    static double DEF_PI180=0.01745329252; // PI/180.0
    /**
     * Earth radius in metres; multiplying an arc angle in radians by it gives metres, which
     * getDistance then turns into kilometres.
     */
    static double DEF_R =6370693.5; // radius of earth
    /**
     * Both providers' handles sit on the base so callers can reach the native map directly; the
     * base itself never assigns them.
     */
    public BaiduMap mBaiduMap;
    public GoogleMap mGoogleMap;
    public MapView mBMapView;
    public com.google.android.gms.maps.MapView mMapView;

    /**
     * 逆地址解析
     *
     * @param context     上下文
     * @param myLatLng    坐标
     * @param language    语言
     * @param mapType     地图类型
     * @param webapi_key  API_key
     * @param callback 回调
     */
    public static void getAddress(final Context context,
                                  final MyLatLng myLatLng,
                                  String language,
                                  int mapType,
                                  String webapi_key,
                                  final OnGetAddressCallback callback) {
        // language must be non-null, since equals is called on it here; an empty value falls back
        // to AppUtil.getLanguageCountry() for the Google request.
        String google_language = "";
        String google_url;
        if (!language.equals("")) {
            google_language = language;
        } else {
            google_language = AppUtil.getLanguageCountry();
        }
        // Built on every call but only sent when mapType is not MAP_TYPE_NORMAL; the coordinates
        // go in through %s and the key is appended as given.
        google_url = String.format(Constant.GOOGLE_GEOCODE_HOST + "/maps/api/geocode/json?latlng=%s,%s&sensor=true&language=%s&key=%s",
                myLatLng.latitude, myLatLng.longitude, google_language, webapi_key);

        // MAP_TYPE_NORMAL uses the address-lookup service; any other value, such as
        // MAP_TYPE_SATELLITE (2), queries the Google geocoding API instead.
        if (mapType == MAP_TYPE_NORMAL) {
            // Only the lookup request swaps zh for en; google_language was taken earlier, so with
            // language "zh" the Google URL still carries zh.
            if (language != null && "zh".equals(language)) {
                language = "en";
            }

            // The service is always told mapType=googleMap; an empty language is replaced by
            // AppUtil.getLanguageCountry(), as for the Google URL.
            String url = String.format(Constant.ADDRESS_LOOKUP_HOST + "/getAddress?lat=%s&lng=%s&mapType=googleMap&language=%s",
                    myLatLng.latitude, myLatLng.longitude, language.equals("") ? AppUtil.getLanguageCountry() : language);
            Log.e("geo", "urlhere = " + url);
            Request.getGoogleLocation(context, url, new ObjectHttpResponseHandler<String>() {
                @Override
                public void onSuccess(String response) {

                    Log.e("geo", "urlhere = " + response);
                    String address = "";
                    try {
                        JSONObject json = new JSONObject(response);
                        // A code of "0" means msg holds the address. Any other code, or a missing
                        // code field (whose getString throws into the empty catch), leaves address
                        // empty.
                        if (json.getString("code").equals("0")) {
                            address = json.optString("msg");

                            Log.e("address", address);
                        }
                    } catch (Exception e) {
                    }
                    // On success the stored address is overwritten even when parsing yielded
                    // nothing, so a previously known address becomes "" before the callback sees
                    // it.
                    myLatLng.address = address;
                    callback.onGetAddress(myLatLng.address);
                }

                @Override
                public void onFailure(int statusCode, String body, Throwable throwable) {
                    // On failure the stored address is left as it was, so the callback gets
                    // whatever the point already held.
                    callback.onGetAddress(myLatLng.address);
                }
            });
        } else {
            Request.getGoogleLocation(context, google_url, new ObjectHttpResponseHandler<String>() {
                @Override
                public void onSuccess(String response) {
                    String address = "";
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only the first result'response formatted_address is used; no results gives an
                        // empty address.
                        JSONArray resultArray = json.getJSONArray("results");
                        if (resultArray.length() > 0) {
                            address = resultArray.getJSONObject(0).optString("formatted_address");
                            Log.e("address", address);
                        }
                    } catch (Exception e) {
                    }
                    // Same rule as the lookup branch: an empty or unparsable reply still
                    // overwrites myLatLng.address with "".
                    myLatLng.address = address;
                    callback.onGetAddress(myLatLng.address);
                }

                @Override
                public void onFailure(int statusCode, String body, Throwable throwable) {
                    callback.onGetAddress(myLatLng.address);
                }
            });

        }
    }

    /**
     * Applies the spherical law of cosines on radians. For example, two equator points one degree
     * of longitude apart give cos(0.01745) ≈ 0.99985, and acos of that is ≈ 0.0174533. Multiplied
     * by DEF_R that is ≈ 111190 m, returned as about 111.19 km.
     */
    public double getDistance(LatLng my, LatLng her) {
        double ew1 = my.longitude * DEF_PI180;
        double ns1 = my.latitude * DEF_PI180;
        double ew2 = her.longitude * DEF_PI180;
        double ns2 = her.latitude * DEF_PI180;
        double distance;
        // 求大圆劣弧与球心所夹角的余弦值
        distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
        // Rounding can push the cosine just past ±1, for example with identical points, where
        // Math.acos would return NaN; clamping makes identical points give 0.
        if (distance > 1.0) {
            distance = 1.0;
        } else if (distance < -1.0) {
            distance = -1.0;
        }
        // 求大圆劣弧长度
        distance = DEF_R * Math.acos(distance);
        // Divides metres by 1000, so callers get kilometres.
        return distance / 1000d;

    }

    //获取地图
    public abstract View getMap(Activity activity, View view, Bundle savedInstanceState);

    /**
     * Lifecycle hooks named after Android's Activity and MapView callbacks; the base does nothing
     * with them, and each concrete map decides what to forward.
     */
    public abstract void onBackPressed();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onLowMemory();

    public abstract void onConfigurationChanged(Configuration configuration);

    public abstract void onStart();

    /**
     * 地图移动到当前位置
     */
    public abstract void myLocation();

    public abstract void showWindowInfo(MyLatLng latLng, View view, int y);

    //全景图方法
    public abstract boolean isHavePanorama(MyLatLng latLng);

    public abstract View initPanorama(Activity activity, View view, Bundle savedInstanceState);

    public abstract void closeTmc();

    public abstract void openTmc();

    public abstract void hintPanoramaView();

    public abstract void showPanoramaView();

    public abstract void setOnPanoramaReadyCallback(OnPanoramaReadyCallback callback);

    public abstract void showPanorama(double lat, double lng);

    //操作地图
    public abstract MyProjection getProjection();

    /**
     * The second overload adds a duration in milliseconds; both take an update built through a
     * MyCameraUpdate subclass such as BMyCameraUpdate.
     */
    public abstract void animateCamera(MyCameraUpdate update);
    public abstract void animateCamera(MyCameraUpdate update,int ms);

    public abstract void moveCamera(MyCameraUpdate update);

    public abstract MyCameraPosition getCameraPosition();

    //地图改变事件监听

    public abstract void setOnCameraChangeListener(OnCameraChangeListener listener);

    public abstract void setOnMapLoadedCallback(OnMapLoadedCallback callback);

    public abstract void setOnMapReadyCallback(OnMapReadyCallback callback);

    public abstract void setOnMapStatusChangeCallBack(OnMapStatusChangeCallBack callBack);

    public abstract void setOnLocationListener(OnLocationListener listener);

    public abstract void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener);

    public abstract void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener);

    public abstract void setOnMapClickListener(OnAllMapClickListener onMapClickListener);

    /**
     * Besides Activity's keyCode and event, the flag isFolws is passed through to the concrete
     * map.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event, boolean isFolws);

    /**
     * MAP_TYPE_NORMAL (1) and MAP_TYPE_SATELLITE (2) are the only map type values declared here;
     * getAddress also branches on the first.
     */
    public abstract void setMapType(int type);
    public abstract int getMapType();

    public abstract void initSetting();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    /**
     * Public and initialised to an empty string; nothing in this class reads or writes it
     * afterwards.
     */
    public String locationString = "";

    public abstract void hinitLocation();

    public abstract void phoneOverlay();

    public abstract void setIsShowPhone(boolean isShowPhone);

    public abstract void init(Context context);

    public abstract void hidenGoogleMapLocationView();

    public abstract boolean isNull();

    //对覆盖物操作
    public abstract MyMarker addMarker(MyMarkerOptions options);

    public abstract MyPolyline addPolyline(MyPolylineOptions options);

    public abstract MyCircleOverlay drawCircle(MyLatLng position);

    /**
     * This overload adds a radius in metres plus stroke and fill colours, which the
     * single-argument form leaves to the concrete map.
     */
    public abstract MyCircleOverlay drawCircle(MyLatLng position, int radiusInMeters, int strokeColor, int fillcolor);

    public abstract void clear();

    public abstract void hideInfoWindow();

    //自定义方法
    public abstract MyLatLng getTarget();

    public abstract float getZoom();

    public abstract float getMinZoomLevel();

    public abstract float getMaxZoomLevel();

    public abstract void setMaxAndMinZoomLevel(float minZoomlevel, float maxZoomLevel);

    /**
     * setLatLngBounds and setCenter both take a list of points rather than a single bounds or
     * centre.
     */
    public abstract void setLatLngBounds(List<MyLatLng> boundsPoints);

    public abstract MyLatLngBounds getLatLngBounds();

    public abstract void setCenter(List<MyLatLng> boundsPoints);

    public abstract void hideZoomControls();

    public abstract void zoomIn();

    public abstract void zoomOut();

    public abstract void routeplanToNavi(Activity activity, MyLatLng stareLL, MyLatLng endLL);

    public abstract void getSearchResult(String key, OnSearchResultListener listener);

    public abstract void searchPoi(MyLatLng latLng, OnSearchResultListener listener);

    public abstract void initNavigation(Activity activity, OnMyNaviInitListener listener, OnJumpToNavigatorListener onJumpToNavigatorListener);

    public abstract void routePlan(MyLatLng start, MyLatLng end, int types, int times, int distance, boolean market, OnRoutePlanCallback callback);

    public abstract boolean isNaviInited();

    /**
     * Returns Google Places predictions whatever the provider, so every concrete map has to
     * produce Google types here.
     */
    public abstract ArrayList<AutocompletePrediction> getAutocomplete(CharSequence charSequence);

    public abstract void searchSugget(String keyWord, OnSearchResultListener listener);

    public abstract View getView();

    public abstract void location(MyLatLng stareLL);
}
