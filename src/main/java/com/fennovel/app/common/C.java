package com.fennovel.app.common;

import com.fennovel.app.R;

/**
 * The folder names begin and end with '/' and go between the app files path and a file name.
 * MenuIcon must keep the panel's order; a new entry needs its icon at the same index.
 */
public class C {

    /**
     * Folder, under the app's external files, of the photos and videos saved from the video screens.
     */
    public static String VIDEO_DIR_PATH = "/Video/";

    /**
     * Icons of the home panel's menu, in the order of its entries: camera, track, trace, fence,
     * info, settings, commands, alarms, recording, controller, share, navigation, album, more.
     */
    public static int[] MenuIcon = {R.drawable.menu_camera, R.drawable.menu_track, R.drawable.menu_trace,
            R.drawable.menu_fence, R.drawable.menu_info, R.drawable.menu_setting, R.drawable.menu_command,
            R.drawable.menu_alarm, R.drawable.menu_record, R.drawable.menu_controller, R.drawable.menu_share,
            R.drawable.menu_navigation, R.drawable.menu_album, R.drawable.menu_more};

    /**
     * Folder, under the app's external files, of the files downloaded from the dash camera.
     */
    public static String FTP_DIR = "/Ftp/";

    /**
     * EventBus flags of the answers to a request, one pair per request name.
     */
    public static class message {

        /**
         * The request name goes after "success_", so "reg_login" gives "success_reg_login".
         */
        public static String getSuccessFlag(String methodName) {
            return "success_" + methodName;
        }

        public static String getFailureFlag(String methodName) {
            return "failure_" + methodName;
        }
    }
}
