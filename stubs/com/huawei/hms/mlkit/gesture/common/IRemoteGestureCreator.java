/** Stand-in for the gesture module's AIDL interface that makes detectors. */
package com.huawei.hms.mlkit.gesture.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteGestureCreator extends IInterface {
    IRemoteGestureDelegate newRemoteGestureDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteGestureCreator {
        /** The binder itself when it is a local creator, else null. */
        public static IRemoteGestureCreator asInterface(IBinder binder) {
            return binder instanceof IRemoteGestureCreator ? (IRemoteGestureCreator) binder : null;
        }

        public IBinder asBinder() { return this; }
    }
}
