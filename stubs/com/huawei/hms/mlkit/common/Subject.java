/** Stand-in for HMS Core's ML models: the one rule they all follow here. */
package com.huawei.hms.mlkit.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

/** The subject is the pixels brighter than THRESHOLD (luminance (299R+587G+114B)/1000); the rest is background. */
public final class Subject {
    public static final int THRESHOLD = 0x80;
    /** Bounding box of the subject's pixels (right/bottom exclusive). */
    public final Rect box;
    public final int meanLuminance;

    private Subject(Rect box, int meanLuminance) {
        this.box = box;
        this.meanLuminance = meanLuminance;
    }

    static int luminance(int argb) {
        return (299 * Color.red(argb) + 587 * Color.green(argb) + 114 * Color.blue(argb)) / 1000;
    }

    public static boolean isSubject(int argb) { return luminance(argb) > THRESHOLD; }

    /** Null when no pixel is subject. */
    public static Subject find(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        Rect box = null;
        long sum = 0;
        int n = 0;
        for (int i = 0; i < px.length; i++) {
            if (!isSubject(px[i])) continue;
            int x = i % w, y = i / w;
            if (box == null) box = new Rect(x, y, x + 1, y + 1);
            else box.union(x, y, x + 1, y + 1);
            sum += luminance(px[i]);
            n++;
        }
        return box == null ? null : new Subject(box, (int) (sum / n));
    }
}
