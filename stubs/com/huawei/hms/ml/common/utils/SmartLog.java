/** Stand-in for HMS ML Kit's logger: hands on to android.util.Log. */
package com.huawei.hms.ml.common.utils;

import android.util.Log;

public final class SmartLog {
    public static void i(String tag, String msg) { Log.i(tag, msg); }

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void w(String tag, String msg) { Log.w(tag, msg); }

    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
