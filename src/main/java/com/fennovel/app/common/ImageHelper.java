package com.fennovel.app.common;

import android.content.Context;

/**
 * The screens' image loading helper.
 */
public class ImageHelper {

    public ImageHelper(Context context) {
    }
}
