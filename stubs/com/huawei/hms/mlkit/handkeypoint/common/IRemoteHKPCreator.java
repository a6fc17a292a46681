/** Stand-in for the hand keypoint module's AIDL interface that makes detectors. */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteHKPCreator extends IInterface {
    IRemoteHKPDelegate newRemoteHandKeypointDelegate() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteHKPCreator {
        /** The binder itself when it is a local creator, else null. */
        public static IRemoteHKPCreator asInterface(IBinder binder) {
            return binder instanceof IRemoteHKPCreator ? (IRemoteHKPCreator) binder : null;
        }

        public IBinder asBinder() { return this; }
    }
}
