package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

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

    /** Told when an icon has been downloaded, on the main thread. */
    public interface OnIconLoadedListener {
        void onIconLoaded(String url, View view, Bitmap bitmap);
    }

    public void setIcon(int drawableId) {
        mIcon.setImageResource(drawableId);
    }

    /**
     * The icon downloaded earlier from that address, kept in the cache folder "marker_icons" under
     * the address's last part; the current icon stays while none is there.
     */
    public void setIcon(String url) {
        // Reads only the cache, never the network. A missing file or one that fails to decode
        // leaves the icon as it is.
        Bitmap bitmap = isImageExist(url) ? BitmapFactory.decodeFile(cached(url).getPath()) : null;
        if (bitmap != null) {
            mIcon.setImageBitmap(bitmap);
        }
    }

    public void setIcon(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
    }

    private File cached(String url) {
        // The file is named after the text behind the last '/': ".../icons/car_1.png" is cached as
        // "car_1.png", and addresses with the same last part share it.
        return new File(new File(getContext().getCacheDir(), "marker_icons"), url.substring(url.lastIndexOf('/') + 1));
    }

    /** Whether the icon of that address was downloaded already. */
    public boolean isImageExist(String url) {
        return cached(url).isFile();
    }

    /**
     * Downloads the icon of that address into the cache folder, then gives it to the listener; a
     * failed download leaves the current icon.
     */
    public void setIcon(String url, OnIconLoadedListener listener) {
        File file = cached(url);
        // The download blocks, so it runs on its own thread.
        new Thread(() -> {
            try {
                file.getParentFile().mkdirs();
                // Written to a ".part" file and renamed only once it decodes, so isImageExist
                // never finds a half-written or undecodable file.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(part.getPath());
                // If decoding or the rename fails, the listener is not told.
                if (bitmap != null && part.renameTo(file)) {
                    // Posted to the main thread, since listeners touch views; the view passed is
                    // this MarkerView.
                    new Handler(Looper.getMainLooper()).post(() -> listener.onIconLoaded(url, this, bitmap));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** The label's text, background (0 for none) and text colour. */
    public void setMarkerContent(String name, int backgroundId, int colorId) {
        // backgroundId 0 clears the background. colorId must be a colour resource id, not a colour
        // value.
        mName.setText(name);
        mName.setBackgroundResource(backgroundId);
        mName.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    /** Turns the icon clockwise by the degrees. */
    public void setDegree(int degree) {
        mIcon.setRotation(degree);
    }
}
