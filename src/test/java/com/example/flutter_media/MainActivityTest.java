/*
 * Robolectric tests that drive MainActivity's Flutter channels the way Dart would. Each call goes
 * through the engine's test BinaryMessenger: callFromDart returns the reply, and sentToDart
 * records what native code sends back. When the app starts an activity, startNext plays the
 * activity manager, and the tests then check views, toasts, the TextToSpeech shadow and the events
 * that were sent. The Douyin tests send "listen" on the event channel first, because the
 * authorization test shows that no event is sent once Dart has cancelled.
 */
package com.example.flutter_media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.flutter_media.douyinapi.DouYinEntryActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugins.camera.CameraPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The app's methods and events as Dart uses them on MainActivity's channels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity; setup()
     * takes it through create, start and resume, so the engine and channels exist before any call.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final BinaryMessenger messenger = main.getFlutterEngine().getDartExecutor().getBinaryMessenger();

    /**
     * The returned record carries the reply: value is the method's result and kind is the sort of
     * answer, such as "notImplemented".
     */
    private BinaryMessenger.Sent call(String method, Map<String, String> arguments) {
        return messenger.callFromDart(Constants.METHOD_CHANNEL_NAME, method, arguments);
    }

    /** Plays the activity manager: starts the activity the app asked for. */
    private Activity startNext() throws Exception {
        // Takes the oldest intent started since the last call and removes it from the queue; if
        // nothing was started, the result is null and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the activity named in the intent together with that intent, so it sees the
        // intent's extras.
        Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Runs whatever the new activity posted to the main thread, such as a toast or an event,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    private List<Object> events() {
        // Keeps only values of kind "event", in the order they were sent, whatever the channel;
        // method replies are dropped.
        return messenger.sentToDart.stream().filter(s -> s.kind.equals("event")).map(s -> s.value).toList();
    }

    @Test
    public void registersBothChannelsAndTheCameraPlugin() {
        // containsAll lets other channels exist as long as both of these are registered.
        assertTrue(messenger.channels().containsAll(List.of(Constants.METHOD_CHANNEL_NAME, Constants.EVENT_CHANNEL_NAME)));
        assertTrue(main.getFlutterEngine().getPlugins().has(CameraPlugin.class));
    }

    @Test
    public void privacyOpensTheWebPageWhoseBackCloses() throws Exception {
        call(Constants.PRIVACY, Map.of("title", "Privacy", "contentURL", "https://example.com/privacy"));
        Activity web = startNext();
        assertEquals("Privacy", ((TextView) web.findViewById(R.id.title_tv_message)).getText().toString());
        // Reading the shadow's last loaded URL shows the page was given the exact contentURL
        // argument.
        assertEquals("https://example.com/privacy", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The back button is expected to finish the activity, and isFinishing reports that.
        web.findViewById(R.id.actionbar_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void huaweiTtsSpeaksTheTextAndStops() {
        call(Constants.HUAWEI_TTS, Map.of("text", "你好"));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow never reports init by itself, so the test calls the listener.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech service binds
        assertEquals("你好", tts.getLastSpokenText());
        // This method takes no arguments, so null is passed.
        call(Constants.HUAWEI_TTS_STOP, null);
        assertTrue(tts.isStopped());
    }

    @Test
    public void douyinShareOfAFileSucceedsAndOfAMissingOneFails() throws Exception {
        messenger.callFromDart(Constants.EVENT_CHANNEL_NAME, "listen", null);
        File file = new File(main.getFilesDir(), "clip.png");
        // Douyin's share in this setup opens each media URI through the content resolver, so a
        // written file succeeds while gone.png, which is never written, fails.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The reply true comes before Douyin's answer; that answer only arrives when startNext
        // runs the entry activity the share started.
        assertEquals(true, call(Constants.DOUYIN_SHARE, Map.of("path", file.getPath())).value);
        startNext();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        call(Constants.DOUYIN_SHARE, Map.of("path", new File(main.getFilesDir(), "gone.png").getPath()));
        startNext();
        // One event per share, in call order, with only a type key.
        assertEquals(List.of(Map.of("type", "share_success"), Map.of("type", "share_fault")), events());
    }

    @Test
    public void douyinAuthorizationSendsItsCodeWhileDartListens() throws Exception {
        messenger.callFromDart(Constants.EVENT_CHANNEL_NAME, "listen", null);
        call(Constants.DOUYIN_AUTHOR, null);
        startNext();
        // The toast names the scope the app asked for; the answer grants exactly the requested
        // scope.
        assertEquals("授权成功，获得权限：user_info", ShadowToast.getTextOfLatestToast());
        Map<?, ?> event = (Map<?, ?>) events().get(0);
        assertEquals("author_success", event.get("type"));
        // The code is random for each authorization, so the test only checks that it is not empty.
        assertFalse(((String) event.get("code")).isEmpty());
        messenger.callFromDart(Constants.EVENT_CHANNEL_NAME, "cancel", null);
        // After cancel, the authorization still starts the entry activity and toasts, but no
        // second event reaches Dart, so the count stays at one.
        call(Constants.DOUYIN_AUTHOR, null);
        startNext();
        assertEquals(1, events().size());
    }

    @Test
    public void anIntentWithoutADouyinAnswerIsAnError() {
        // An empty intent has no Douyin response type, so handleIntent matches neither share nor
        // authorization and calls onErrorIntent, which toasts.
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).setup();
        assertEquals("Intent出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownMethodIsNotImplemented() {
        // An unknown name must get a notImplemented answer rather than an error or success.
        assertEquals("notImplemented", call("no_such_method", null).kind);
    }
}
