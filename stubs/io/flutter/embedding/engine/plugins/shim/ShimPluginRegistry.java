// Stand-in for the Flutter embedding's ShimPluginRegistry: registrars on an engine, by plugin key.
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ShimPluginRegistry implements PluginRegistry {
    private static final Map<FlutterEngine, Set<String>> KEYS = new WeakHashMap<>();
    private final FlutterEngine flutterEngine;

    public ShimPluginRegistry(FlutterEngine flutterEngine) {
        this.flutterEngine = flutterEngine;
    }

    private Set<String> keys() {
        return KEYS.computeIfAbsent(flutterEngine, engine -> new HashSet<>());
    }

    @Override
    public boolean hasPlugin(String key) {
        return keys().contains(key);
    }

    /**
     * A reused key just returns another registrar here, where Flutter's ShimPluginRegistry throws
     * IllegalStateException.
     */
    @Override
    public Registrar registrarFor(String pluginKey) {
        keys().add(pluginKey);
        return new Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return flutterEngine.getDartExecutor();
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return flutterEngine.getPlatformViewRegistry();
            }
        };
    }
}
