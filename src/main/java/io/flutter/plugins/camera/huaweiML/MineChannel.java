package io.flutter.plugins.camera.huaweiML;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.camera.huaweiML.datastruc.BodyRecBean;
import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;

import java.util.Map;

/**
 * Sends ML results to Dart on "mine_channel". One for the app; CameraPlugin gives it the messenger.
 */
public class MineChannel {
    private static final MineChannel channel = new MineChannel();
    private MethodChannel methodChannel;

    public static MineChannel getChannel() {
        return channel;
    }

    public void setMessenger(BinaryMessenger messenger) {
        methodChannel = messenger == null ? null : new MethodChannel(messenger, "mine_channel");
    }

    public void postOKGesture() {
        post("okGesture", null);
    }

    public void postBodyPosition(BodyRecBean body, FrameMetadata frame) {
        post("bodyPosition", Map.of("minY", body.getMinY(), "maxY", body.getMaxY(), "minX", body.getMinX(),
                "maxX", body.getMaxX(), "width", frame.getWidth(), "height", frame.getHeight()));
    }

    /** Channels may only be used on the main thread. Without a messenger nothing is sent. */
    private void post(String method, Object arguments) {
        MethodChannel target = methodChannel;
        if (target != null) new Handler(Looper.getMainLooper()).post(() -> target.invokeMethod(method, arguments));
    }
}
