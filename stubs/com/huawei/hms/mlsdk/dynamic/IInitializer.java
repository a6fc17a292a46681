/** Stand-in for HMS ML Kit's dynamic module loader. */
package com.huawei.hms.mlsdk.dynamic;

import android.content.Context;
import android.os.IInterface;

public interface IInitializer {
    void initial(Context context);

    Context getDynamicContext();

    IInterface getDynamicDelegate();

    String getCreatorClass();

    void release();
}
