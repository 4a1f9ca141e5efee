package com.fennovel.app;

import com.fennovel.app.entitys.UserInfo;

/**
 * State of the logged-in session shared by the screens.
 */
public class GlobalData {

    private static UserInfo user;
    public static boolean isNormalUser;
    public static boolean isFirstLoad;
    public static int googlekeylength;

    public static UserInfo getUser() {
        return user;
    }

    public static void setUser(UserInfo userInfo) {
        user = userInfo;
    }
}
