package com.huawei.hms.mlsdk.gesture;

import android.content.Context;
import android.os.IInterface;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.feature.dynamic.ObjectWrapper;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointFrameParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointOptionsParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointParcel;
import com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPDelegate;
import com.huawei.hms.mlsdk.dynamic.IInitializer;
import com.huawei.hms.mlsdk.internal.client.adapter.AvailableAdapterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the class for handle detecting on device
 */
public class RemoteOnDeviceHandKeypoint {

    /**
     * Guarded by this object's lock, since every method here is synchronized. Set only after the
     * delegate initializes successfully, and cleared by release.
     */
    private boolean initialized;

    RemoteOnDeviceHandKeypoint(OnDeviceHandKeypointCtorTag ignore) {
        this.initialized = false;
    }

    public static RemoteOnDeviceHandKeypoint getInstance() {
        return RemoteOnDeviceHandKeypointHolder.instance;
    }

    /**
     * Initializes the remote HandKeypoint delegate if that has not been done yet.
     *
     * @param options
     * @return the delegate's non-negative result on success, -1 on failure
     */
    public synchronized int initialize(HandKeypointOptionsParcel options) {

        // Once initialized, further calls skip the delegate entirely, so options passed later are
        // not applied.
        if (this.initialized) {
            return 0;
        }
        SmartLog.i("HandKeypoint_remoteOnDeviceHandKeypoint",
                "initialize|[3.1.0.301]");
        int errorCode = -1;
        IInitializer initializer = RemoteHandKeypointInitializer.getInstance();
        IInterface iInterface = initializer.getDynamicDelegate();
        // With no delegate the module is not loaded, and initialization fails with -1.
        if (iInterface == null) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|delegate is null!");
            return -1;
        }
        try {
            IObjectWrapper wrapper = ObjectWrapper.wrap(initializer.getDynamicContext());
            // A delegate of another type leaves errorCode at -1, which counts as failure.
            if (iInterface instanceof IRemoteHKPDelegate) {
                errorCode = ((IRemoteHKPDelegate) iInterface).initialize(wrapper, options);
            }
            // Any non-negative code counts as success and is returned as it is, so a 2 comes back
            // as 2. A negative code is reported as -1.
            if (errorCode >= 0) {
                this.initialized = true;
                SmartLog.i("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|success!");
                return errorCode;
            }
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|failure " + errorCode);
        } catch (Exception e) {
            // Exceptions from the delegate are logged and turned into -1. They never reach the
            // caller.
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "initialize|has exception: " + e);
        }
        return -1;
    }

    /**
     * Destroys the detector if it was initialized and releases the module.
     *
     * @param context
     */
    public synchronized void release(Context context) {
        SmartLog.i("HandKeypoint_remoteOnDeviceHandKeypoint", "release|Enter!");

        // destroy runs only for an initialized detector. Clearing the flag lets the next
        // detection initialize it again.
        if (this.initialized) {
            destroy();
            this.initialized = false;
        }

        // The adapter manager and initializer are released even when the detector was never
        // initialized.
        AvailableAdapterManager.getInstance().release(context);
        RemoteHandKeypointInitializer.getInstance().release();
    }

    /**
     * Destroys the remote detector.
     */
    public synchronized void destroy() {
        SmartLog.i("HandKeypoint_remoteOnDeviceHandKeypoint", "destroy|Enter!");

        // This does not clear the initialized flag; release does that.
        IInterface iInterface = RemoteHandKeypointInitializer.getInstance().getDynamicDelegate();
        if (iInterface == null) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "destroy|delegate is null, return!");
            return;
        }

        try {
            if (iInterface instanceof IRemoteHKPDelegate) {
                ((IRemoteHKPDelegate) iInterface).destroy();
            }
        } catch (Exception e) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "destroy|has exception: " + e);
        }
    }

    /**
     * Initializes the module loader and triggers a download of the remote
     * handkeypoint module if needed.
     *
     * @param context
     */
    public synchronized void downloadIfNeeded(Context context) {
        // The initializer gets the context before the adapter manager checks whether the module
        // must be downloaded.
        RemoteHandKeypointInitializer.getInstance().initial(context);
        AvailableAdapterManager.getInstance()
                .notifyDownloadIfNeeded(context, RemoteHandKeypointInitializer.getInstance());
    }

    /**
     * Make a synchronously detection to getting array of MLHandKeypointParcel
     *
     * @param context
     * @param frame
     * @param options
     * @return List<HandKeypointParcel> If there is no result, empty HandKeypointParcel list is returned.
     */
    public synchronized List<HandKeypointParcel> detect(
            Context context, HandKeypointFrameParcel frame, HandKeypointOptionsParcel options) {
        // Availability is checked before initialization, so an unavailable module gives an empty
        // list without touching the delegate.
        boolean isAvailable = AvailableAdapterManager.getInstance()
                .isAvailable(context, RemoteHandKeypointInitializer.getInstance());
        if (!isAvailable) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "detectFromRemote|APK is not available, return!");
            return new ArrayList<>();
        }

        // Initializes lazily with this call's options when nothing has initialized it yet or
        // release has run.
        if (!this.initialized) {
            int errorCode = initialize(options);
            if (errorCode >= 0) {
                this.initialized = true;
            }
        }

        if (!this.initialized) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "detectFromRemote|is not initialed, return!");
            return new ArrayList<>();
        }

        // The delegate is fetched on every call, not cached here.
        IInterface iInterface = RemoteHandKeypointInitializer.getInstance().getDynamicDelegate();
        if (iInterface == null) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "detectFromRemote|delegate is null, return!");
            return new ArrayList<>();
        }

        try {
            if (iInterface instanceof IRemoteHKPDelegate) {
                // The delegate's list is returned as is, without a null check here.
                return ((IRemoteHKPDelegate) iInterface).detect(frame, options);
            }
        } catch (Exception e) {
            SmartLog.e("HandKeypoint_remoteOnDeviceHandKeypoint", "detectFromRemote|has exception: " + e);
        }

        // Reached after an exception or when the delegate is of another type.
        return new ArrayList<>();
    }

    private static final class RemoteOnDeviceHandKeypointHolder {
        /**
         * Created once, on the first getInstance call, and shared by every caller in the process.
         */
        static final RemoteOnDeviceHandKeypoint instance = new RemoteOnDeviceHandKeypoint(null);
    }
}
