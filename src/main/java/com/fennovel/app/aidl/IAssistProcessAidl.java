/*
 * Declares the assist service's file-count call on a path, with a Stub that registers itself under
 * DESCRIPTOR so that asInterface returns the same object within this process.
 */
package com.fennovel.app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The assist service's file-count interface, in the form AIDL gives for a local binder.
 */
public interface IAssistProcessAidl extends IInterface {

    int getFileCnt(String path) throws RemoteException;

    abstract class Stub extends Binder implements IAssistProcessAidl {
        private static final String DESCRIPTOR = "com.fennovel.app.aidl.IAssistProcessAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAssistProcessAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process makes queryLocalInterface return null, so the caller
            // gets null.
            return (IAssistProcessAidl) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
