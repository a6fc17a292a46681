// Stands in for HMS ML Kit's text to speech: hands the text on to Android's TextToSpeech.
package com.huawei.hms.mlsdk.tts;

import android.speech.tts.TextToSpeech;

import com.huawei.hms.mlsdk.common.MLApplication;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class MLTtsEngine {
    /** speak mode: drop what is queued or playing. Any other mode appends. */
    public static final int QUEUE_FLUSH = 1;
    private TextToSpeech tts;
    private final Map<String, String> pending = new LinkedHashMap<>(); // task id -> text, until ready
    private boolean ready;

    public MLTtsEngine(MLTtsConfig config) {
        tts = new TextToSpeech(MLApplication.getInstance().getAppContext(), status -> {
            ready = status == TextToSpeech.SUCCESS;
            if (!ready) return;
            tts.setLanguage(Locale.forLanguageTag(config.language));
            pending.forEach((id, text) -> tts.speak(text, TextToSpeech.QUEUE_ADD, null, id));
            pending.clear();
        });
    }

    /** Returns the task id; text given before the speech service is ready waits for it. */
    public String speak(String text, int mode) {
        String id = UUID.randomUUID().toString();
        if (mode == QUEUE_FLUSH) pending.clear();
        if (ready) tts.speak(text, mode == QUEUE_FLUSH ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
        else pending.put(id, text);
        return id;
    }

    public void stop() { pending.clear(); tts.stop(); }

    public void shutdown() { stop(); tts.shutdown(); }
}
