// Stands in for the Flutter embedding (host): a plugin and what the engine gives it.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);
    void onDetachedFromEngine(FlutterPluginBinding binding);

    final class FlutterPluginBinding {
        private final Context context;
        private final BinaryMessenger messenger;
        private final TextureRegistry textures;

        /**
         * Takes three parts only; Flutter's binding also carries the engine, assets and platform
         * view registry.
         */
        public FlutterPluginBinding(Context context, BinaryMessenger messenger, TextureRegistry textures) {
            this.context = context;
            this.messenger = messenger;
            this.textures = textures;
        }

        public Context getApplicationContext() { return context; }
        public BinaryMessenger getBinaryMessenger() { return messenger; }
        public TextureRegistry getTextureRegistry() { return textures; }
    }
}
