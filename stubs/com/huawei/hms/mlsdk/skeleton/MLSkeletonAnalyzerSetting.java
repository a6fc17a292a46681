/** Stand-in for HMS ML Kit's skeleton analyzer setting (no options). */
package com.huawei.hms.mlsdk.skeleton;

public class MLSkeletonAnalyzerSetting {
    public static class Factory {
        public MLSkeletonAnalyzerSetting create() { return new MLSkeletonAnalyzerSetting(); }
    }
}
