// Stands in for the Flutter embedding (host): the engine's plugins, one per class.
package io.flutter.embedding.engine.plugins;

import java.util.HashMap;
import java.util.Map;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final Map<Class<?>, FlutterPlugin> plugins = new HashMap<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) { this.binding = binding; }

    /** Attaches the plugin unless one of its class is there. */
    public void add(FlutterPlugin plugin) {
        if (plugins.putIfAbsent(plugin.getClass(), plugin) == null) plugin.onAttachedToEngine(binding);
    }

    public boolean has(Class<? extends FlutterPlugin> type) { return plugins.containsKey(type); }
    public FlutterPlugin get(Class<? extends FlutterPlugin> type) { return plugins.get(type); }
}
