/** Stand-in for the hand keypoint module's AIDL detector interface. */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.feature.dynamic.IObjectWrapper;

import java.util.List;

public interface IRemoteHKPDelegate extends IInterface {
    int initialize(IObjectWrapper context, HandKeypointOptionsParcel options) throws RemoteException;

    List<HandKeypointParcel> detect(HandKeypointFrameParcel frame, HandKeypointOptionsParcel options) throws RemoteException;

    void destroy() throws RemoteException;
}
