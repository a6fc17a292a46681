// Stands in for HMS ML Kit's text to speech: the engine's settings.
package com.huawei.hms.mlsdk.tts;

public class MLTtsConfig {
    /** BCP 47 tag of the voice's language. */
    final String language = "zh-CN";
}
