/** Stand-in for the hand keypoint module's AIDL parcel of a frame. */
package com.huawei.hms.mlkit.handkeypoint.common;

import android.graphics.Bitmap;

/** The model stand-ins read the frame's bitmap only. */
public class HandKeypointFrameParcel {
    public final Bitmap bitmap;

    public HandKeypointFrameParcel(byte[] bytes, int width, int height, int quadrant, int formatType, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
