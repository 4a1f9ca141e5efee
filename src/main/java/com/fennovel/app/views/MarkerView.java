package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;

import java.io.File;

/**
 * A device's marker as drawn on the map: its name in a label above its icon, the icon turned to
 * the device's direction.
 */
public class MarkerView extends LinearLayout {
    /** Icons of the device states. */
    public static final int mOffineDevice = R.drawable.marker_device_offline;
    public static final int mStaticDevice = R.drawable.marker_device_static;
    public static final int mIdlingDevice = R.drawable.marker_device_idling;
    public static final int mOnlineDevice = R.drawable.marker_device_online;

    private final TextView mName;
    private final ImageView mIcon;

    public MarkerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_marker, this, true);
        mName = findViewById(R.id.marker_name);
        mIcon = findViewById(R.id.marker_icon);
    }

    public void setIcon(int drawableId) {
        mIcon.setImageResource(drawableId);
    }

    /**
     * The icon downloaded earlier from that address, kept in the cache folder "marker_icons" under
     * the address's last part; the current icon stays while none is there.
     */
    public void setIcon(String url) {
        File file = new File(new File(getContext().getCacheDir(), "marker_icons"), url.substring(url.lastIndexOf('/') + 1));
        Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            mIcon.setImageBitmap(bitmap);
        }
    }

    /** The label's text, background (0 for none) and text colour. */
    public void setMarkerContent(String name, int backgroundId, int colorId) {
        mName.setText(name);
        mName.setBackgroundResource(backgroundId);
        mName.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    /** Turns the icon clockwise by the degrees. */
    public void setDegree(int degree) {
        mIcon.setRotation(degree);
    }
}
