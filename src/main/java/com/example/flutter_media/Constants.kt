/*
 * Holds string constants for the plugin: two channel names and keys for privacy, protocol, Huawei
 * TTS start and stop, and Douyin share and authorize.
 */
package com.example.flutter_media

object Constants {

    public  const val METHOD_CHANNEL_NAME: String = "flutter_plugin"
    public  const val EVENT_CHANNEL_NAME: String = "flutter_event"
    public  const val PRIVACY: String = "privacy"
    public const val PROTOCOL: String = "protocol"
    public const val HUAWEI_TTS: String = "huawei_tts"

    public const val HUAWEI_TTS_STOP: String = "huawei_tts_stop"
    public const val DOUYIN_SHARE: String = "douyin"
    public const val DOUYIN_AUTHOR: String = "douyin_authorize"

}
