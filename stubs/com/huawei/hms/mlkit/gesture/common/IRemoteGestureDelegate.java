/** Stand-in for the gesture module's AIDL detector interface. */
package com.huawei.hms.mlkit.gesture.common;

import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

public interface IRemoteGestureDelegate extends IInterface {
    int initialize(IObjectWrapper context, GestureOptionsParcel options) throws RemoteException;

    List<GestureParcel> detect(GestureFrameParcel frame, GestureOptionsParcel options) throws RemoteException;

    void destroy() throws RemoteException;
}
