package com.huawei.hms.mlsdk.gesture;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.gesture.common.GestureFrameParcel;
import com.huawei.hms.mlkit.gesture.common.GestureOptionsParcel;
import com.huawei.hms.mlkit.gesture.common.GestureParcel;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureDelegate;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the remote on-device gesture detector: initializing, detecting,
 * destroying and releasing it.
 */
public class RemoteOnDeviceGesture {

    /**
     * Guarded by this object's lock, since every method here is synchronized. Set only after the
     * delegate initializes successfully, and cleared by release.
     */
    private boolean initialized;

    RemoteOnDeviceGesture(OnDeviceGestureCtorTag ignore) {
        this.initialized = false;
    }

    public static RemoteOnDeviceGesture getInstance() {
        return RemoteOnDeviceGesture.RemoteOnDeviceGestureHolder.instance;
    }

    /**
     * Initializes the remote gesture delegate if that has not been done yet.
     *
     * @param options detector options
     * @return 0 on success, -1 on failure
     */
    public synchronized int initialize(GestureOptionsParcel options) {
        // Once initialized, further calls skip the delegate entirely, so options passed later are
        // not applied.
        if (this.initialized) {
            return 0;
        }

        SmartLog.i("Gesture_RemoteOnDeviceGesture", "initialize|[3.1.0.301]");
        int errorCode = -1;
        IInitializer initializer = RemoteGestureInitializer.getInstance();
        IInterface iInterface = initializer.getDynamicDelegate();
        // With no delegate the module is not loaded, and initialization fails with -1.
        if (iInterface == null) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "initialize|delegate is null!");
            return -1;
        }

        try {
            IObjectWrapper wrapper = ObjectWrapper.wrap(initializer.getDynamicContext());
            // A delegate of another type leaves errorCode at -1, which counts as failure.
            if (iInterface instanceof IRemoteGestureDelegate) {
                errorCode = ((IRemoteGestureDelegate) iInterface).initialize(wrapper, options);
            }
            // Only exactly 0 counts as success. Any other code, positive or negative, is reported
            // as -1.
            if (errorCode == 0) {
                this.initialized = true;
                SmartLog.i("Gesture_RemoteOnDeviceGesture", "gestureInitialize|success!");
                return errorCode;
            }
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "gestureInitialize|failure " + errorCode);

        } catch (Exception e) {
            // Exceptions from the delegate are logged and turned into -1. They never reach the
            // caller.
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "gestureInitialize|has exception: " + e);
        }

        return -1;
    }

    /**
     * Destroys the detector if it was initialized and releases the module.
     *
     * @param context
     */
    public synchronized void release(Context context) {
        SmartLog.i("Gesture_RemoteOnDeviceGesture", "release|Enter!");
        // destroy runs only for an initialized detector. Clearing the flag lets the next
        // detection initialize it again.
        if (this.initialized) {
            destroy();
            this.initialized = false;
        }
        // The adapter manager and initializer are released even when the detector was never
        // initialized.
        AvailableAdapterManager.getInstance().release(context);
        RemoteGestureInitializer.getInstance().release();
    }

    /**
     * Make a synchronously detection to getting array of Gesture
     *
     * @param context
     * @param frame
     * @param options
     * @return List<GestureParcel> If there is no result, empty GestureParcel list is returned.
     */
    public synchronized List<GestureParcel> detect(
            Context context, GestureFrameParcel frame, GestureOptionsParcel options) {
        SmartLog.d("Gesture_RemoteOnDeviceGesture", "detectFromRemote|Enter!");

        // Availability is checked before initialization, so an unavailable module gives an empty
        // list without touching the delegate.
        boolean isAvailable = AvailableAdapterManager.getInstance()
                .isAvailable(context, RemoteGestureInitializer.getInstance());
        if (!isAvailable) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "detectFromRemote|APK is not available, return!");
            return new ArrayList<>();
        }

        // Initializes lazily with this call's options when create failed or release has run.
        if (!this.initialized) {
            int errorCode = initialize(options);
            if (errorCode >= 0) {
                this.initialized = true;
            }
        }

        if (!this.initialized) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "detectFromRemote|is not initialed, return!");
            return new ArrayList<>();
        }

        // The delegate is fetched on every call, not cached here.
        IInterface iInterface = RemoteGestureInitializer.getInstance().getDynamicDelegate();
        if (iInterface == null) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "detectFromRemote|delegate is null, return!");
            return new ArrayList<>();
        }

        try {
            if (iInterface instanceof IRemoteGestureDelegate) {
                // The delegate's list is returned as is. MLGestureAnalyzer.convert maps a null
                // list to an empty one.
                return ((IRemoteGestureDelegate) iInterface).detect(frame, options);
            }
        } catch (Exception e) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "detectFromRemote|has exception: " + e);
        }

        // Reached after an exception or when the delegate is of another type.
        return new ArrayList<>();
    }

    /**
     * Destroys the remote detector.
     */
    public synchronized void destroy() {
        SmartLog.i("Gesture_RemoteOnDeviceGesture", "destroy|Enter!");

        // This does not clear the initialized flag; release does that.
        IInterface iInterface = RemoteGestureInitializer.getInstance().getDynamicDelegate();
        if (iInterface == null) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "destroy|delegate is null, return!");
            return;
        }

        try {
            if (iInterface instanceof IRemoteGestureDelegate) {
                ((IRemoteGestureDelegate) iInterface).destroy();
            }
        } catch (Exception e) {
            SmartLog.e("Gesture_RemoteOnDeviceGesture", "destroy|has exception: " + e);
        }
    }

    /**
     * Initializes the module loader and triggers a download of the module if needed.
     *
     * @param context
     */
    public synchronized void downloadIfNeeded(Context context) {
        // The initializer gets the context before the adapter manager checks whether the module
        // must be downloaded.
        RemoteGestureInitializer.getInstance().initial(context);
        AvailableAdapterManager.getInstance()
                .notifyDownloadIfNeeded(context, RemoteGestureInitializer.getInstance());
    }

    private static final class RemoteOnDeviceGestureHolder {
        /**
         * Created once, on the first getInstance call. All gesture analyzers share this instance.
         */
        static final RemoteOnDeviceGesture instance = new RemoteOnDeviceGesture(null);
    }
}
