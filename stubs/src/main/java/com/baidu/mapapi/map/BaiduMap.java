/*
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served). A renderer's stand-in: it
 * draws nothing, but keeps the status (centre and zoom), the overlays, the info window and the
 * listeners, projects with Web-Mercator, and posts its loaded and status callbacks on the main
 * looper as the SDK does. A tap on the map view clicks the marker under it.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    static final float MIN_ZOOM = 4;
    static final float MAX_ZOOM = 21;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<Overlay> overlays = new ArrayList<>();
    LatLng target = new LatLng(39.915, 116.404);
    /** Until a camera is set the map shows its widest view. */
    float zoom = MIN_ZOOM;
    private final MapView view;
    private final Projection projection = new Projection(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;

    BaiduMap(MapView view) {
        this.view = view;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    public MapStatus getMapStatus() {
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(projection.fromScreenLocation(new Point(0, height())))
                .include(projection.fromScreenLocation(new Point(width(), 0)))
                .build();
        return new MapStatus(target, zoom, bound);
    }

    public Projection getProjection() {
        return projection;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * Jumps to the new status at once, just as setMapStatus does, where the Baidu SDK animates the
     * change.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * durationMs is ignored: the update takes effect at once, while the Baidu SDK animates the
     * change over that time.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        float newZoom = zoom;
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            double dx = Projection.mercatorX(update.bounds.northeast.longitude) - Projection.mercatorX(update.bounds.southwest.longitude);
            double dy = Projection.mercatorY(update.bounds.southwest.latitude) - Projection.mercatorY(update.bounds.northeast.latitude);
            if (width() > 0 && height() > 0) {
                // The bounds fill nine tenths of the view, so points on their edge stay inside it.
                dx /= 0.9;
                dy /= 0.9;
                newZoom = (float) Math.min(log2(width() / (256 * dx)), log2(height() / (256 * dy)));
            }
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            newZoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom + update.zoomBy));
        MapStatus status = getMapStatus();
        // The listener gets start, change and finish in one run with the final status, without the
        // series of in-between changes the Baidu SDK reports during an animation.
        handler.post(() -> {
            if (statusListener != null) {
                statusListener.onMapStatusChangeStart(status);
                statusListener.onMapStatusChange(status);
                statusListener.onMapStatusChangeFinish(status);
            }
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            postLoaded();
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The map is loaded once its view has a size. */
    void onViewSized() {
        if (!loaded) {
            loaded = true;
            postLoaded();
        }
    }

    private void postLoaded() {
        handler.post(() -> {
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        });
    }

    /** Clicks the top marker within 24dp of the tapped pixel. */
    void onTap(float x, float y) {
        float reach = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Point p = projection.toScreenLocation(marker.position);
                if (Math.hypot(p.x - x, p.y - y) <= reach && (hit == null || marker.zIndex >= hit.zIndex)) {
                    hit = marker;
                }
            }
        }
        if (hit != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(hit);
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
    }
}
