package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fennovel.app.R;
import com.fennovel.map.inft.Map;

/**
 * Buttons over a map: locate (the screen decides where to) and zoom in and out.
 */
public class MapControlView extends LinearLayout {

    public interface LocationCallback {
        void location();
    }

    private Map mMap;
    private LocationCallback mLocationCallback;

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
    }

    /** The map the zoom buttons act on. */
    public void setMap(Map map) {
        mMap = map;
    }

    public void setLocationCallback(LocationCallback callback) {
        mLocationCallback = callback;
    }
}
