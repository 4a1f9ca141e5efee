/*
 * Gives app code a single entry point for API requests and hands them to AssistProcessService's
 * request binder. The constructor gets that binder by creating an AssistProcessService by
 * reflection and calling its onBind directly with bind code 0, not through Android's service
 * binding. Method builds the request map through the ServiceApi method of the same name, while the
 * connectMethod overloads take a ready map. All of them pass a caller name of the form
 * SimpleClass.method, which the service compares with names such as MainActivity.reqAddSuggestion.
 */
package com.fennovel.app.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fennovel.app.aidl.IAccessNetworksAidl;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.protocol.ServiceApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ServiceProcessProxy {

    private IAccessNetworksAidl mIAccessNetworksAidl;

    private static final String TAG = "Terran";

    private static ServiceProcessProxy mServiceProcessProxy;

    public ServiceProcessProxy() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("assistprocess_bindcode", 0);
        Class<?> serviceClass = Class.forName("com.fennovel.app.service.AssistProcessService");
        Method method = serviceClass.getMethod("onBind", Intent.class);
        // For a binder from the same process, asInterface returns the stub itself, so calls run on
        // the calling thread.
        mIAccessNetworksAidl = IAccessNetworksAidl.Stub.asInterface((IBinder) method.invoke(serviceClass.newInstance(), intent));
    }

    /**
     * Created on the first call and reused after that; if construction throws, the field stays
     * null and the next call tries again.
     */
    public static ServiceProcessProxy getInstance() throws Exception {
        if (mServiceProcessProxy == null) {
            mServiceProcessProxy = new ServiceProcessProxy();
        }
        return mServiceProcessProxy;
    }

    /**
     * The frame just below this class's own is taken as the calling method, so calling this through
     * another wrapper changes the caller name. For example, com.fennovel.app.MainActivity.reqAddSuggestion
     * becomes "MainActivity.reqAddSuggestion".
     */
    public void Method(String methodName, String... params) {
        try {
            StackTraceElement[] frames = Thread.currentThread().getStackTrace();
            int callerFrame = callerFrame(frames);
            String className = frames[callerFrame].getClassName();
            String[] nameParts = className.split("\\.");
            // Only the simple class name is kept; a nested class keeps its Outer$Inner form.
            className = nameParts[nameParts.length - 1];
            String caller = className + "." + frames[callerFrame].getMethodName();
            Class<?> apiClass = Class.forName("com.fennovel.app.protocol.ServiceApi");
            // The ServiceApi method must be public and take exactly one String[].
            Method method = apiClass.getMethod(methodName, String[].class);
            // The cast to Object passes params as the single String[] argument instead of
            // spreading it as varargs.
            ServiceApi.Bulider builder = (ServiceApi.Bulider) method.invoke(apiClass.newInstance(), (Object) params);
            mIAccessNetworksAidl.ConnectMethod(methodName, caller, builder.getData());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "【API:" + methodName + " erro】接口方法不存在~ ");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, "【API:" + methodName + " erro】请检查接口调用参数是否传递正确~");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connectMethod(String methodName, String caller, Map maps) {
        try {
            // The caller is taken as given, for requests sent on behalf of another method.
            mIAccessNetworksAidl.ConnectMethod(methodName, caller, maps);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void connectMethod(String methodName, Map maps) {
        try {
            // Same caller lookup as in Method, so it must be called directly from the requesting
            // method.
            StackTraceElement[] frames = Thread.currentThread().getStackTrace();
            int callerFrame = callerFrame(frames);
            String className = frames[callerFrame].getClassName();
            String[] nameParts = className.split("\\.");
            className = nameParts[nameParts.length - 1];
            String caller = className + "." + frames[callerFrame].getMethodName();
            mIAccessNetworksAidl.ConnectMethod(methodName, caller, maps);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the frame that called into this class. The frames above it differ by runtime: ART
     * puts two frames before this class's (frame 3 is the caller), the JVM one (frame 2).
     */
    private static int callerFrame(StackTraceElement[] frames) {
        int i = 0;
        while (!frames[i].getClassName().equals(ServiceProcessProxy.class.getName())) {
            i++;
        }
        return i + 1;
    }
}
