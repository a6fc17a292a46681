/** Stand-in for HMS Core's gesture model module. */
package com.huawei.hms.mlkit.gesture;

import android.os.Binder;
import android.os.IBinder;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.mlkit.common.Subject;
import com.huawei.hms.mlkit.gesture.common.GestureFrameParcel;
import com.huawei.hms.mlkit.gesture.common.GestureOptionsParcel;
import com.huawei.hms.mlkit.gesture.common.GestureParcel;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureCreator;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared rule (Subject): the subject is the pixels brighter than a fixed luminance, the rest is
 * background. One gesture over the subject's box, category = its mean luminance / 16 (0xD0: 13, "OK").
 */
public class GestureCreator extends IRemoteGestureCreator.Stub {
    public IRemoteGestureDelegate newRemoteGestureDelegate() { return new Delegate(); }

    /** Detects only between initialize and destroy. */
    static class Delegate extends Binder implements IRemoteGestureDelegate {
        private boolean ready;

        public IBinder asBinder() { return this; }

        public int initialize(IObjectWrapper context, GestureOptionsParcel options) { ready = true; return 0; }

        public List<GestureParcel> detect(GestureFrameParcel f, GestureOptionsParcel options) {
            if (!ready) throw new IllegalStateException("not initialized");
            Subject s = Subject.find(f.bitmap);
            List<GestureParcel> out = new ArrayList<>();
            if (s != null) out.add(new GestureParcel(s.meanLuminance / 16, s.box, s.meanLuminance / 255f));
            return out;
        }

        public void destroy() { ready = false; }
    }
}
