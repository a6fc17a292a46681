/** Stand-in for HMS Core's hand keypoint model module. */
package com.huawei.hms.mlkit.handkeypoint;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;

import com.huawei.hms.feature.dynamic.IObjectWrapper;
import com.huawei.hms.mlkit.common.Subject;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointFrameParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointOptionsParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointParcel;
import com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPCreator;
import com.huawei.hms.mlkit.handkeypoint.common.IRemoteHKPDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared rule (Subject): the subject is the pixels brighter than a fixed luminance, the rest is
 * background. 21 keypoints over the subject's box: the wrist at the bottom centre, then 4 joints up
 * each of 5 fingers, left to right.
 */
public class HandKeypointCreator extends IRemoteHKPCreator.Stub {
    public IRemoteHKPDelegate newRemoteHandKeypointDelegate() { return new Delegate(); }

    /** Detects only between initialize and destroy. */
    static class Delegate extends Binder implements IRemoteHKPDelegate {
        private boolean ready;

        public IBinder asBinder() { return this; }

        public int initialize(IObjectWrapper context, HandKeypointOptionsParcel options) { ready = true; return 0; }

        public List<HandKeypointParcel> detect(HandKeypointFrameParcel f, HandKeypointOptionsParcel options) {
            if (!ready) throw new IllegalStateException("not initialized");
            Subject s = Subject.find(f.bitmap);
            List<HandKeypointParcel> out = new ArrayList<>();
            if (s == null) return out;
            Rect r = s.box;
            float w = r.width() - 1, h = r.height() - 1, score = s.meanLuminance / 255f;
            out.add(new HandKeypointParcel(0, r.left + w / 2, r.bottom - 1, score));
            for (int i = 1; i <= 20; i++) {
                float x = r.left + (i - 1) / 4 * w / 4, y = r.bottom - 1 - ((i - 1) % 4 + 1) * h / 4;
                out.add(new HandKeypointParcel(i, x, y, score));
            }
            return out;
        }

        public void destroy() { ready = false; }
    }
}
