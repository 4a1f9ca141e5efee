package com.fennovel.app.common;

import com.fennovel.app.MainApplication;

import java.io.File;

public class FileUtil {

    /**
     * The app's own folder on the external storage.
     */
    public static String getExternalAppFilesPath() {
        // Needs MainApplication.onCreate to have run.
        return MainApplication.getInstance().getExternalFilesDir(null).getAbsolutePath();
    }

    /** Whether a file or folder exists at the path. */
    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /** Deletes the file if it is there. */
    public static boolean deleteFile(File file) {
        // Also false when nothing was there.
        return file.exists() && file.delete();
    }
}
