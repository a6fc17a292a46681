/*
 * Tests the HMS gesture analyzer and hand keypoint detector against loaded model modules that
 * treat pixels brighter than a fixed luminance as the subject and the rest as background. Frames
 * are 64×48 images with SQUARE drawn in grey on black, given either as a Bitmap or as an NV21
 * buffer, so every check covers both input paths. setUp initializes MLApplication before asking
 * the factory for an analyzer, because analyzers are cached per application and setting; the last
 * two tests reinitialize with another context to get a fresh analyzer or one without modules.
 */
package com.huawei.hms.mlsdk.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.example.flutter_media.Frames;
import com.huawei.hms.mlkit.gesture.common.IRemoteGestureDelegate;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointFrameParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointOptionsParcel;
import com.huawei.hms.mlkit.handkeypoint.common.HandKeypointParcel;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Gesture analysis and hand keypoint detection through the loaded modules. */
@RunWith(RobolectricTestRunner.class)
public class GestureSdkTest {
    /**
     * A 30×30 square, right and bottom exclusive like the subject box the modules report, so the
     * reported rect can be compared with equals.
     */
    private static final Rect SQUARE = new Rect(20, 10, 50, 40);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The factory is a singleton shared by all tests; only the application and setting decide
     * whether a cached analyzer comes back.
     */
    private final MLGestureAnalyzerFactory factory = MLGestureAnalyzerFactory.getInstance();
    private final MLGestureAnalyzerSetting setting = new MLGestureAnalyzerSetting.Factory().create();
    private MLGestureAnalyzer analyzer;

    /** The square in grey on black, from a bitmap or an NV21 buffer. */
    private static MLFrame frame(boolean nv21, int grey) {
        // At grey 0xD0 the luminance is (299+587+114)×208/1000 = 208, above the threshold 0x80 =
        // 128, so the square is the subject; at grey 0 the whole frame is background.
        if (!nv21) return new MLFrame.Creator().setBitmap(Frames.bitmap(64, 48, SQUARE, grey)).create();
        // An NV21 buffer carries no size or format of its own, so the property supplies them for
        // decoding.
        return MLFrame.fromByteBuffer(Frames.nv21(64, 48, SQUARE, grey), new MLFrame.Property.Creator()
                .setFormatType(ImageFormat.NV21).setWidth(64).setHeight(48).create());
    }

    @Before
    public void setUp() {
        // Must come before getGestureAnalyzer, since the analyzer is tied to the application
        // current at that time.
        MLApplication.initialize(app);
        analyzer = factory.getGestureAnalyzer(setting);
    }

    private static void assertOk(List<MLGesture> gestures) {
        assertEquals(1, gestures.size());
        // Category is the mean luminance divided by 16: 208/16 = 13, the OK gesture.
        assertEquals(13, gestures.get(0).getCategory());
        assertEquals(SQUARE, gestures.get(0).getRect());
    }

