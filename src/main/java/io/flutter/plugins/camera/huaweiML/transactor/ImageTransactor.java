package io.flutter.plugins.camera.huaweiML.transactor;

import android.graphics.Bitmap;

import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;

import java.nio.ByteBuffer;

/**
 * Engine calls process(ByteBuffer, FrameMetadata) from its worker thread, and calls stop() when
 * the transactor is replaced or released.
 */
public interface ImageTransactor {
    void stop();

    /** Processes a bitmap for detecting. */
    void process(Bitmap bitmap);

    /** Processes the images for the detection. */
    void process(ByteBuffer data, FrameMetadata frameMetadata);

    boolean isFaceDetection();
}
