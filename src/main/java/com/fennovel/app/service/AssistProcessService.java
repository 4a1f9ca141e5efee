/*
 * Runs app API requests and reports their outcome over EventBus. It also counts files in a
 * directory, through one of two binder objects chosen by onBind. A request enters at
 * ConnectMethod, which picks a route method on the protocol class by reflection, invokes it with
 * an Observer, and turns each reply or error into a success or failure EventBusModel. Failures
 * that are not posted at once are queued per caller in errorBusModels and start a periodic ping
 * check; its verdict, via handlerErrorBusModels, sets the error code posted for every queued
 * caller, and the next success stops the ping timer. Ping outputs are stored as PingBean rows, and
 * their count decides when a handlerPingData event is posted.
 */
package com.fennovel.app.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.aidl.IAccessNetworksAidl;
import com.fennovel.app.aidl.IAssistProcessAidl;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.NetworkUtils;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.common.greendao.DaoUtilsStore;
import com.fennovel.app.common.greendao.PingBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.utils.Constant;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

/**
 * 辅助进程
 */

public class AssistProcessService extends Service {

    /**
     * Number of ping rounds per ping cycle: only the first tick after pingNum is reset to 0
     * actually pings.
     */
    private static final int PING_NUM = 1;

    public static final String ACTION = "com.fennovel.app.service.assistprocess";

    public static final String TAG = "Terran_A";
    private IAccessNetworksAidl mIAccessNetworksAidl;

    /**
     * Shared by all getFileCnt calls on this instance; each call resets it to 0 before counting.
     */
    private int fileCnt = 0;

    /**
     * Failed requests waiting for a ping verdict, at most one per caller (matched ignoring case);
     * isSend marks an entry that still has to be posted.
     */
    private ArrayList<EventBusModel> errorBusModels;

    /**
     * doFailure starts the ping timer only while this is not 1; a successful reply sets it to 2.
     */
    private int isPingNetwork;
    /**
     * Ticks of the current ping cycle; startPingDisposable and each success reset it to 0.
     */
    private int pingNum = 0;
    /**
     * The running ping timer, or null once stopped so the next failure can start a new one.
     */
    private Disposable disposable;
    /**
     * Count of stored PingBean rows, -1 until first read; a success by
     * MainActivity.reqAddSuggestion lowers it by 2.
     */
    private int pingErrorDataCount = -1;
    /**
     * Last code given to handlerErrorBusModels, reused for HomeFragment.getCarList failures while
     * it is not 0.
     */
    private int isDataError;
    /**
     * Requests held back while an auto-login runs, each a map with keys methodname, caller and
     * parameter; static, so shared by every instance in the process.
     */
    public static List<Map<String, Object>> mAllmethodList = new ArrayList<>();
    /**
     * Set when a 405 reply starts an auto-login; while true, later 405 requests are queued in
     * mAllmethodList instead of failing.
     */
    public static boolean isAutoLogining;
    public static long autoLoginTime;//自动登录时间

