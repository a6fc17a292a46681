package com.huawei.hms.mlsdk.gesture;

import android.graphics.Rect;

/**
 * A detected hand gesture: its category, its bounding box in the frame and the detector's score.
 */
public class MLGesture {
    private final int category;
    private final Rect rect;
    private final float score;

    public MLGesture(int category, Rect rect, float score) {
        this.category = category;
        this.rect = rect;
        this.score = score;
    }

    public int getCategory() {
        return category;
    }

    public Rect getRect() {
        return rect;
    }
}
