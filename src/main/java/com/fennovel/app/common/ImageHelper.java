package com.fennovel.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The screens' image loading helper.
 */
public class ImageHelper {

    public ImageHelper(Context context) {
    }

    /**
     * Fetches the image at the address off the main thread and shows it in the view; the view is
     * left as it is when the image cannot be had.
     */
    public void loadImage(String url, ImageView view) {
        // A new thread per call; a later call for the same view does not stop this one, so the
        // image that arrives last stays.
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // The view is only touched on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
                }
            } catch (IOException e) {
                // A bad address is an IOException too and is only logged.
                LogUtil.e("ImageHelper", url + ": " + e);
            }
        }).start();
    }
}
