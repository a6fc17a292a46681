/**
 * Stand-in for HMS ML Kit's image segmentation analyzer and its model. Rule: the subject is the
 * pixels brighter than Subject.THRESHOLD; the foreground is the frame with every other pixel
 * transparent (0). No subject: a null foreground.
 */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlkit.common.Subject;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer extends MLAnalyzer<MLImageSegmentation> {
    @Override
    public SparseArray<MLImageSegmentation> analyseFrame(MLFrame frame) {
        SparseArray<MLImageSegmentation> result = new SparseArray<>();
        result.put(0, segment(frame));
        return result;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) { return Tasks.callInBackground(() -> segment(frame)); }

    /** The stand-in loads no model, so there is nothing to release. */
    public void stop() {
    }

    private static MLImageSegmentation segment(MLFrame frame) {
        Bitmap bitmap = frame.readBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        boolean any = false;
        for (int i = 0; i < px.length; i++) {
            if (Subject.isSubject(px[i])) any = true;
            else px[i] = 0;
        }
        return new MLImageSegmentation(any ? Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888) : null);
    }
}
