/*
 * Tests the camera plugin's ML modes end to end. start adds a fake camera "0" to Robolectric's
 * CameraManager, builds MainActivity and sends Dart's initialize with a mode ("gesture", "body" or
 * "segment"), waiting for its success reply. play hands the engine an NV21 frame, which is
 * analysed off the main thread; results are posted to Dart on mine_channel, and await polls
 * sentToDart while idling the main looper. The throttle and frame-replacement tests call
 * transactors directly, and @After sends dispose so the camera, engine and GL thread are released
 * between tests.
 */
package io.flutter.plugins.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.*;

import android.content.Context;
import android.graphics.*;
import android.hardware.camera2.*;

import androidx.core.content.FileProvider;

import com.example.flutter_media.Frames;
import com.example.flutter_media.MainActivity;
import com.huawei.hms.mlkit.gesture.common.*;
import com.huawei.hms.mlsdk.gesture.*;
import com.huawei.hms.mlsdk.skeleton.*;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;
import io.flutter.plugins.camera.huaweiML.engine.Engine;
import io.flutter.plugins.camera.huaweiML.render.BitmapRenderer;
import io.flutter.plugins.camera.huaweiML.transactor.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The camera's ML modes, started by Dart's initialize; NV21 frames play the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for Canvas and PNG
public class CameraPluginTest {
    /**
     * CAMERA carries Dart's plugin calls; MINE carries the ML results sent to Dart.
     */
    private static final String CAMERA = "plugins.flutter.io/camera", MINE = "mine_channel";
    private static final int W = 64, H = 48;
    /**
     * Right and bottom are exclusive, so the last subject pixel is (49, 29); bodyPosition reports
     * exactly those values.
     */
    private static final Rect BOX = new Rect(20, 10, 50, 30);
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Frame size, needed by the engine and transactors to read a 64×48 NV21 buffer.
     */
    private final FrameMetadata size = new FrameMetadata(W, H);
    private final MLSkeletonAnalyzerSetting skeleton = new MLSkeletonAnalyzerSetting.Factory().create();
    private BinaryMessenger messenger;
    private CameraPlugin plugin;

    private void start(String mode) throws Exception {
        // initialize opens the camera by the name "0", so a camera with that id must exist.
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = main.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Kept so tests can reach the camera, its engine and its GL thread directly.
        plugin = (CameraPlugin) main.getFlutterEngine().getPlugins().get(CameraPlugin.class);
        messenger.callFromDart(CAMERA, "initialize", Map.of("cameraName", "0", "mode", mode));
        // initialize replies asynchronously, so the test polls, idling the main looper, until a
        // success reply appears on the camera channel.
        await(() -> !sent(CAMERA, "success").isEmpty(), true);
    }

    @After
    public void dispose() {
        // messenger is still null if start never ran or failed before setting it.
        if (messenger != null) messenger.callFromDart(CAMERA, "dispose", null);
    }

    private List<Object> sent(String channel, String kind) {
        // Only the main thread, this one, sends to Dart.
        return messenger.sentToDart.stream().filter(s -> s.channel.equals(channel) && s.kind.equals(kind))
                .map(s -> s.value).collect(Collectors.toList());
    }

    private int count(String method) {
        return sent(MINE, method).size();
    }

