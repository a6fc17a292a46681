/** Stand-in for the gesture module's AIDL parcel of a frame. */
package com.huawei.hms.mlkit.gesture.common;

import android.graphics.Bitmap;

/** The model stand-ins read the frame's bitmap only. */
public class GestureFrameParcel {
    public final Bitmap bitmap;

    public GestureFrameParcel(byte[] bytes, int width, int height, int quadrant, int formatType, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
