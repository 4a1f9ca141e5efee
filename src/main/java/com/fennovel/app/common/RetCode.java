package com.fennovel.app.common;

import android.content.Context;

import com.fennovel.app.entitys.EventBusModel;

/**
 * The text shown for a result code of the service or a failure code of the request pipeline.
 */
public class RetCode {

    public static String getCodeMsg(Context context, int code) {
        LanguageUtil languageUtil = LanguageUtil.getInstance();
        String key = "ret_code_" + code;
        String msg = languageUtil.getString(key);
        // A code without its own string falls back to ret_code_other with the number in it: 42 has
        // no "ret_code_42", so it gets that fallback.
        return key.equals(msg) ? String.format(languageUtil.getString("ret_code_other"), code) : msg;
    }

    /**
     * The text for a failure event of the request pipeline, whose json holds the failure code.
     */
    public static String getFailureMsg(Context context, EventBusModel model) {
        int code;
        try {
            code = Integer.parseInt(model.json);
        } catch (NumberFormatException e) {
            // A json that is not a number is shown as code -1.
            code = -1;
        }
        return getCodeMsg(context, code);
    }
}