    /** Polls up to 10 s, running the main looper if idle is set; then runs it. */
    private void await(BooleanSupplier done, boolean idle) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (idle) idleMainLooper();
        }
        // The final idle delivers anything posted by the step that made done true; with idle
        // false, done can watch the looper become busy without its work being run.
        idleMainLooper();
    }

    private static ByteBuffer frame(Rect subject) {
        // An empty Rect gives an all-black frame with no subject.
        return Frames.nv21(W, H, subject, 0xD0);
    }

    private void play(Rect subject) {
        // The size is set before the frame so the engine can decode the buffer.
        plugin.camera.engine.setFrameMetadata(size);
        plugin.camera.engine.transactingRunnable.setNextFrame(frame(subject));
    }

    @Test
    public void okGestureReachesDartAndABlackFrameNothing() throws Exception {
        start("gesture");
        play(new Rect());
        // Waits until the black frame's result has been posted without running it; await's final
        // idle then runs it, so a count of zero means nothing was sent, not that the result has
        // not arrived yet.
        await(() -> !shadowMainLooper().isIdle(), false); // its result
        assertEquals(0, count("okGesture"));
        play(BOX);
        await(() -> count("okGesture") > 0, true);
        IRemoteGestureDelegate module = (IRemoteGestureDelegate) RemoteGestureInitializer.getInstance().getDynamicDelegate();
        // dispose destroys the module delegate, so a direct detect afterwards must throw.
        messenger.callFromDart(CAMERA, "dispose", null); // releases the module
        assertThrows(IllegalStateException.class, () -> module.detect(new GestureFrameParcel(null, W, H, 0, 0, Frames.bitmap(W, H, BOX, 0xD0)), null));
    }

    @Test
    public void bodyPositionIsTheSubjectsBoxAndFrameSize() throws Exception {
        start("body");
        play(BOX);
        await(() -> count("bodyPosition") > 0, true);
        // Coordinates are floats and inclusive: maxX 49 and maxY 29 are BOX.right 50 and
        // BOX.bottom 30 minus one; width and height are ints.
        assertEquals(Map.of("minY", 10f, "maxY", 29f, "minX", 20f, "maxX", 49f, "width", W, "height", H),
                sent(MINE, "bodyPosition").get(0));
    }

    @Test
    public void segmentDrawsTheForegroundOverTheBackgroundSet() throws Exception {
        start("segment");
        // The GL thread's renderer holds the last composited picture, null until the first segment
        // result.
        BitmapRenderer renderer = plugin.camera.glThread.renderer;
        play(BOX);
        await(() -> renderer.picture != null, true);
        // With no background set, background pixels stay transparent (0).
        assertEquals(0, renderer.picture.getPixel(0, 0));
        assertEquals(0xFFD0D0D0, renderer.picture.getPixel(BOX.left, BOX.top));
        File image = new File(context.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8×6 all-black PNG, smaller than the frame, so black at the far corner can only
            // come from scaling it to 64×48.
            Frames.bitmap(8, 6, new Rect(), 0).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The authority must match the app's FileProvider for the URI to resolve.
        String uri = FileProvider.getUriForFile(context, "com.example.flutter_media.fileprovider", image).toString();
        assertEquals("success", messenger.callFromDart(CAMERA, "setBackground", Map.of("path", uri)).kind);
        play(BOX);
        await(() -> renderer.picture.getPixel(W - 1, H - 1) == 0xFF000000, true); // black, resized
        assertEquals(0xFFD0D0D0, renderer.picture.getPixel(BOX.left, BOX.top));
        // A URI that does not resolve makes setBackground answer with an error.
        assertEquals("error", messenger.callFromDart(CAMERA, "setBackground", Map.of("path", uri + "x")).kind);
    }

    @Test
    public void disposeStopsTheEngineTheGlThreadAndTheCamera() throws Exception {
        start("segment");
        Camera camera = plugin.camera;
        assertEquals("success", messenger.callFromDart(CAMERA, "dispose", null).kind);
        // After dispose the worker is inactive, the GL thread has ended and the device is closed,
        // so creating a request throws.
        assertFalse(camera.engine.transactingRunnable.active);
        assertFalse(camera.glThread.isAlive());
        assertThrows(IllegalStateException.class, () -> camera.device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
    }

    @Test
    public void releaseReturnsWhileTheWorkerTakesAFrame() throws Exception {
        start("body");
        Engine engine = plugin.camera.engine;
        Thread release = new Thread(engine::release);
        synchronized (engine) { // holds release at stop() while the worker takes the frame
            release.start();
            while (release.getState() != Thread.State.BLOCKED) Thread.sleep(1);
            // The frame arrives while release is parked, and the sleep gives the worker time to
            // take it.
            play(BOX);
            Thread.sleep(100);
        }
        // Joining with a timeout turns a hung release into a failure instead of a hung test.
        release.join(5_000);
        boolean hung = release.isAlive();
        // Interrupting frees a stuck release so the @After dispose can run.
        release.interrupt(); // lets dispose finish
        assertFalse("release hangs", hung);
    }

    // Throttles: each result is delivered twice, back to back.
    @Test
    public void okGesturesPostAtMostOncePer100Ms() throws Exception {
        start("gesture");
        GestureTransactor twice = new GestureTransactor(plugin.camera, context, new MLGestureAnalyzerSetting.Factory().create()) {
            @Override
            protected void onSuccess(Bitmap b, List<MLGesture> results, FrameMetadata m) {
                super.onSuccess(b, results, m);
                super.onSuccess(b, results, m);
            }
        };
        Bitmap ok = Frames.bitmap(W, H, BOX, 0xD0);
        // process takes the bitmap directly, without the camera or engine.
        twice.process(ok);
        await(() -> count("okGesture") > 0, true);
        // Two deliveries inside the window post only one okGesture.
        assertEquals(1, count("okGesture"));
        Thread.sleep(110); // past the window
        twice.process(ok);
        await(() -> count("okGesture") > 1, true);
        // A delivery after the window passes is posted again.
        assertEquals(2, count("okGesture"));
    }

    @Test
    public void bodyPositionsPostAtMostOncePer200Ms() throws Exception {
        start("body");
        // Built with a null first argument, yet its results still reach Dart.
        new BodyTransactor(null, skeleton) {
            @Override
            protected void onSuccess(Bitmap b, List<MLSkeleton> results, FrameMetadata m) {
                super.onSuccess(b, results, m);
                super.onSuccess(b, results, m);
            }
        }.process(frame(BOX), size);
        await(() -> count("bodyPosition") > 0, true);
        // Two back-to-back deliveries inside 200 ms post only once.
        assertEquals(1, count("bodyPosition"));
    }

    @Test
    public void theNewestFrameReplacesAWaitingOne() throws Exception {
        start("body");
        BodyTransactor transactor = new BodyTransactor(null, skeleton);
        transactor.process(frame(new Rect()), size); // in flight until the main looper runs
        // This frame waits behind the one in flight and is then replaced by the next.
        transactor.process(frame(new Rect(1, 1, 5, 5)), size);
        transactor.process(frame(BOX), size);
        await(() -> count("bodyPosition") > 0, true);
        // maxX 49 comes from BOX; the replaced (1,1,5,5) frame would have given 4, and the black
        // frame gives no position at all.
        assertEquals(49f, ((Map<?, ?>) sent(MINE, "bodyPosition").get(0)).get("maxX"));
    }
}
