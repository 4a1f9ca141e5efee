package com.fennovel.app.common;

import android.content.Context;

/**
 * The text shown for a result code of the service or a failure code of the request pipeline.
 */
public class RetCode {

    public static String getCodeMsg(Context context, int code) {
        LanguageUtil languageUtil = LanguageUtil.getInstance();
        String key = "ret_code_" + code;
        String msg = languageUtil.getString(key);
        return key.equals(msg) ? String.format(languageUtil.getString("ret_code_other"), code) : msg;
    }
}
