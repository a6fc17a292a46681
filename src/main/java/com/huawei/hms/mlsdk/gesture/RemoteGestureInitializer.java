package com.huawei.hms.mlsdk.gesture;

import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Initializer that loads the remote dynamic gesture module and creates its
 * delegate.
 */
public class RemoteGestureInitializer extends AbstractInitializer {

    /**
     * Define a tag referred external creator class for getting configurations.
     */
    public static final String HUAWEI_CREATOR_CLASS =
            "com.huawei.hms.mlkit.gesture.GestureCreator";

    /**
     * Define module name of the external module.
     */
    public static final String APK_NAME = "huawei_module_mlkit_gesture";

    /**
     * Define minimalVersionCode for upgrade checking.
     */
    public static final int MINIMAL_VERSION_CODE = 10000300;

    /**
     * Returns the singleton instance.
     */
    public static RemoteGestureInitializer getInstance() {
        // The holder class loads on the first call, so the instance is created lazily and only
        // once, made thread safe by class initialization.
        return RemoteGestureInitializer.RemoteGestureInitializerHolder.instance;
    }

    /**
     * They are used to initialize instance of class to make it static instance
     * of RemoteGestureInitializer as a singleton.
     *
     * @param ignore
     */
    RemoteGestureInitializer(RemoteGestureCtorTag ignore) {
    }

    /**
     * Creates the remote gesture delegate from the given binder.
     *
     * @param iBinder
     * @return IInterface
     */
    @Override
    protected IInterface generateDynamicDelegateBridge(IBinder iBinder) throws Exception {
        SmartLog.i("Gesture_RemoteGestureInitializer", "gestureGenerateDynamicDelegateBridge|Enter!");
        // The binder becomes the module's creator interface, which is then asked for a new
        // delegate. Any exception goes to the base class.
        return IRemoteGestureCreator.Stub.asInterface(iBinder).newRemoteGestureDelegate();
    }

    /**
     * Returns the dynamic delegate of the remote module.
     *
     * @return IInterface
     */
    @Override
    public synchronized IInterface getDynamicDelegate() {
        // Synchronized so that delegate lookups on this instance do not overlap.
        SmartLog.i("Gesture_RemoteGestureInitializer", "gestureGetDynamicDelegate|Enter!");
        return super.getDynamicDelegate();
    }

    /**
     * Only logs the release; nothing is held here.
     */
    @Override
    public void release() {
        // RemoteOnDeviceGesture.release calls this after releasing the adapter manager.
        SmartLog.i("Gesture_RemoteGestureInitializer", "gestureRelease|Enter!");
    }

    /**
     * Returns the creator class name of the remote module.
     *
     * @return String
     */
    @Override
    public String getCreatorClass() {
        // Must name the creator class inside the loaded module.
        return HUAWEI_CREATOR_CLASS;
    }

    /**
     * Returns the minimum required module version.
     *
     * @return int
     */
    @Override
    protected int getMinApkVersion() {
        // Given to the base class as the lowest module version it accepts.
        return MINIMAL_VERSION_CODE;
    }

    /**
     * Returns the name of the dynamic module.
     *
     * @return String
     */
    @Override
    protected String getModuleName() {
        // Identifies the dynamic module for the base class.
        return APK_NAME;
    }

    private static final class RemoteGestureInitializerHolder {
        /**
         * The tag argument is null, and the constructor ignores it.
         */
        static final RemoteGestureInitializer instance = new RemoteGestureInitializer(null);
    }
}
