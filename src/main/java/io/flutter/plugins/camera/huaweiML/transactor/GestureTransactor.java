/*
 * Runs gesture analysis on each frame and, when camera is set and a detected gesture has category
 * 13, sends an OK-gesture event through MineChannel, at most once per 100 ms.
 */
package io.flutter.plugins.camera.huaweiML.transactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.gesture.MLGesture;
import com.huawei.hms.mlsdk.gesture.MLGestureAnalyzer;
import com.huawei.hms.mlsdk.gesture.MLGestureAnalyzerFactory;
import com.huawei.hms.mlsdk.gesture.MLGestureAnalyzerSetting;

import io.flutter.plugins.camera.Camera;
import io.flutter.plugins.camera.huaweiML.MineChannel;
import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;

import java.util.List;

public class GestureTransactor extends BaseTransactor<List<MLGesture>> {

    private static final String TAG = "GestureTransactor";
    private final MLGestureAnalyzer analyzer;
    private Context context;
    MineChannel mineChannel;

    /**
     * last starts at 0, so the first matching gesture is always posted; start marks when the
     * current task began.
     */
    private long start,last;

    public GestureTransactor(Camera camera, Context context, MLGestureAnalyzerSetting setting) {
        super(camera);
        this.context = context;
        analyzer = MLGestureAnalyzerFactory.getInstance().getGestureAnalyzer(setting);
        mineChannel = MineChannel.getChannel();
    }

    @Override
    public void stop() {
        analyzer.stop();
    }

    @Override
    protected Task<List<MLGesture>> detectInImage(MLFrame image) {
        start = System.currentTimeMillis();
        return analyzer.asyncAnalyseFrame(image);
    }

    @Override
    protected void onSuccess(Bitmap originalCameraImage, List<MLGesture> gestures, FrameMetadata frameMetadata) {

        // Elapsed time since detectInImage started this task.
        Log.d(TAG,"检测耗时"+(System.currentTimeMillis()-start));
        for(MLGesture gesture:gestures){
            // last is updated right after a post, so a second matching gesture in the same list is
            // normally stopped by the 100 ms check.
            if (camera != null&&gesture.getCategory()==13&&System.currentTimeMillis()-last>100) {
                mineChannel.postOKGesture();
                last = System.currentTimeMillis();
            }
            Log.d("lwy",String.valueOf(gesture.getCategory()));
        }
    }

    @Override
    protected void onFailure(Exception e) {
        Log.e(TAG, "Gesture failed: " + e.getMessage());
    }
}
