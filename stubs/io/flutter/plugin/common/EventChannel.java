// Stands in for the Flutter engine (host): an event channel.
package io.flutter.plugin.common;

import java.util.Arrays;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) { this.messenger = messenger; this.name = name; }

    /** Dart's listen and cancel reach the handler, each answered with success. */
    public void setStreamHandler(StreamHandler handler) {
        // Unlike Flutter's, this sink still sends after endOfStream or cancel.
        EventSink sink = new EventSink() {
            public void success(Object event) { messenger.send(name, "event", event); }

            public void error(String code, String message, Object details) { messenger.send(name, "error", Arrays.asList(code, message, details)); }

            public void endOfStream() { messenger.send(name, "endOfStream", null); }
        };
        messenger.setHandler(name, handler == null ? null : (call, reply) -> {
            // Flutter cancels an earlier listener first; this stub doesn't.
            if ("listen".equals(call.method)) handler.onListen(call.arguments, sink);
            else if ("cancel".equals(call.method)) handler.onCancel(call.arguments);
            else { reply.notImplemented(); return; }
            reply.success(null);
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);
        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
        void error(String errorCode, String errorMessage, Object errorDetails);
        void endOfStream();
    }
}
