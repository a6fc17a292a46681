package com.huawei.hms.mlsdk.gesture;

import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.gesture.common.GestureFrameParcel;
import com.huawei.hms.mlkit.gesture.common.GestureOptionsParcel;
import com.huawei.hms.mlkit.gesture.common.GestureParcel;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines a machine learning analyzer for detecting hand gestures in images or videos.
 */
public class MLGestureAnalyzer extends MLAnalyzer<MLGesture> {

    /**
     * Metadata key and value put into the options bundle passed to the on-device detector.
     */
    public static final String METADATA_NAME = "com.huawei.hms.client.service.name:ml-computer-vision";
    public static final String METADATA_VALUE = "ml-computer-vision-handkeypoint:3.1.0.301";

    /**
     * The tag for printing log
     */
    private static final String TAG = "Gesture_MLGestureAnalyzer";

    /**
     * Cache of analyzers keyed by the application's unique key and the setting. Entries are never
     * removed, so calling create again with the same pair returns the same instance.
     */
    private static Map<AppSettingHolder<MLGestureAnalyzerSetting>, MLGestureAnalyzer> appSettingGestureMap =
            new HashMap();

    /**
     * Every analyzer shares the one RemoteOnDeviceGesture detector. This field only supplies the
     * context and the options bundle.
     */
    MLApplication app;

    /**
     * Creates an instance bound to the given MLApplication.
     *
     * @param app
     * @param setting
     */
    private MLGestureAnalyzer(MLApplication app, MLGestureAnalyzerSetting setting) {
        this.app = app;
    }

    /**
     * Returns the cached analyzer for the given application and setting,
     * creating it if needed, then triggers the module download if needed and
     * initializes the remote detector.
     *
     * @param app
     * @param setting
     * @return MLGestureAnalyzer
     */
    protected synchronized static MLGestureAnalyzer create(MLApplication app,
                                                           MLGestureAnalyzerSetting setting) {
        SmartLog.i(TAG, "create|Enter!");
        // create is synchronized, so two threads cannot both miss the cache and insert different
        // analyzers for the same key.
        AppSettingHolder appSettingHolder = AppSettingHolder.create(app.getUniqueKey(), setting);
        MLGestureAnalyzer analyzer = appSettingGestureMap.get(appSettingHolder);
        if (analyzer == null) {
            analyzer = new MLGestureAnalyzer(app, setting);
            appSettingGestureMap.put(appSettingHolder, analyzer);
        }
        // Download and initialization run on every call, whether or not the cache was hit.
        // initialize returns 0 at once when the detector is already up.
        RemoteOnDeviceGesture.getInstance().downloadIfNeeded(app.getAppContext());
        Bundle nativeBundle = app.toBundle();
        nativeBundle.putString(METADATA_NAME, METADATA_VALUE);
        GestureOptionsParcel parcel = new GestureOptionsParcel(nativeBundle);
        int result = RemoteOnDeviceGesture.getInstance().initialize(parcel);
        // A failed initialization is only logged. The analyzer is still returned, and detect
        // tries to initialize again on the next frame.
        if (result < 0) {
            SmartLog.e(TAG, "create|Initial failed.");
        }
        return analyzer;
    }

    /**
     * The raw bytes are passed only when the frame has a byte buffer, otherwise null. The bitmap,
     * size, quadrant and format are passed as well.
     */
    GestureFrameParcel convert(MLFrame frame) {
        MLFrame.Property property = frame.acquireProperty();
        byte[] byteBuffer = null;
        if (frame.getByteBuffer() != null) {
            byteBuffer = frame.getByteBuffer().array();
        }
        return new GestureFrameParcel(byteBuffer, property.getWidth(),
                property.getHeight(), property.getQuadrant(),
                property.getFormatType(), frame.readBitmap());
    }

    /**
     * Synchronously detects gestures in the given frame.
     *
     * @param frame
     * @return SparseArray<MLGesture>
     */
    @Override
    public SparseArray<MLGesture> analyseFrame(MLFrame frame) {

        SmartLog.d(TAG, "analyseFrame|Enter!");
        // A null frame throws instead of giving an empty result.
        if (frame == null) {
            SmartLog.e(TAG, "analyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        frame = frame.getFrame(false, true);
        SparseArray detected = new SparseArray();
        Bundle nativeBundle = app.toBundle();
        nativeBundle.putString(METADATA_NAME, METADATA_VALUE);
        GestureOptionsParcel parcel = new GestureOptionsParcel(nativeBundle);

        List<MLGesture> result = convert(
                RemoteOnDeviceGesture.getInstance().detect(app.getAppContext(), convert(frame), parcel));
        // Finding no gestures is not an error for the caller, who gets an empty array.
        if (result.isEmpty()) {
            SmartLog.e(TAG, "gestureAnalyseFrame|results is empty!");
        }

        // Keys run from 0 to n-1 in the detector's order, so three results give keys 0, 1 and 2.
        for (int i = 0; i < result.size(); i++) {
            detected.put(i, result.get(i));
        }

        return detected;
    }

    /**
     * Asynchronously detects gestures in the given frame on a background task.
     *
     * @param frame
     * @return Task<List<MLGesture>>
     */
    public Task<List<MLGesture>> asyncAnalyseFrame(MLFrame frame) {

        // The check is done here so that a null frame fails on the calling thread, not inside the
        // background task.
        if (frame == null) {
            SmartLog.e(TAG, "asyncAnalyseFrame|frame is null!");
            throw new IllegalArgumentException("Missing frame.");
        }
        frame.initialize();
        // Detection runs in AsyncAnalyseCallable on a background thread.
        return Tasks.callInBackground(new AsyncAnalyseCallable(this, frame));
    }

    /**
     * Releases the remote gesture detector.
     */
    public void stop() {
        SmartLog.i(TAG, "gestureStop|Enter!");
        // This releases the shared detector, so detection stops for every analyzer returned by
        // create, not just this one. The next detection initializes it again.
        RemoteOnDeviceGesture.getInstance().release(app.getAppContext());
    }

    /**
     * Never returns null. A null list from the detector becomes an empty list.
     */
    static final List<MLGesture> convert(List<GestureParcel> parcelList) {
        if (parcelList == null) {
            SmartLog.w(TAG, "convert|result is null!");
            return new ArrayList<>();
        }
        List<MLGesture> result = new ArrayList<>();
        for (GestureParcel parcel : parcelList) {
            result.add(new MLGesture(parcel.category, parcel.rect, parcel.score));
        }
        return result;
    }
}
