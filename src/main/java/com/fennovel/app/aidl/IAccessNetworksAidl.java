/*
 * Declares the single request call the assist service takes: a method name, the caller and a
 * parameter map. The Stub registers itself under DESCRIPTOR, so that asInterface can hand the same
 * object back to callers in this process.
 */
package com.fennovel.app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The assist service's request interface, in the form AIDL gives for a local binder.
 */
public interface IAccessNetworksAidl extends IInterface {

    void ConnectMethod(String method, String caller, Map map) throws RemoteException;

    abstract class Stub extends Binder implements IAccessNetworksAidl {
        private static final String DESCRIPTOR = "com.fennovel.app.aidl.IAccessNetworksAidl";

        public Stub() {
            // attachInterface links DESCRIPTOR to this object, which is what lets
            // queryLocalInterface find it later.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccessNetworksAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives back the Stub only when the binder lives in this process;
            // for a binder from another process it returns null.
            return (IAccessNetworksAidl) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
