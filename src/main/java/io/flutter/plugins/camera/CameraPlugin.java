/*
 * Registers the camera method channel and, on attach, initializes MLApplication and gives
 * MineChannel the engine's messenger so ML results can reach Dart. Each initialize closes any
 * previous Camera before creating a new texture and opening a new one, and dispose and detach
 * close it as well. Exceptions from any call are answered as errors.
 */
package io.flutter.plugins.camera;

import com.huawei.hms.mlsdk.common.MLApplication;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.*;
import io.flutter.plugins.camera.huaweiML.MineChannel;

/**
 * Dart's camera calls: initialize (cameraName, mode) answers the texture id; setBackground; dispose.
 */
public class CameraPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * AppLauncher reads this camera's engine to feed frames; null before initialize and after
     * dispose.
     */
    public Camera camera;
    private FlutterPluginBinding binding;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.binding = binding;
        // Must precede any Camera, since the gesture analyzer factory reads
        // MLApplication.getInstance().
        MLApplication.initialize(binding.getApplicationContext());
        MineChannel.getChannel().setMessenger(binding.getBinaryMessenger());
        channel = new MethodChannel(binding.getBinaryMessenger(), "plugins.flutter.io/camera");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        // With the messenger cleared, MineChannel sends nothing after detach.
        MineChannel.getChannel().setMessenger(null);
        dispose();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            switch (call.method) {
                case "initialize":
                    dispose();
                    camera = new Camera(binding.getTextureRegistry().createSurfaceTexture());
                    // The result is not answered here: Camera.open keeps it and answers with the
                    // texture id once capture starts, or with an error.
                    camera.open(binding.getApplicationContext(), call.argument("cameraName"), call.argument("mode"), result);
                    break;
                case "setBackground":
                    camera.setBackground(call.argument("path"));
                    result.success(null);
                    break;
                case "dispose":
                    dispose();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
        } catch (Exception e) {
            // Also a call before initialize; a camera that failed to open is closed.
            if (call.method.equals("initialize")) dispose();
            // The error code is the method name and the message is the exception's string form.
            result.error(call.method, e.toString(), null);
        }
    }

    private void dispose() {
        if (camera != null) camera.close();
        camera = null;
    }
}
