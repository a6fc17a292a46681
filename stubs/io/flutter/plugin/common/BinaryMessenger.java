// Stands in for the Flutter engine (host): the messenger between Android and Dart.
package io.flutter.plugin.common;

import android.os.Looper;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/** Plain objects, no codec: Android's handler per channel, all it sent to Dart, and a way to act as Dart. */
public class BinaryMessenger {
    /** kind: invokeMethod's method; event/error/endOfStream of a sink; success/error/notImplemented of a reply. */
    public static final class Sent {
        public final String channel, kind;
        public final Object value;

        Sent(String channel, String kind, Object value) { this.channel = channel; this.kind = kind; this.value = value; }

        @Override
        public String toString() { return channel + " " + kind + (value == null ? "" : " " + value); }
    }

    public final List<Sent> sentToDart = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    public Set<String> channels() { return new TreeSet<>(handlers.keySet()); }

    /** As in the engine, only the main (platform) thread may send to Dart. */
    Sent send(String channel, String kind, Object value) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("off main thread: " + channel);
        Sent sent = new Sent(channel, kind, value);
        sentToDart.add(sent);
        return sent;
    }

    /** Acts as Dart: delivers a call (on an event channel listen/cancel); the reply if it came at once, else null. */
    public Sent callFromDart(String channel, String method, Object arguments) {
        Sent[] answer = new Sent[1];
        MethodChannel.Result reply = new MethodChannel.Result() {
            private void answer(String kind, Object value) { answer[0] = send(channel, kind, value); }

            public void success(Object result) { answer("success", result); }

            public void error(String code, String message, Object details) { answer("error", Arrays.asList(code, message, details)); }

            public void notImplemented() { answer("notImplemented", null); }
        };
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) reply.notImplemented(); // Dart's MissingPluginException
        else handler.onMethodCall(new MethodCall(method, arguments), reply);
        return answer[0];
    }
}
