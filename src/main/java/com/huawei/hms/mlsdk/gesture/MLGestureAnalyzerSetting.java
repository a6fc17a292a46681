package com.huawei.hms.mlsdk.gesture;

/**
 * Gesture recognize configuration
 */
public class MLGestureAnalyzerSetting {

    public static class Factory {

        /**
         * Every setting is made here, and it carries no options.
         */
        public MLGestureAnalyzerSetting create() {
            return new MLGestureAnalyzerSetting(null);
        }
    }

    private MLGestureAnalyzerSetting() {
    }

    /**
     * Creates an instance; the tag argument is unused.
     *
     * @param ignore
     */
    MLGestureAnalyzerSetting(SettingCtorTag ignore) {
    }
}
