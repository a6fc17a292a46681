/** Stand-in for HMS ML Kit's dynamic module loader. */
package com.huawei.hms.mlsdk.dynamic;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.hms.ml.common.utils.SmartLog;

/** The module is the class getCreatorClass() names, loaded through the dynamic context's class loader. */
public abstract class AbstractInitializer implements IInitializer {
    private Context context;
    private IInterface delegate;

    public void initial(Context context) { this.context = context; }

    public Context getDynamicContext() { return context; }

    /** The kept delegate, else a new one from the module's creator; null when the module can't load. */
    public IInterface getDynamicDelegate() {
        if (delegate == null) {
            try {
                Class<?> creator = Class.forName(getCreatorClass(), true, context.getClassLoader());
                delegate = generateDynamicDelegateBridge((IBinder) creator.getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                SmartLog.e("AbstractInitializer", getModuleName() + " " + getMinApkVersion() + " not loaded: " + e);
            }
        }
        return delegate;
    }

    public void release() { delegate = null; }

    protected abstract IInterface generateDynamicDelegateBridge(IBinder binder) throws Exception;

    protected abstract int getMinApkVersion();

    protected abstract String getModuleName();
}
