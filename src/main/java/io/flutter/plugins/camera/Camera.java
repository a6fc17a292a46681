package io.flutter.plugins.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.*;
import android.media.*;
import android.os.*;
import android.view.Surface;

import com.huawei.hms.mlsdk.gesture.MLGestureAnalyzerSetting;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.huawei.hms.mlsdk.skeleton.MLSkeletonAnalyzerSetting;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.camera.huaweiML.ExternalGLThread;
import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;
import io.flutter.plugins.camera.huaweiML.engine.Engine;
import io.flutter.plugins.camera.huaweiML.transactor.*;
import io.flutter.view.TextureRegistry;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;

/**
 * A camera2 device whose frames go as NV21 through the Engine to the mode's transactor; segment
 * draws into the Flutter texture through an ExternalGLThread.
 */
public class Camera {
    private final TextureRegistry.SurfaceTextureEntry texture;
    // Device callbacks run on the main thread, where answers to Dart must be sent.
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HandlerThread imageThread = new HandlerThread("CameraImages");
    private final ImageReader reader = ImageReader.newInstance(640, 480, ImageFormat.YUV_420_888, 2);
    public Engine engine;
    ImageTransactor transactor;
    ExternalGLThread glThread;
    CameraDevice device;
    private MethodChannel.Result pending;
    private boolean closed;

    Camera(TextureRegistry.SurfaceTextureEntry texture) {
        this.texture = texture;
    }

    /** Runs the mode's engine and opens the device; the result gets the texture id once it captures. */
    void open(Context context, String cameraName, String mode, MethodChannel.Result result) throws Exception {
        if ("segment".equals(mode)) {
            glThread = new ExternalGLThread(texture.surfaceTexture());
            glThread.start();
            transactor = new SegmentTransactor(this, new MLImageSegmentationSetting.Factory().create(), glThread, context);
        } else if ("body".equals(mode)) {
            transactor = new BodyTransactor(this, new MLSkeletonAnalyzerSetting.Factory().create());
        } else if ("gesture".equals(mode)) {
            transactor = new GestureTransactor(this, context, new MLGestureAnalyzerSetting.Factory().create());
        } else {
            throw new IllegalArgumentException("Unknown mode: " + mode);
        }
        engine = new Engine(reader);
        engine.setMachineLearningFrameTransactor(transactor);
        engine.run();
        imageThread.start();
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireLatestImage();
            if (image == null) return;
            engine.setFrameMetadata(new FrameMetadata(image.getWidth(), image.getHeight()));
            engine.transactingRunnable.setNextFrame(toNv21(image));
            image.close();
        }, new Handler(imageThread.getLooper()));
        context.getSystemService(CameraManager.class).openCamera(cameraName, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                device = camera;
                try {
                    if (closed) camera.close();
                    else startCapture();
                } catch (Exception e) {
                    answer(e.getMessage());
                }
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                onError(camera, 0);
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                device = camera;
                answer("Camera error " + error);
            }
        }, main);
        // Set last: what throws before is answered by the caller; callbacks come later.
        pending = result;
    }

    private void startCapture() throws Exception {
        Surface target = reader.getSurface();
        device.createCaptureSession(Collections.singletonList(target), new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession captureSession) {
                try {
                    CaptureRequest.Builder request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    request.addTarget(target);
                    captureSession.setRepeatingRequest(request.build(), null, main);
                    answer(null);
                } catch (Exception e) {
                    answer(e.getMessage());
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession captureSession) {
                answer("Capture session not configured");
            }
        }, main);
    }

    /** Answers the open call once: the texture id, or the error, which also closes the camera. */
    private void answer(String error) {
        MethodChannel.Result result = pending;
        pending = null;
        if (error != null) close();
        if (result != null && error == null) result.success(texture.id());
        else if (result != null) result.error("CameraAccess", error, null);
    }

    /** Throws when not in segment mode or the content URI can't be read as an image. */
    void setBackground(String path) throws IOException {
        if (!(transactor instanceof SegmentTransactor)) throw new IllegalStateException("Not in segment mode");
        if (((SegmentTransactor) transactor).setBitmap(path) == null) throw new IllegalArgumentException("Not an image");
    }

    /** The YUV_420_888 planes in one buffer: the luma, then V and U interleaved. */
    private static ByteBuffer toNv21(Image image) {
        int w = image.getWidth(), h = image.getHeight();
        byte[] nv21 = new byte[w * h * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            ByteBuffer in = planes[p].getBuffer();
            int step = p == 0 ? 1 : 2, planeWidth = w / step, offset = p == 0 ? 0 : w * h + 2 - p;
            for (int y = 0; y < h / step; y++) {
                for (int x = 0; x < planeWidth; x++) {
                    nv21[offset + (y * planeWidth + x) * step] = in.get(y * planes[p].getRowStride() + x * planes[p].getPixelStride());
                }
            }
        }
        return ByteBuffer.wrap(nv21);
    }

    /** Releases the engine, the GL thread, the device (with its session), the reader and the texture. */
    public void close() {
        if (closed) return;
        closed = true;
        answer("Camera closed");
        if (engine != null) engine.release();
        if (glThread != null) glThread.release();
        if (device != null) device.close();
        reader.close();
        imageThread.quitSafely();
        texture.release();
    }
}