    /**
     * Turns the SparseArray result into a list so assertOk can check its size and first entry.
     */
    private List<MLGesture> analyse(MLFrame frame) {
        SparseArray<MLGesture> found = analyzer.analyseFrame(frame);
        List<MLGesture> list = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) list.add(found.get(i));
        return list;
    }

    @Test
    public void analyseFrameFindsTheOkGestureOverTheSquare() {
        for (boolean nv21 : new boolean[] {false, true}) {
            assertOk(analyse(frame(nv21, 0xD0)));
            // An all-black frame has no subject pixel, so the module returns an empty list, not
            // null.
            assertEquals(0, analyse(frame(nv21, 0)).size());
        }
        // A null frame is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> analyzer.analyseFrame(null));
    }

    @Test
    public void asyncAnalyseFrameGivesTheGestureToTheSuccessListener() throws InterruptedException {
        List<List<MLGesture>> results = new ArrayList<>();
        // Each task runs on its own background thread and its listener is posted to the main
        // looper; both frames give the same result, so completion order does not matter.
        analyzer.asyncAnalyseFrame(frame(false, 0xD0)).addOnSuccessListener(results::add);
        analyzer.asyncAnalyseFrame(frame(true, 0xD0)).addOnSuccessListener(results::add);
        // Robolectric's main looper only runs posted listeners when idled, so the loop idles it
        // until both results arrive; the 10 s cap turns a lost result into a failure instead of a
        // hang.
        for (long end = System.currentTimeMillis() + 10_000; results.size() < 2; Thread.sleep(5)) {
            assertTrue("no result in 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertOk(results.get(0));
        assertOk(results.get(1));
    }

    /** Also the rule of lazy initialization: the module stays destroyed until the next analysis. */
    @Test
    public void stopDestroysTheModuleAndTheNextAnalysisInitializesItAgain() {
        // Taken before stop so the test can call the same module after it has been destroyed.
        IRemoteGestureDelegate module = (IRemoteGestureDelegate) RemoteGestureInitializer.getInstance().getDynamicDelegate();
        analyzer.stop();
        // After stop the module refuses to detect; convert builds the frame parcel the module
        // takes.
        assertThrows(IllegalStateException.class, () -> module.detect(analyzer.convert(frame(false, 0xD0)), null));
        // The next analysis initializes the module again, so analysis works after stop.
        assertOk(analyse(frame(false, 0xD0)));
    }

    @Test
    public void handKeypointsAreTwentyOneInsideTheSquareAndNoneOnBlack() {
        RemoteOnDeviceHandKeypoint detector = RemoteOnDeviceHandKeypoint.getInstance();
        // The module must be ready before detect is called.
        detector.downloadIfNeeded(app);
        HandKeypointOptionsParcel options = new HandKeypointOptionsParcel(new Bundle());
        for (boolean nv21 : new boolean[] {false, true}) {
            for (int grey : new int[] {0xD0, 0}) {
                MLFrame f = frame(nv21, grey);
                // The bitmap path passes no byte array; the NV21 path passes the buffer's backing
                // array along with the bitmap read back from the frame.
                List<HandKeypointParcel> points = detector.detect(app, new HandKeypointFrameParcel(
                        nv21 ? f.getByteBuffer().array() : null, 64, 48, 0, 0, f.readBitmap()), options);
                // A lit square gives the 21 points of one hand; a black frame gives none.
                assertEquals(grey == 0 ? 0 : 21, points.size());
                // Each point, truncated to int, must lie in SQUARE, where left and top are
                // inclusive and right and bottom exclusive.
                for (HandKeypointParcel p : points) assertTrue(SQUARE.contains((int) p.pointX, (int) p.pointY));
            }
        }
    }

    @Test
    public void analyzersAreCachedPerApplicationAndSetting() {
        // Same application and same setting object give the cached analyzer.
        assertSame(analyzer, factory.getGestureAnalyzer(setting));
        // A second setting built with the same defaults still gets its own analyzer, so the cache
        // does not treat the two settings as one key.
        assertNotSame(analyzer, factory.getGestureAnalyzer(new MLGestureAnalyzerSetting.Factory().create()));
        // A wrapper is a different context, so the cached analyzer no longer matches.
        MLApplication.initialize(new ContextWrapper(app));
        assertNotSame(analyzer, factory.getGestureAnalyzer(setting));
    }

    @Test
    public void aMissingModuleGivesNoGestures() {
        MLApplication.initialize(new ContextWrapper(app) {
            @Override
            public ClassLoader getClassLoader() {
                // A loader with a null parent sees only bootstrap classes, so the module classes
                // cannot be loaded.
                return new ClassLoader(null) { };
            }
        });
        // A missing module gives an empty result rather than an exception.
        assertEquals(0, factory.getGestureAnalyzer(setting).analyseFrame(frame(false, 0xD0)).size());
    }
}
