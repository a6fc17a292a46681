/*
 * Runs image segmentation on each frame and forwards the foreground bitmap to ExternalGLThread.
 * When a background image has been loaded through setBitmap, it is resized to the foreground and
 * joined with it before being forwarded; otherwise the foreground is sent alone.
 */
package io.flutter.plugins.camera.huaweiML.transactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import io.flutter.plugins.camera.Camera;
import io.flutter.plugins.camera.huaweiML.ExternalGLThread;
import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;
import io.flutter.plugins.camera.huaweiML.util.BitmapUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image segmentation transactor.
 *
 */
public class SegmentTransactor extends BaseTransactor<MLImageSegmentation> {

    private static final String TAG = "SegmentTransactor";

    private final MLImageSegmentationAnalyzer analyzer;

    private ExternalGLThread externalGLThread;

    /**
     * Null until setBitmap decodes an image; its value decides which branch onSuccess takes.
     */
    public Bitmap backgroundBitmap;

    private Context context;

    public SegmentTransactor(Camera camera, MLImageSegmentationSetting setting,ExternalGLThread externalGLThread,Context context) throws FileNotFoundException {
        super(camera);
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        this.externalGLThread = externalGLThread;
        this.context = context;
    }

    @Override
    public void stop() {
        analyzer.stop();
    }

    @Override
    protected Task<MLImageSegmentation> detectInImage(MLFrame image) {
        return analyzer.asyncAnalyseFrame(image);
    }

    /**
     * Synchronous counterpart of detectInImage that returns the analyzer's result array directly,
     * outside the BaseTransactor callback chain.
     */
    protected SparseArray<MLImageSegmentation> analyseFrame(MLFrame mlFrame) {
        return analyzer.analyseFrame(mlFrame);
    }

    @Override
    protected void onSuccess(Bitmap originalCameraImage, MLImageSegmentation segmentation, FrameMetadata frameMetadata) {
        // A result with no foreground sends nothing to the GL thread for this frame.
        if (segmentation.getForeground() == null) {
            Log.i(TAG, "detection failed.");
            return;
        }
        if(backgroundBitmap != null) {
            Bitmap modifyBackBitmap = BitmapUtils.resizeImageToForegroundImage(backgroundBitmap,segmentation.getForeground());
            externalGLThread.setNextFrame(BitmapUtils.joinBitmap(modifyBackBitmap,segmentation.getForeground()));
        }else{
            externalGLThread.setNextFrame(segmentation.getForeground());
        }
        Log.d(TAG,"onSuccess");
    }

    @Override
    protected void onFailure(Exception e) {
        Log.e(TAG, "Segment failed: " + e.getMessage());
    }

    /**
     * Opens the content URI through the ContentResolver and closes the stream afterwards.
     * openInputStream throws when the source is missing, and decodeStream returns null for
     * undecodable data, which clears any earlier background so that later frames are sent
     * foreground only.
     */
    public Bitmap setBitmap(String contentPath) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(contentPath))) {
            backgroundBitmap = BitmapFactory.decodeStream(in);
        }
        return backgroundBitmap;
    }
}
