/*
 * A Robolectric run that starts MainActivity, adds a camera named "0" and replays script lines
 * from the file named by the calls property. Each line is either a channel call made as if from
 * Dart or a "device" line that pushes a synthetic NV21 frame into the camera engine. After each
 * line it pumps the main looper and prints the reply, messages sent to Dart, started activities,
 * toasts and spoken text. Without the property it only prints the channel names.
 */
package com.example.flutter_media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugins.camera.CameraPlugin;
import io.flutter.plugins.camera.huaweiML.datastruc.FrameMetadata;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.nio.file.*;
import java.util.HashMap;
import java.util.Map;

/** Starts the app and acts as Dart with the calls in the file named by -Dcalls */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * The last TextToSpeech instance already given onInit; each new instance gets it once.
     */
    private TextToSpeech tts;
    /**
     * Toast count already printed.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        var engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        // Lets an initialize call with cameraName "0" find a camera to open.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        if (System.getProperty("calls") == null) {
            out("channels: " + messenger.channels());
            return;
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            out("> " + line);
            // A line splits into channel, method and JSON; "plugins.flutter.io/camera initialize
            // {"cameraName":"0","mode":"gesture"}" gives arguments cameraName and mode.
            String[] part = line.trim().split("\\s+", 3);
            // Lines with fewer than three parts carry null arguments.
            JSONObject json = part.length < 3 ? null : new JSONObject(part[2]);
            // Index of the first message this line may cause.
            int seen = messenger.sentToDart.size();
            BinaryMessenger.Sent reply = null;
            if (part[0].equals("device")) {
                // Needs an earlier initialize, since the plugin's camera is null before it.
                var e = ((CameraPlugin) engine.getPlugins().get(CameraPlugin.class)).camera.engine;
                int w = json.getInt("width"), h = json.getInt("height");
                e.setFrameMetadata(new FrameMetadata(w, h));
                // The frame goes straight into the engine: luma inside the rect, 0 outside, as
                // built by Frames.nv21.
                e.transactingRunnable.setNextFrame(Frames.nv21(w, h, new Rect(json.getInt("left"), json.getInt("top"),
                        json.getInt("right"), json.getInt("bottom")), json.getInt("luma")));
            } else {
                Map<String, Object> args = null;
                if (json != null) {
                    args = new HashMap<>();
                    // JSON null becomes Java null; other values stay as org.json returns them.
                    for (String key : (Iterable<String>) json::keys) args.put(key, json.isNull(key) ? null : json.get(key));
                }
                reply = messenger.callFromDart(part[0], part[1], args);
                if (reply != null) out("  reply: " + reply);
            }
            // Up to 3 s; done 300 ms after the last news once a reply (for a frame: anything) came.
            long now = System.currentTimeMillis(), end = now + 3000, quiet = now;
            for (int count = seen; now < end; now = System.currentTimeMillis()) {
                // Runs tasks posted to the main thread, such as MineChannel posts and camera
                // callbacks.
                shadowOf(Looper.getMainLooper()).idle();
                play();
                if (messenger.sentToDart.size() != count) {
                    count = messenger.sentToDart.size();
                    quiet = now;
                } else if ((reply != null || count > seen) && now - quiet > 300) break;
                Thread.sleep(20);
            }
            // The reply, already printed, is skipped if it also appears among the sent messages.
            for (Object sent : messenger.sentToDart.subList(seen, messenger.sentToDart.size()).toArray()) {
                if (sent != reply) out("  to Dart: " + sent);
            }
        }
    }

    private static void out(Object line) { System.out.println(line); }

    /** Plays the activity manager and the speech service; prints what shows. */
    private void play() throws Exception {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Each started activity is built through setup so its views exist before they are
            // read.
            Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
            out("  started " + a.getClass().getSimpleName());
            if (a instanceof WebActivity) out("  title \"" + ((TextView) a.findViewById(R.id.title_tv_message)).getText()
                    + "\", loaded " + shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            out("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The listener is called with SUCCESS, as a speech service would call it once ready.
        if (last != null && last != tts) shadowOf(tts = last).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
            out("  spoken: " + shadowOf(tts).getLastSpokenText());
            // Cleared after printing, so each spoken text prints once.
            shadowOf(tts).clearLastSpokenText();
        }
    }
}
