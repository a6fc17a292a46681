/** Stand-in for HMS ML Kit's skeleton result. */
package com.huawei.hms.mlsdk.skeleton;

import java.util.List;

public class MLSkeleton {
    private final List<MLJoint> joints;

    public MLSkeleton(List<MLJoint> joints) { this.joints = joints; }

    public List<MLJoint> getJoints() { return joints; }
}
