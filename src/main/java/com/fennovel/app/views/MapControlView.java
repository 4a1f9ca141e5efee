package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennovel.app.R;
import com.fennovel.map.inft.Map;

/**
 * Buttons over a map: locate (the screen decides where to) and zoom in and out; on the home map
 * also the chosen device's camera and OBD, and a refresh.
 */
public class MapControlView extends LinearLayout {

    public interface LocationCallback {
        void location();
    }

    public interface CameraClickCallback {
        void CameraClick();

        void obdClick();
    }

    public interface RefreshCallback {
        void refresh();
    }

    /** Side and bottom padding of the buttons, in pixels. */
    public static final int DEFAULTPADDING = 12;
    public static final int DEFAULTPADDINGBOTTOM = 24;

    /** The refresh button; hidden until a screen offers a refresh. */
    public final ImageView mIv_loading;
    /**
     * May stay null. The zoom taps and controlZoom check for it and then do nothing.
     */
    private Map mMap;
    private LocationCallback mLocationCallback;
    private CameraClickCallback mCameraClickCallback;
    private RefreshCallback mRefreshCallback;

    public MapControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_map_control, this, true);
        findViewById(R.id.map_control_location).setOnClickListener(v -> {
            if (mLocationCallback != null) {
                mLocationCallback.location();
            }
        });
        findViewById(R.id.map_control_zoom_in).setOnClickListener(v -> {
            if (mMap != null) {
                mMap.zoomIn();
            }
        });
        findViewById(R.id.map_control_zoom_out).setOnClickListener(v -> {
            if (mMap != null) {
                mMap.zoomOut();
            }
        });
        mIv_loading = findViewById(R.id.map_control_refresh);
        mIv_loading.setOnClickListener(v -> {
            if (mRefreshCallback != null) {
                mRefreshCallback.refresh();
            }
        });
        // Camera and OBD share one callback, and without it taps on either do nothing.
        gethome_camera_parent().setOnClickListener(v -> {
            if (mCameraClickCallback != null) {
                mCameraClickCallback.CameraClick();
            }
        });
        get_home_obd_parent().setOnClickListener(v -> {
            if (mCameraClickCallback != null) {
                mCameraClickCallback.obdClick();
            }
        });
    }

    /** The map the buttons act on, with or without the zoom buttons. */
    public void setMap(Map map, boolean showZoom) {
        // Only shows or hides the zoom buttons. It never re-enables them, so a button that
        // controlZoom disabled stays so until controlZoom runs again.
        setMap(map);
        findViewById(R.id.map_control_zoom_in).setVisibility(showZoom ? VISIBLE : GONE);
        findViewById(R.id.map_control_zoom_out).setVisibility(showZoom ? VISIBLE : GONE);
    }

    public void setOnCmameraClickCallback(CameraClickCallback callback) {
        mCameraClickCallback = callback;
    }

    public void setRefreshCallback(RefreshCallback callback) {
        mRefreshCallback = callback;
    }

    public View gethome_camera_parent() {
        return findViewById(R.id.map_control_camera);
    }

    public View get_home_obd_parent() {
        return findViewById(R.id.map_control_obd);
    }

    /** Turns off zooming in at the map's closest zoom and zooming out at its farthest. */
    public void controlZoom() {
        // Skipped until a map is set and isNull() is false, so the buttons keep their last state;
        // call it again after each zoom change. At maximum level 19 with zoom 19, zoom in is
        // disabled.
        if (mMap != null && !mMap.isNull()) {
            findViewById(R.id.map_control_zoom_in).setEnabled(mMap.getZoom() < mMap.getMaxZoomLevel());
            findViewById(R.id.map_control_zoom_out).setEnabled(mMap.getZoom() > mMap.getMinZoomLevel());
        }
    }

    /** The height the shown buttons take, margins included. */
    public int getChildViewTotalHeight() {
        // Reads measured heights, so the value is only right after a measure pass. GONE buttons
        // add nothing; INVISIBLE ones still count.
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                total += child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            }
        }
        return total;
    }

    /** The map the zoom buttons act on. */
    public void setMap(Map map) {
        mMap = map;
    }

    public void setLocationCallback(LocationCallback callback) {
        mLocationCallback = callback;
    }
}
