package com.fennovel.app.common;

import android.content.Context;

import com.fennovel.app.MainApplication;

/**
 * Texts of the app by key: the key is the name of a string resource.
 */
public class LanguageUtil {

    private static final LanguageUtil instance = new LanguageUtil();

    public static LanguageUtil getInstance() {
        return instance;
    }

    public String getString(String key) {
        Context context = MainApplication.getInstance();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // A missing key comes back as the key itself; RetCode uses this to spot codes without a
        // text.
        return id == 0 ? key : context.getString(id);
    }
}
