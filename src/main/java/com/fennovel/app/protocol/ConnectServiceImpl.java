package com.fennovel.app.protocol;

import android.os.Handler;
import android.os.Looper;

import com.fennovel.app.GlobalData;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observer;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Sends the requests of ServiceApi to the service at Constant.API_HOST.
 *
 * Wire form: POST {API_HOST}api/{route}, route being the name of the method here that the assist
 * service picks (connect, reg, regdc, Notifiy), form-encoded. The fields are the request's map:
 * "method" (the request name) and its named parameters, plus "token" (the logged-in user's
 * loginToken) once a user has logged in. The reply is JSON {"code":0,"msg":"","data":...}; code 405
 * means the session the token names has expired.
 */
public class ConnectServiceImpl {

    interface Api {
        @FormUrlEncoded
        @POST("api/{route}")
        rx.Observable<ResponseBody> post(@Path("route") String route, @FieldMap Map<String, String> fields);
    }

    public void connect(Map map, Observer observer) {
        post("connect", map, observer);
    }

    public void reg(Map map, Observer observer) {
        post("reg", map, observer);
    }

    public void regdc(Map map, Observer observer) {
        post("regdc", map, observer);
    }

    public void Notifiy(Map map, Observer observer) {
        post("Notifiy", map, observer);
    }

    /**
     * Moves devices to another user: userId, imeis (joined by ","), cleanBindFlag, expiredType.
     * The observer hears the reply on the main thread.
     */
    public static void equipmentTransfer(Map<String, String> params, Observer<ResponseBody> observer) {
        // Copied so that the caller's map gains no "method" entry. A "method" key already in
        // params is replaced.
        Map<String, String> map = new HashMap<>(params);
        map.put("method", "EquipmentTransfer");
        Handler main = new Handler(Looper.getMainLooper());
        // Posting to a main-looper Handler delivers the reply on the main thread.
        post("connect", map, Schedulers.from(main::post), observer);
    }

    private static void post(String route, Map map, Observer observer) {
        // With immediate(), the observer runs on the io thread that made the call, so it must not
        // touch views.
        post(route, map, Schedulers.immediate(), observer);
    }

    @SuppressWarnings("unchecked")
    private static void post(String route, Map map, Scheduler observeOn, Observer observer) {
        Map<String, String> fields = new HashMap<>();
        // Each key and value goes through String.valueOf, so a null value is sent as the text
        // "null".
        for (Object entry : map.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            fields.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        UserInfo user = GlobalData.getUser();
        // No token field is sent before login. A "token" in the caller's map is replaced by the
        // user's token.
        if (user != null && user.loginToken != null) {
            fields.put("token", user.loginToken);
        }
        // A new Retrofit is built per request, so a changed API_HOST applies at once. baseUrl
        // throws IllegalArgumentException unless the address ends in "/".
        new Retrofit.Builder()
                .baseUrl(Constant.API_HOST)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Api.class)
                .post(route, fields)
                .subscribeOn(Schedulers.io())
                .observeOn(observeOn)
                .subscribe(observer);
    }
}
