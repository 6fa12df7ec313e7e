package io.flutter.plugins;

import com.telnebex.runner.hikvideoplayer_manager.HikvideoplayerManagerPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plugins, which FlutterActivity registers with its engine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new HikvideoplayerManagerPlugin());
    }
}
