/** Stand-in for HMS ML Kit's image segmentation result. */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public class MLImageSegmentation {
    private final Bitmap foreground;

    public MLImageSegmentation(Bitmap foreground) { this.foreground = foreground; }

    public Bitmap getForeground() { return foreground; }
}
