/** Stand-in for the hand keypoint module's AIDL parcel of detector options. */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.os.Bundle;

/** The model stand-ins take no options. */
public class HandKeypointOptionsParcel {
    public HandKeypointOptionsParcel(Bundle options) {
    }
}
