/** Stand-in for the gesture module's AIDL parcel of detector options. */
package com.huawei.hms.mlkit.gesture.common;

import android.os.Bundle;

/** The model stand-ins take no options. */
public class GestureOptionsParcel {
    public GestureOptionsParcel(Bundle options) {
    }
}
