/*
 * Runs one gesture detection as a Callable for a background task. call builds options from the
 * analyzer's application bundle plus the metadata entry, converts the frame, and passes both to
 * the shared remote detector. It then maps the returned parcels to MLGesture objects.
 */
package com.huawei.hms.mlsdk.gesture;

import android.os.Bundle;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.gesture.common.GestureOptionsParcel;
import com.huawei.hms.mlkit.gesture.common.GestureParcel;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Handle asynchronous image analysis
 */
class AsyncAnalyseCallable implements Callable<List<MLGesture>> {
    final MLFrame frame;
    final MLGestureAnalyzer analyzer;

    AsyncAnalyseCallable(MLGestureAnalyzer analyzer, MLFrame frame) {
        this.analyzer = analyzer;
        this.frame = frame;
    }

    @Override
    public List<MLGesture> call() throws Exception {
        Bundle nativeBundle = analyzer.app.toBundle();
        nativeBundle.putString(MLGestureAnalyzer.METADATA_NAME, MLGestureAnalyzer.METADATA_VALUE);
        GestureOptionsParcel parcel = new GestureOptionsParcel(nativeBundle);

        // detect returns an empty list when the module is unavailable, initialization fails or the
        // delegate throws.
        List<GestureParcel> parcelList =
                RemoteOnDeviceGesture.getInstance().detect(analyzer.app.getAppContext(), analyzer.convert(frame), parcel);
        // convert maps a null list to an empty one, so isEmpty cannot throw.
        List<MLGesture> result = MLGestureAnalyzer.convert(parcelList);
        if (result.isEmpty()) {
            SmartLog.e("Gesture_MLGestureAnalyzer", "asyncAnalyseFrame|results is empty!");
        }
        return result;
    }
}
