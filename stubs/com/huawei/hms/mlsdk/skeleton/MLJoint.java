/** Stand-in for HMS ML Kit's skeleton joint. */
package com.huawei.hms.mlsdk.skeleton;

public class MLJoint {
    private final float x, y;

    public MLJoint(float x, float y) { this.x = x; this.y = y; }

    public float getPointX() { return x; }

    public float getPointY() { return y; }
}
