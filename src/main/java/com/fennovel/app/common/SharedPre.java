package com.fennovel.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovel.app.entitys.UserInfo;
import com.google.gson.Gson;

/**
 * The logged-in user's saved account data.
 */
public class SharedPre {

    /**
     * Everything lives in the private preferences file "userinfo".
     */
    private final SharedPreferences sp;

    private SharedPre(Context context) {
        // The application context is used so the instance never holds an activity.
        sp = context.getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public static SharedPre getInstance(Context context) {
        // Each call makes a new wrapper, but all of them read and write the same preferences file.
        return new SharedPre(context);
    }

    private void put(String key, String value) {
        // apply() changes the in-memory values at once and writes to disk in the background.
        sp.edit().putString(key, value).apply();
    }

    public void saveUserInfo(UserInfo userInfo) {
        // Stored as JSON under "userInfo"; getGoogleKey reads it back.
        put("userInfo", new Gson().toJson(userInfo));
    }

    public void saveAccount(String account) {
        put("account", account);
    }

    public String getAccount() {
        // Getters return "" for a string that was never saved.
        return sp.getString("account", "");
    }

    public void saveUserPswd(String pswd) {
        put("userPswd", pswd);
    }

    public String getUserPswd() {
        return sp.getString("userPswd", "");
    }

    public void saveRememberPwd(String pwd) {
        put("rememberPwd", pwd);
    }

    public String getRememberPwd() {
        return sp.getString("rememberPwd", "");
    }

    public void saveUserID(String id) {
        put("userID", id);
    }

    public void saveUserName(String name) {
        put("userName", name);
    }

    public void saveUserCompany(String company) {
        put("userCompany", company);
    }

    public String getUserCompany() {
        return sp.getString("userCompany", "");
    }

    public String getUserType() {
        return sp.getString("userType", "");
    }

    public void saveUserType(String type) {
        put("userType", type);
    }

    public void saveUserParentFlag(String parentFlag) {
        put("userParentFlag", parentFlag);
    }

    public void saveUnitOfCapacity(int unit) {
        sp.edit().putInt("unitOfCapacity", unit).apply();
    }

    public void saveAutoLogin(boolean autoLogin) {
        sp.edit().putBoolean("autoLogin", autoLogin).apply();
    }

    public boolean getAppstatus() {
        // False until something stores "appStatus".
        return sp.getBoolean("appStatus", false);
    }

    /**
     * The map option the map and track screens pick their layouts by (1 or another value).
     */
    public int getMapoption() {
        // 0 until a map option is saved, so the screens take their non-1 layouts.
        return sp.getInt("mapOption", 0);
    }

    /**
     * Whether distances are shown in miles (the miles setting wins over nautical miles).
     */
    public boolean getMiUnit() {
        return sp.getBoolean("miUnit", false);
    }

    /**
     * Whether distances are shown in nautical miles.
     */
    public boolean getNmiUnit() {
        return sp.getBoolean("nmiUnit", false);
    }

    /**
     * How addresses are looked up: 1 the address service, another value Google's geocoding.
     */
    public int getParseaddressoption() {
        // Defaults to 1, the address service.
        return sp.getInt("parseAddressOption", 1);
    }

    /**
     * The Google key of the saved user, "" when there is none.
     */
    public String getGoogleKey() {
        // With nothing saved, "{}" gives a UserInfo with no key, so the method returns "".
        UserInfo user = new Gson().fromJson(sp.getString("userInfo", "{}"), UserInfo.class);
        return user.googleMapKey == null ? "" : user.googleMapKey;
    }
}
