package com.fennovel.app.common;

public class C {

    /**
     * Folder, under the app's external files, of the photos and videos saved from the video screens.
     */
    public static String VIDEO_DIR_PATH = "/Video/";

    /**
     * Folder, under the app's external files, of the files downloaded from the dash camera.
     */
    public static String FTP_DIR = "/Ftp/";

    /**
     * EventBus flags of the answers to a request, one pair per request name.
     */
    public static class message {

        public static String getSuccessFlag(String methodName) {
            return "success_" + methodName;
        }

        public static String getFailureFlag(String methodName) {
            return "failure_" + methodName;
        }
    }
}