    /**
     * Value of DaoUtilsStore's type under which ping rows are not stored and reqAddSuggestion
     * failures leave the type as it is.
     */
    public final static int UPLOAD_ADD_SUGGESTION = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        // The list is also created lazily in notifyErrorBusModels, since ServiceProcessProxy
        // builds an instance by reflection that never runs onCreate.
        errorBusModels = new ArrayList<>();
    }

    public synchronized int getIsPingNetwork() {
        return isPingNetwork;
    }

    public synchronized void setIsPingNetwork(int isPingNetwork) {
        this.isPingNetwork = isPingNetwork;
    }

    public synchronized void setPingNum(int num) {
        pingNum = num;
    }

    public synchronized void notifyPingNam() {
        pingNum++;
    }

    public synchronized int getPingNum() {
        return pingNum;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the ping timer so its ticks do not outlive the service.
        stopDisposable();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TAG, "---------onBind-------");
        // Code 0 gives the request binder; any other value, including the default -1 when the
        // extra is missing, gives the file-count binder.
        int bindcode = intent.getIntExtra("assistprocess_bindcode", -1);
        switch (bindcode) {
            case 0:
                return new AccessNetworkServiceImpl();
            case 1:
                return new MyRemoteServiceImpl();
            default:
                return new MyRemoteServiceImpl();
        }
    }

    /**
     * 判断是否有网络
     */
    private boolean isConnected() {
        // Uses the application context rather than this service's own, so it also works on an
        // instance created by reflection with no attached context.
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected; no active
        // network gives false.
        return (networkInfo != null && networkInfo.isConnected()) ? networkInfo.isConnected() : false;
    }

    //请求失败时的处理
    private void doFailure(String methodName, String caller, String failure, String methodApi) {
        // Failures of the suggestion upload post nothing; they only reset DaoUtilsStore's type to
        // 0, unless it is UPLOAD_ADD_SUGGESTION.
        if ("MainActivity.reqAddSuggestion".equalsIgnoreCase(caller)) {
            if (DaoUtilsStore.getInstance().getType() != UPLOAD_ADD_SUGGESTION) {
                DaoUtilsStore.getInstance().setType(0);
            }
            return;
        }
        // The payload type is always PackageModel here, unlike success events, which take theirs
        // from ServiceApi.
        EventBusModel eventBusModel = new EventBusModel(C.message.getFailureFlag(methodName));
        eventBusModel.caller = caller;
        eventBusModel.json = failure;
        eventBusModel.methodApi = methodApi;
        eventBusModel.cls = new TypeToken<PackageModel>() {
        }.getType();
        eventBusModel.isSend = true;

        // These four codes are posted at once with a fixed isDataError: the data-unavailable text
        // gives 1, 405 gives 0, 400 (no network) gives 4 and 1000 (ConnectException) gives 3.
        if ((!TextUtils.isEmpty(failure) && failure.equalsIgnoreCase("暂时无法获取数据"))) {
            eventBusModel.isDataError = 1;
            EventBus.getDefault().post(eventBusModel);
        } else if (!TextUtils.isEmpty(failure) && failure.equalsIgnoreCase("405")) {
            eventBusModel.isDataError = 0;
            EventBus.getDefault().post(eventBusModel);
        } else if (!TextUtils.isEmpty(failure) && failure.equalsIgnoreCase("400")) {
            eventBusModel.isDataError = 4;
            EventBus.getDefault().post(eventBusModel);
        } else if (!TextUtils.isEmpty(failure) && failure.equalsIgnoreCase("1000")) {
            eventBusModel.isDataError = 3;
            EventBus.getDefault().post(eventBusModel);
        } else {
            // Other failures, such as timeouts (700), HTTP errors (800) or a raw exception
            // message, wait for a ping verdict; for 800, methodApi carries the HTTP status code.
            if (!TextUtils.isEmpty(failure) && failure.equalsIgnoreCase("800")) {
                eventBusModel.networkCode = methodApi;
            }
            // Once a ping verdict has set a nonzero isDataError, car list failures are posted with
            // it instead of starting another ping.
            if (isDataError != 0 && "HomeFragment.getCarList".equalsIgnoreCase(caller)) {
                eventBusModel.isDataError = isDataError;
                EventBus.getDefault().post(eventBusModel);
            } else {
                // A null failure message also lands here, since TextUtils.isEmpty treats null as
                // empty.
                notifyErrorBusModels(eventBusModel);
                if (getIsPingNetwork() != 1) {
                    startPingDisposable(methodApi);
                }
            }
        }
    }

    //保存数据
    private synchronized void notifyErrorBusModels(EventBusModel eventBusModel) {
        if (errorBusModels == null) {
            errorBusModels = new ArrayList<>();
        }
        // A duplicate caller is not added; the existing entry is re-armed instead and keeps its
        // older json and methodApi.
        boolean alreadyQueued = false;
        for (EventBusModel errorBusModel : errorBusModels) {
            if (errorBusModel.caller.equalsIgnoreCase(eventBusModel.caller)) {
                errorBusModel.isSend = true;
                alreadyQueued = true;
                break;
            }
        }
        if (!alreadyQueued) {
            errorBusModels.add(eventBusModel);
        }
    }

    //请求成功后 更新状态
    public synchronized void updateErrorBusModels(String caller) {
        if (errorBusModels == null || errorBusModels.size() == 0) {
            return;
        }
        // Only the first matching entry is disarmed, which is enough because notifyErrorBusModels
        // keeps one entry per caller.
        for (EventBusModel errorBusModel : errorBusModels) {
            if (errorBusModel.caller.equalsIgnoreCase(caller)) {
                errorBusModel.isSend = false;
                break;
            }
        }
    }

    /**
     * Posts every armed entry with dataType as its isDataError, then disarms all entries, so each
     * failure is reported once per verdict; entries stay in the list.
     */
    public synchronized void handlerErrorBusModels(int dataType) {
        if (errorBusModels == null || errorBusModels.size() == 0) {
            return;
        }
        isDataError = dataType;
        for (EventBusModel errorBusModel : errorBusModels) {
            if (errorBusModel.isSend) {
                errorBusModel.isDataError = dataType;
                EventBus.getDefault().post(errorBusModel);
            }
            errorBusModel.isSend = false;
        }
    }

    public synchronized void startPingDisposable(String methodName) {
        // Resetting the count lets the next tick ping again even when the timer is already
        // running. With PING_NUM 1, a count of 1 becomes 0, the next tick raises it to 1 and
        // pings, and later ticks do nothing.
        if (getPingNum() >= PING_NUM) {
            setPingNum(0);
        }
        // Only one timer runs at a time; stopDisposable ends it on the next success or on destroy.
        if ((null == disposable) || (disposable.isDisposed())) {

            // The first tick fires after 1200 ms; ticks are handled on the io scheduler because
            // the pings block.
            disposable = Flowable.interval(1200, TimeUnit.MILLISECONDS)
                    .onBackpressureBuffer()
                    .observeOn(Schedulers.io())
                    .doOnNext(i -> {
                        notifyPingNam();
                        if (getPingNum() <= PING_NUM) {
                            NetworkUtils.CommandResult commandResult = NetworkUtils.isAvailableByPing(Constant.API_HOST);
                            NetworkUtils.CommandResult commandResult2 = NetworkUtils.isAvailableByPing("www.google.com");
                            // Only the API host's output is scored; the google ping is just
                            // stored.
                            int number = appearNumber(commandResult.successMsg, "time=");
                            Log.e("MainActivity", "出现的次数：" + number);
                            // Fewer than 5 "time=" matches, such as 3, report code 5 to the queued
                            // failures; 5 or more report code 2.
                            if (number < 5) {
                                handlerErrorBusModels(5);
                            } else {
                                handlerErrorBusModels(2);
                            }
                            if (DaoUtilsStore.getInstance().getType() != UPLOAD_ADD_SUGGESTION) {
                                insertData(commandResult2.successMsg, commandResult.successMsg, methodName);
                            }
                        }
                    })
                    .subscribe();
        }
    }

    /**
     * 计算某个字符出现的次数
     *
     * @param str  字符串
     * @param regex 要判断的标志
     */
    public static int appearNumber(String str, String regex) {
        // Null or empty input gives 0 without compiling the pattern.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int count = 0;
        // regex is compiled as a regular expression, so metacharacters in it are not matched
        // literally. "time=" has none. For example, output with four reply lines gives 4.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Stores the two ping outputs with the method name, then refreshes pingErrorDataCount with the
     * full row count, which the success path compares against 2.
     */
    private synchronized void insertData(String googleState, String jimiState, String methodApi) {
        PingBean pingBean = new PingBean();
        pingBean.setGoogleStatus(googleState);
        pingBean.setTrackSolidStatus(jimiState);
        pingBean.setMethod(methodApi);
        DaoUtilsStore.getInstance().getPingBeanUtils().insert(pingBean);
        pingErrorDataCount = DaoUtilsStore.getInstance().getPingBeanUtils().queryAll().size();
    }

    private synchronized void stopDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cleared even after dispose, so the null check in startPingDisposable starts a fresh
        // timer.
        disposable = null;
    }

    /**
     * 监听主进程是否被销毁
     */
    private void checkProcessIsRun() {
        // Polls every 2 seconds on a thread that never exits: while the app status flag is set and
        // the package's own process is running, it starts the auxiliary service if that is not
        // running; once the flag is cleared, it kills this process.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(2 * 1000);
                        if (SharedPre.getInstance(AssistProcessService.this).getAppstatus() && checkMainprocessIsRun()) {
                            if (!isServiceWork(AssistProcessService.this, "com.fennovel.app.service.AuxiliaryProcessService")) {
                                //监控进程需启动
                                Intent intent = new Intent();
                                intent.setAction("com.fennovel.app.service.auxiliaryprocess");
                                intent.setPackage(getPackageName());
                                startService(intent);
                            }
                        } else if (!SharedPre.getInstance(AssistProcessService.this).getAppstatus()) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 判断主进程是否活着
     */
    public boolean checkMainprocessIsRun() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The first process named exactly as the package decides the result: foreground,
            // visible or service importance counts as running, any other importance as not.
            if (appProcess.processName.equals(getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    return true;
                } else
                    return false;
            }

        }
        return false;
    }

    /**
     * 判断指定服务是否在运行
     */
    public boolean isServiceWork(Context context, String ServiceName) {
        boolean flag = false;
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, matched on full class name.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(ServiceName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 统计目录下的文件数
     */
    private class MyRemoteServiceImpl extends IAssistProcessAidl.Stub {

        @Override
        public int getFileCnt(String path) throws RemoteException {
            Log.e(TAG, "path: " + path);
            // Counts only regular files directly inside path, not subdirectories or their
            // contents; a missing path, a plain file or an unlistable directory gives 0.
            fileCnt = 0;
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return 0;
                } else {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].isFile()) {
                            fileCnt++;
                        }
                    }
                }
            }
            return fileCnt;
        }
    }


    /**
     * 在异步线程发出请求
     */
    private class AccessNetworkServiceImpl extends IAccessNetworksAidl.Stub {
        @Override
        public void ConnectMethod(String method, String caller, Map map) throws RemoteException {
            // Reflection errors are only printed, so such a request posts no success or failure
            // event.
            try {
                CallMethod(method, caller, map);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        public void CallMethod(String methodName, String caller, Map map) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
            String route = null;
            // Later checks override earlier ones, so the last matching substring wins: a name
            // containing regdc first becomes reg, then regdc; a name with none of them uses
            // connect.
            route = (!methodName.contains("reg")) ? "connect" : "reg";
            route = (!methodName.contains("fiel")) ? route : "fiel";
            route = (!methodName.contains("DynamicUrl")) ? route : "DynamicUrl";
            route = (!methodName.contains("regdc")) ? route : "regdc";
            route = (!methodName.contains("addChildAccount")) ? route : "addChildAccount";
            route = !methodName.contains("getCountryList") ? route : "getCountryList";
            route = !methodName.contains("Notifiy") ? route : "Notifiy";//特殊的接口单独处理
            // The route must be a public method of this class taking (Map, Observer).
            Class<?> connectClass = Class.forName("com.fennovel.app.protocol.ConnectServiceImpl");
            // methodApi is the request's method entry, or empty if absent; it travels with every
            // event for this call.
            String methodApi = map.containsKey("method") ? String.valueOf(map.get("method")) : "";
            Method method = connectClass.getMethod(route, Map.class, Observer.class);
            // The network check comes after the route lookup, so a missing route fails with
            // NoSuchMethodException even when offline.
            if (!isConnected()) {
                doFailure(methodName, caller, "400", methodApi);
                return;
            }
            // A new ConnectServiceImpl is created per request; the Observer reports back through
            // doFailure or a success event.
            method.invoke(connectClass.newInstance(), map, new Observer<ResponseBody>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Exception types map to failure codes for doFailure: timeout gives 700,
                    // ConnectException 1000, HttpException 800 with its status code.
                    if (e instanceof SocketTimeoutException) {
                        // 超时处理
                        doFailure(methodName, caller, "700", "");
                    } else if (e instanceof ConnectException) {
                        doFailure(methodName, caller, "1000", "");
                    } else if (e instanceof HttpException) {
                        doFailure(methodName, caller, "800", String.valueOf(((HttpException) e).code()));
                    } else {
                        doFailure(methodName, caller, e.getMessage(), "");
                    }
                }

                @Override
                public void onNext(ResponseBody body) {
                    try {
                        String text = body.string();
                        // code stays -1 when the body is not JSON, and optInt gives 0 when the key
                        // is missing; either way the reply is handled as a success.
                        int code = -1;
                        try {
                            JSONObject reply = new JSONObject(text);
                            code = reply.optInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Subscribers receive the compressed text, not the raw body.
                        String zipString = ZipUtils.compress(text);
                        Class<?> apiClass = Class.forName("com.fennovel.app.protocol.ServiceApi");
                        // ServiceApi must have a field named exactly as methodName that holds the
                        // reply Type; without it, NoSuchFieldException turns the reply into a
                        // failure with isDataError 1.
                        Field typeField = apiClass.getDeclaredField(methodName);
                        Object api = apiClass.newInstance();
                        if (405 == code) {
                            // Example: a 405 arriving at 10000 ms, after an auto-login started at
                            // 9000 ms, posts no new autoLogin, but with isAutoLogining still true
                            // the request is queued.
                            if ((System.currentTimeMillis() - autoLoginTime) > 2000) {//两秒内不发送自动登录，避免重复操作
                                isAutoLogining = true;
                                autoLoginTime = System.currentTimeMillis();
                                EventBusModel eventBusModel = new EventBusModel("autoLogin");
                                EventBus.getDefault().post(eventBusModel);
                            }
                            if (isAutoLogining) {
                                Map<String, Object> request = new HashMap<>();
                                request.put("methodname", methodName);
                                request.put("caller", caller);
                                // The cast needs map to be a HashMap; any other Map type throws
                                // and ends in the generic catch as a failure.
                                request.put("parameter", (HashMap<String, Object>) map);
                                mAllmethodList.add(request);
                            } else {
                                doFailure(methodName, caller, "405", methodApi);
                                Log.d("jimilog", "jimilog AssistProcessService 405 12112121212111221 methodName=" + methodName);
                            }

                        } else {
                            // Loads the stored ping row count the first time a success arrives.
                            if (DaoUtilsStore.getInstance().getPingBeanUtils().queryAll() != null) {
                                if (pingErrorDataCount == -1) {
                                    pingErrorDataCount = DaoUtilsStore.getInstance().getPingBeanUtils().queryAll().size();
                                }
                            }

                            // A success ends any ping cycle: the timer stops, the tick count
                            // resets, and this caller's queued failure is disarmed so the next
                            // verdict does not post it.
                            setIsPingNetwork(2);
                            stopDisposable();
                            setPingNum(0);
                            updateErrorBusModels(caller);
                            EventBusModel eventBusModel = new EventBusModel(C.message.getSuccessFlag(methodName));
                            eventBusModel.caller = caller;
                            eventBusModel.json = zipString;
                            eventBusModel.cls = (Type) typeField.get(api);
                            eventBusModel.methodApi = methodApi;
                            // For these two methods the reply carries the requested orgId in
                            // reqString, which tells subscribers which orgId it answers.
                            if (methodName.contains("GetDeviceByOrgIdForDevList") && map.containsKey("orgId")) {
                                eventBusModel.reqString = String.valueOf(map.get("orgId"));
                            }
                            if (methodName.contains("getGeozoneInfo") && map.containsKey("orgId")) {
                                eventBusModel.reqString = String.valueOf(map.get("orgId"));
                            }
                            EventBus.getDefault().post(eventBusModel);
                            if ("MainActivity.reqAddSuggestion".equalsIgnoreCase(caller)) {
                                pingErrorDataCount = pingErrorDataCount - 2;
                            }
                            // With type 0 and 2 or more stored rows, the type moves to 1 and
                            // handlerPingData is posted once; later successes see type 1 and skip
                            // it. For example, 3 rows give a post, but after a reqAddSuggestion
                            // success the same 3 become 1 and do not.
                            if (pingErrorDataCount >= 2 && DaoUtilsStore.getInstance().getType() == 0) {
                                DaoUtilsStore.getInstance().setType(1);
                                EventBus.getDefault().post(new EventBusModel("handlerPingData"));
                            }
                        }
                    } catch (IOException e) {
                        // Any failure while reading or dispatching the reply reports the
                        // data-unavailable text, which doFailure posts at once with isDataError 1.
                        e.printStackTrace();
                        doFailure(methodName, caller, "暂时无法获取数据", methodApi);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        doFailure(methodName, caller, "暂时无法获取数据", methodApi);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        doFailure(methodName, caller, "暂时无法获取数据", methodApi);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        doFailure(methodName, caller, "暂时无法获取数据", methodApi);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        doFailure(methodName, caller, "暂时无法获取数据", methodApi);
                    } catch (Exception e) {
                        e.printStackTrace();
                        doFailure(methodName, caller, "暂时无法获取数据", methodApi);
                    }
                }
            });
        }
    }
}
