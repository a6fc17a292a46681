/** Stand-in for the hand keypoint module's AIDL parcel of one keypoint. */
package com.huawei.hms.mlkit.handkeypoint.common;

public class HandKeypointParcel {
    public final int type;
    public final float pointX, pointY, score;

    public HandKeypointParcel(int type, float pointX, float pointY, float score) {
        this.type = type;
        this.pointX = pointX;
        this.pointY = pointY;
        this.score = score;
    }
}
