/*
 * Carries one event-bus message, most often a network response whose compressed body sits in json
 * and is unpacked on first use. getCode and getData both call decode first, so they can be called
 * in either order and the body is uncompressed only once. getData reads the code and the data
 * payload, ends the session on code 405, picks the Gson target type, and then fills msg and
 * isNullRecord on the parsed PackageModel. The int constructors set type to one of the TYPE_
 * constants, and flag can mark where a message came from.
 */
package com.fennovel.app.entitys;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.common.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBusModel<T> {
    /**
     * The caller sets this as the Gson target before calling getData. getData overwrites it for
     * scalar payloads, for codes outside the success set, and for empty data.
     */
    public Type cls;//用于使用gson解析的类型
    public T data;//Transform阶段和Subscribe阶段传递数据
    public String flag;//某些情况下，在业务上需要区分来源
    public String json;//subscribe阶段使用
    public boolean isSend;//用于指示该Model是否为发送方向
    public String methodApi;// base throwable error 用到
    public String msg;//消息
    public String networkCode;//请求返回的网络错误码
    public String reqString;// base throwable errMsg/errJson 用到
    public String caller;// the requesting method, "Class.method", as the request proxy named it
    public int isDataError;//0  正确数据
    //1  数据为空
    //2  数据解析异常

    private boolean isDecode = false;
    public int type; //用于收到的MsgService以指示不同模块/方法

    public EventBusModel() {
    }

    public EventBusModel(String flag) {
        this.flag = flag;
    }

    public EventBusModel(int type) {
        this.type = type;
    }

    public EventBusModel(String flag, int type) {
        this.flag = flag;
        this.type = type;
    }

    /**
     * 响应体解压
     */
    private void decode() {
        try {
            if (!isDecode) {
                json = ZipUtils.uncompress(json);
                // The flag is set only after uncompress returns. If it throws, json is left as it
                // was and the next call tries again.
                isDecode = true;
                LogUtil.e("Api", String.format("%s response长度：%d  %s", methodApi, json.length(), json));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        decode();
        int code = -1;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // optInt gives 0 when the key is missing, so -1 is returned only when json fails to
            // parse as an object.
            code = jsonObj.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public PackageModel getData() {
        decode();
        Object data;
        int code = -1;
        boolean isString = false;
        boolean isLong = false;
        boolean isInteger = false;
        int number = 0;
        try {
            JSONObject jsonObj = new JSONObject(json);
            code = jsonObj.optInt("code");
            if (jsonObj.has("data")) {
                data = jsonObj.get("data");
            } else {
                // A missing data key is treated as an empty string, so the result is a
                // PackageModel<String> with isNullRecord set.
                data = "";
            }
            if (data instanceof JSONObject) {
                number = ((JSONObject) data).length();
            } else if (data instanceof JSONArray) {
                number = ((JSONArray) data).length();
            } else if (data instanceof String) {
                isString = true;
                number = ((String) data).length();
            } else if (data instanceof Long) {
                isLong = true;
                number = String.valueOf(data).length();
            } else if(data instanceof Integer) {
                isInteger = true;
                number = String.valueOf(data).length();
            } else {
                // Any other payload (Boolean, Double) counts its text's length; JSON null is an
                // empty record.
                number = JSONObject.NULL.equals(data) ? 0 : String.valueOf(data).length();
            }

            // Session expired: callers get null.
            if (code == 405) { // 登录过期
                sessionOverdue();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // code stays -1 only when json failed to parse. An absent code reads as 0 and processing
        // continues.
        if (code == -1) {
            return null;
        }

        if (isString) {
            cls = new TypeToken<PackageModel<String>>() {
            }.getType();
        } else if (isLong){
            cls = new TypeToken<PackageModel<Long>>() {
            }.getType();
        } else if (isInteger){
            cls = new TypeToken<PackageModel<Integer>>() {
            }.getType();
        } else {
            // 成功且有数据时沿用调用方预设的解析类型
            if ((code != 0 && code != 40003 && code != 50000 && code != 10000) || number == 0) {
                cls = new TypeToken<PackageModel>() {
                }.getType();
            }
        }
        PackageModel model = new Gson().fromJson(json, cls);

        // Any msg Gson read from the body is overwritten with the text RetCode gives for
        // model.code.
        model.msg = RetCode.getCodeMsg(MainApplication.getInstance(), model.code);
        model.isNullRecord = false;

        // number is the payload's element, key or character count, so "", [], {} and null all mark
        // an empty record.
        if (number == 0) {
            model.isNullRecord = true;
        }
        return model;
    }

    /**
     * Session expired: auto login is turned off and the login screen replaces the whole task.
     */
    public static void sessionOverdue() {
        ToastUtil.showToast(MainApplication.getInstance(),
                LanguageUtil.getInstance().getString("protocol_session_overdue"), Toast.LENGTH_LONG);
        SharedPre.getInstance(MainApplication.getInstance()).saveAutoLogin(false);

        Intent intent = new Intent(MainApplication.getInstance(), LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        MainApplication.getInstance().startActivity(intent);
    }

    /**
     * Values for the type field, passed in through the int constructors.
     */
    public static final int TYPE_NOTIFICATION = 1;
    public static final int TYPE_INFO_CENTER = 2;
    public static final int TYPE_WARRING = 3;
    public static final int TYPE_WARRING_CLOSE = 4;
    public static final int TYPE_SOUND = 5;
}
