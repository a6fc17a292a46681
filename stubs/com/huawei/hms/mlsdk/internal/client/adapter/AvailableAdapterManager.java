/** Stand-in for HMS ML Kit's module availability manager. */
package com.huawei.hms.mlsdk.internal.client.adapter;

import android.content.Context;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.dynamic.IInitializer;

/** A module is there when its creator class loads through the context's class loader. */
public final class AvailableAdapterManager {
    private static final AvailableAdapterManager INSTANCE = new AvailableAdapterManager();

    public static AvailableAdapterManager getInstance() { return INSTANCE; }

    public boolean isAvailable(Context context, IInitializer initializer) {
        try {
            Class.forName(initializer.getCreatorClass(), false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void notifyDownloadIfNeeded(Context context, IInitializer initializer) {
        SmartLog.i("AvailableAdapterManager", "no download: " + initializer.getCreatorClass());
    }

    public void release(Context context) { SmartLog.i("AvailableAdapterManager", "release"); }
}
