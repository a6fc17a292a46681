/*
 * Runs skeleton analysis on each frame and sends each skeleton's joint bounding box to MineChannel
 * along with the frame metadata. A result that arrives within 200 ms of the last post is dropped
 * whole; otherwise every skeleton in it with at least 14 joints is posted.
 */
package io.flutter.plugins.camera.huaweiML.transactor;

import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.skeleton.MLJoint;
import com.huawei.hms.mlsdk.skeleton.MLSkeleton;
import com.huawei.hms.mlsdk.skeleton.MLSkeletonAnalyzer;
import com.huawei.hms.mlsdk.skeleton.MLSkeletonAnalyzerFactory;
import com.huawei.hms.mlsdk.skeleton.MLSkeletonAnalyzerSetting;

import io.flutter.plugins.camera.Camera;
import io.flutter.plugins.camera.huaweiML.MineChannel;
import io.flutter.plugins.camera.huaweiML.datastruc.BodyRecBean;
import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;

import java.util.List;

/**
 * Skeleton analysis transactor.
 *
 */
public class BodyTransactor extends BaseTransactor<List<MLSkeleton>> {

    private static final String TAG = "BodyTransactor";
    MLSkeletonAnalyzer analyzer;
    MineChannel mineChannel;

    /**
     * start is set when a task begins; last holds the time of the most recent post and starts at
     * 0, so the first result passes the throttle.
     */
    private long start,last;

    public BodyTransactor(Camera camera, MLSkeletonAnalyzerSetting setting) {
        super(camera);
        analyzer = MLSkeletonAnalyzerFactory.getInstance().getSkeletonAnalyzer(setting);
        mineChannel = MineChannel.getChannel();
    }


    @Override
    public void stop() {
        analyzer.stop();
    }

    @Override
    protected Task<List<MLSkeleton>> detectInImage(MLFrame image) {
        start = System.currentTimeMillis();
        return analyzer.asyncAnalyseFrame(image);
    }

    @Override
    protected void onSuccess(Bitmap bitmap,List<MLSkeleton> mlSkeletons, FrameMetadata frameMetadata) {
        Log.d(TAG, "Total MLSkeletons graphicOverlay start");
        if(System.currentTimeMillis()-last<200)return;

        for (int i = 0; i < mlSkeletons.size(); i++) {
            MLSkeleton skeleton = mlSkeletons.get(i);
            if(skeleton.getJoints()==null||skeleton.getJoints().size()<14)continue;
            // Bounding box of all detected joints
            float minX=Float.MAX_VALUE,minY=Float.MAX_VALUE,maxX=0,maxY=0;
            for (MLJoint joint : skeleton.getJoints()) {
                if (Math.abs(joint.getPointX() - 0) == 0 && Math.abs(joint.getPointY() - 0) == 0) {
                    continue;
                }
                float x = joint.getPointX();
                float y = joint.getPointY();
                if(x<minX)minX=x;
                if(x>maxX)maxX=x;
                if(y<minY)minY=y;
                if(y>maxY)maxY=y;
            }
            Log.d("lwy",String.valueOf(minY));
            Log.d("lwy",String.valueOf(maxY));
            Log.d("lwy",String.valueOf(minX));
            Log.d("lwy",String.valueOf(maxX));

            // BodyRecBean takes the y range before the x range; last is reset after each post, so
            // later results wait another 200 ms.
            mineChannel.postBodyPosition(new BodyRecBean(minY,maxY,minX,maxX),frameMetadata);
            last = System.currentTimeMillis();
        }

        // Only logs; when the list is empty nothing has been posted.
        if(mlSkeletons == null || mlSkeletons.isEmpty()) {
            Log.d(TAG, "----------Total MLSkeletons false-----------");
        } else {
            Log.d(TAG, "Total MLSkeletons hmsMLLocalFaceGraphic start");
            Log.d(TAG, "Total MLSkeletons graphicOverlay end");
        }
    }

    @Override
    protected void onFailure(Exception e) {
        Log.e(TAG, "Skeleton detection failed: " + e.getMessage());
    }
}
