/** Stand-in for the gesture module's AIDL parcel of one gesture. */
package com.huawei.hms.mlkit.gesture.common;

import android.graphics.Rect;

public class GestureParcel {
    public final int category;
    public final Rect rect;
    public final float score;

    public GestureParcel(int category, Rect rect, float score) {
        this.category = category;
        this.rect = rect;
        this.score = score;
    }
}
