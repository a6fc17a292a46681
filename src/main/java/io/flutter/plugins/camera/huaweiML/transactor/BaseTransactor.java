/*
 * Feeds camera frames or bitmaps to an asynchronous analyzer task and hands each result to the
 * subclass callbacks. process(ByteBuffer, FrameMetadata) parks the newest frame in the latest
 * slots and starts work only when nothing is in flight. processLatestImage moves that frame into
 * the transacting slots and launches detection. Every success or failure callback calls
 * processLatestImage in a finally block, so each finished task leads straight to the newest
 * waiting frame, and frames that arrive meanwhile overwrite each other. Subclasses supply
 * detectInImage, onSuccess and onFailure.
 */
package io.flutter.plugins.camera.huaweiML.transactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import io.flutter.plugins.camera.Camera;
import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;
import io.flutter.plugins.camera.huaweiML.util.BitmapUtils;

import java.nio.ByteBuffer;

/**
 * Abstract base class for ML Kit frame transactor. Subclasses need to define the type of ML Kit
 * {@link Task} that they work on, such as MLImageSegmentation.
 *
 * @param <T> The type of the detected feature.
 */
public abstract class BaseTransactor<T> implements ImageTransactor {

    private static final String TAG = "BaseTransactor";
    /**
     * Frame currently being analysed; it is null when no task is in flight, which is what lets
     * process start a new one.
     */
    private ByteBuffer transactingImage;
    /**
     * Newest frame waiting for the running task; a later frame replaces it before it is used.
     */
    private ByteBuffer latestImage;
    private FrameMetadata transactingMetaData;
    private FrameMetadata latestImageMetaData;
    private Context mContext;
    protected Camera camera;

    /**
     * Leaves mContext null; the Context constructor below leaves camera null instead.
     */
    public BaseTransactor(Camera camera) {
        this.camera = camera;
    }

    public BaseTransactor(Context context) {
        mContext = context;
    }

    @Override
    public void stop() {
        //do nothing
    }

    @Override
    public void process(Bitmap bitmap) {
        // The bitmap path passes null metadata, so onSuccess receives null; its callbacks still
        // call processLatestImage, which may start a queued camera frame.
        detectInVisionImage(
                bitmap, new MLFrame.Creator().setBitmap(bitmap).create(), null);
    }

    @Override
    public synchronized void process(ByteBuffer data, FrameMetadata frameMetadata) {
        latestImage = data;
        latestImageMetaData = frameMetadata;
        // Example: frame A arrives while idle and is analysed at once; B and then C arrive while A
        // runs, so C replaces B; when A finishes, C is analysed and B is never seen.
        if (transactingImage == null && transactingMetaData == null) {
            processLatestImage();
        }else {
            Log.d("lwy","something is wrong in process");
        }
    }

    private void detectInVisionImage(
            Bitmap bitmap,MLFrame image, final FrameMetadata metadata) {
        detectInImage(image)
                .addOnSuccessListener(
                        new OnSuccessListener<T>() {
                            @Override
                            public void onSuccess(T results) {
                                Log.d("lwy","-------------get results---------------");
                                if(metadata==null)Log.d("lwy","metadata==null");
                                // The finally makes sure the next waiting frame is picked up even
                                // if the subclass callback throws.
                                try {
                                    BaseTransactor.this.onSuccess( bitmap,results, metadata);
                                } finally {
                                    processLatestImage();
                                }
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.d("lwy","检测失败了了!");
                                try {
                                    BaseTransactor.this.onFailure(e);
                                } finally {
                                    processLatestImage();
                                }
                            }
                        });
    }

    protected abstract Task<T> detectInImage(MLFrame image);

    protected abstract void onSuccess(Bitmap bitmap,T results,  FrameMetadata frameMetadata);

    protected abstract void onFailure(Exception e);

    @Override
    public boolean isFaceDetection() {
        return false;
    }

    protected synchronized void processLatestImage() {
        Log.d("lwy","processLatestImage!");
        // Called with an empty latest slot, this sets the transacting slots to null, which ends
        // the chain until the next process call.
        transactingImage = latestImage;
        transactingMetaData = latestImageMetaData;
        latestImage = null;
        latestImageMetaData = null;
        if (transactingImage != null && transactingMetaData != null) {
            int width=transactingMetaData.getWidth();
            int height=transactingMetaData.getHeight();
            // The buffer is described as YUV_420_888 with the metadata's width and height and
            // quadrant 1.
            MLFrame.Property property = new MLFrame.Property.Creator()
                    .setFormatType(ImageFormat.YUV_420_888)
                    .setWidth(width)
                    .setHeight(height)
                    .setQuadrant(1)
                    .create();
            // The same buffer is also turned into a Bitmap, so the subclass receives the image
            // together with the result.
            detectInVisionImage(BitmapUtils.getBitmap(transactingImage,transactingMetaData),MLFrame.fromByteBuffer(transactingImage, property), transactingMetaData);
        }
    }
}
