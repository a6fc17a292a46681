package com.huawei.hms.mlsdk.gesture;

import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * Gives gesture analyzers for the current MLApplication.
 */
public class MLGestureAnalyzerFactory {
    private static final MLGestureAnalyzerFactory INSTANCE = new MLGestureAnalyzerFactory();

    private MLGestureAnalyzerFactory() {
    }

    public static MLGestureAnalyzerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the cached analyzer for the current application and this setting, creating it if needed.
     *
     * @param setting
     * @return MLGestureAnalyzer
     */
    public MLGestureAnalyzer getGestureAnalyzer(MLGestureAnalyzerSetting setting) {
        return MLGestureAnalyzer.create(MLApplication.getInstance(), setting);
    }
}
