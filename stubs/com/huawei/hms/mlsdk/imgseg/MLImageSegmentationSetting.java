/** Stand-in for HMS ML Kit's image segmentation setting (no options). */
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    public static class Factory {
        public MLImageSegmentationSetting create() { return new MLImageSegmentationSetting(); }
    }
}
