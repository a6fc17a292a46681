/** Stand-in for HMS ML Kit's application handle. */
package com.huawei.hms.mlsdk.common;

import android.content.Context;
import android.os.Bundle;

public class MLApplication {
    private static MLApplication instance;
    private final Context context;

    private MLApplication(Context context) { this.context = context; }

    /** Makes the context, kept as given, the current application. */
    public static synchronized MLApplication initialize(Context context) { return instance = new MLApplication(context); }

    public static synchronized MLApplication getInstance() {
        if (instance == null) throw new IllegalStateException("not initialized");
        return instance;
    }

    public Context getAppContext() { return context; }

    /** One key per context. */
    public String getUniqueKey() { return context.getPackageName() + "@" + System.identityHashCode(context); }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("packageName", context.getPackageName());
        return bundle;
    }
}
