/*
 * Bridges Dart method calls to native work: it opens the web page screen, speaks text through the
 * Huawei TTS engine, and hands share and authorization requests to the Douyin open API. Their
 * outcomes come back as local broadcasts, which an event stream forwards to Dart as maps. The TTS
 * engine is created on the first speak call and kept in a field, so stop and onDestroy act on that
 * same instance. The receiver field holds the single broadcast listener registered for the current
 * Dart listener.
 */
package com.example.flutter_media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.huawei.hms.mlsdk.tts.MLTtsConfig
import com.huawei.hms.mlsdk.tts.MLTtsEngine
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.camera.CameraPlugin
import java.io.File

class MainActivity : FlutterActivity() {
    /**
     * Null until the first speak call, so a stop call before any speech does nothing.
     */
    private var ttsEngine: MLTtsEngine? = null
    /**
     * The broadcast listener of the current event stream; null while Dart is not listening.
     */
    private var receiver: BroadcastReceiver? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // CameraPlugin first: it also initializes MLApplication, which the TTS engine reads.
        flutterEngine.plugins.add(CameraPlugin())
        MethodChannel(messenger, Constants.METHOD_CHANNEL_NAME).setMethodCallHandler { call, result ->
            when (call.method) {
                Constants.PRIVACY, Constants.PROTOCOL -> {
                    startActivity(Intent(this, WebActivity::class.java)
                        .putExtra("title", call.argument<String>("title"))
                        .putExtra("contentURL", call.argument<String>("contentURL")))
                    result.success(null)
                }
                Constants.HUAWEI_TTS -> {
                    val engine = ttsEngine ?: MLTtsEngine(MLTtsConfig()).also { ttsEngine = it }
                    // QUEUE_FLUSH drops any text still queued, so the new text starts at once;
                    // whatever speak returns becomes the call's result.
                    result.success(engine.speak(call.argument<String>("text"), MLTtsEngine.QUEUE_FLUSH))
                }
                Constants.HUAWEI_TTS_STOP -> {
                    ttsEngine?.stop()
                    result.success(null)
                }
                Constants.DOUYIN_SHARE -> {
                    val path = call.argument<String>("path")
                    if (path == null) {
                        // A missing path is answered as an error to Dart rather than thrown inside
                        // the handler.
                        result.error("no_path", "douyin needs a path", null)
                    } else {
                        // The provider's root-path maps any path; a file Douyin can't open ends in share_fault.
                        val request = Share.Request()
                        // The local file becomes a content URI under the authority
                        // "<packageName>.fileprovider", which is what goes into the request
                        // instead of the raw path.
                        request.mediaUris.add(FileProvider.getUriForFile(this, "$packageName.fileprovider", File(path)).toString())
                        // The value returned by share goes back as is; share_success and
                        // share_fault broadcasts are what the event stream reports afterwards.
                        result.success(DouYinOpenApiFactory.create(this).share(request))
                    }
                }
                Constants.DOUYIN_AUTHOR -> {
                    val request = Authorization.Request()
                    request.scope = "user_info"
                    // Only the user_info scope is requested; the author_success broadcast, with
                    // its "code" extra, is relayed by the event stream.
                    result.success(DouYinOpenApiFactory.create(this).authorize(request))
                }
                else -> result.notImplemented()
            }
        }
        // Events are maps: {"type": action}, with "code" for author_success.
        EventChannel(messenger, Constants.EVENT_CHANNEL_NAME).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                // A second listen first unregisters the previous receiver, so no broadcast is
                // delivered to Dart twice.
                onCancel(null)
                val eventReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val event = mutableMapOf<String, Any?>("type" to intent.action)
                        // The key is added only when the extra exists, so share events reach Dart
                        // as a one-entry map.
                        if (intent.hasExtra("code")) event["code"] = intent.getStringExtra("code")
                        events.success(event)
                    }
                }
                val filter = IntentFilter()
                listOf("share_success", "share_fault", "author_success").forEach { filter.addAction(it) }
                // LocalBroadcastManager delivers only broadcasts sent through it within this
                // process.
                LocalBroadcastManager.getInstance(this@MainActivity).registerReceiver(eventReceiver, filter)
                receiver = eventReceiver
            }

            override fun onCancel(arguments: Any?) {
                receiver?.let { LocalBroadcastManager.getInstance(this@MainActivity).unregisterReceiver(it) }
                // Clearing the field makes a later onCancel or onDestroy a no-op.
                receiver = null
            }
        })
    }

    override fun onDestroy() {
        // A receiver still registered when the activity ends is removed here, and the TTS engine
        // is shut down before the superclass teardown.
        receiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        ttsEngine?.shutdown()
        super.onDestroy()
    }
}
