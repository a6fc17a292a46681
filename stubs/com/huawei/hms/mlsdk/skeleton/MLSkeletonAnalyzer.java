/**
 * Stand-in for HMS ML Kit's skeleton analyzer and its model. Rule: the subject is the pixels
 * brighter than Subject.THRESHOLD; it gives one skeleton of 14 joints on the subject's box, the
 * joints spanning x from box.left to box.right-1 and y from box.top to box.bottom-1. No subject: none.
 */
package com.huawei.hms.mlsdk.skeleton;

import android.graphics.Rect;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlkit.common.Subject;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MLSkeletonAnalyzer {
    // Head top, neck, right shoulder, elbow, wrist, left ditto, right hip, knee, ankle, left ditto:
    // x, y as fractions of the box.
    private static final float[] BODY = {.5f, 0, .5f, .15f, .3f, .2f, .1f, .35f, 0, .5f, .7f, .2f, .9f, .35f, 1, .5f,
            .35f, .55f, .3f, .78f, .25f, 1, .65f, .55f, .7f, .78f, .75f, 1};

    /** The stand-in loads no model, so there is nothing to release. */
    public void stop() {
    }

    public Task<List<MLSkeleton>> asyncAnalyseFrame(MLFrame frame) {
        return Tasks.callInBackground(() -> {
            Subject subject = Subject.find(frame.readBitmap());
            if (subject == null) return Collections.emptyList();
            Rect box = subject.box;
            List<MLJoint> joints = new ArrayList<>();
            for (int i = 0; i < BODY.length; i += 2) {
                joints.add(new MLJoint(box.left + BODY[i] * (box.width() - 1), box.top + BODY[i + 1] * (box.height() - 1)));
            }
            return Collections.singletonList(new MLSkeleton(joints));
        });
    }
}
