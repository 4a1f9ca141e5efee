package com.fennovel.app.common;

import com.fennovel.app.MainApplication;

public class FileUtil {

    /**
     * The app's own folder on the external storage.
     */
    public static String getExternalAppFilesPath() {
        return MainApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
    }
}
