/*
 * Registers a platform-view factory under NATIVE_CCTV_VIEW_TYPE_ID and builds one
 * HikVideoViewControl per Flutter view. There are two entry points, one for a plugin registry and
 * one for a FlutterEngine wrapped in ShimPluginRegistry. Each checks hasPlugin on its own key and
 * returns early if that key is already registered. create passes the creation params, turned into
 * a string, as the first stream URI, along with the view id that names the view's channel.
 */
package com.telnebex.runner.hikvideoplayer_manager;

import android.content.Context;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class HikVideoViewFactory extends PlatformViewFactory {
    public static String NATIVE_CCTV_VIEW_TYPE_ID = "com.telnebex.hikvideoplayer.flutter/HikVideoPlayer";
    private final BinaryMessenger binaryMessenger;

    /**
     * 一个引擎只能注册一次
     */
    public static void registerWith(PluginRegistry registry) {
        final String key = HikVideoViewFactory.class.getCanonicalName();
        if (registry.hasPlugin(key)) {
            return;
        }
        PluginRegistry.Registrar registrar = registry.registrarFor(key);
        // The registrar's messenger is shared by every view this factory creates.
        HikVideoViewFactory hikVideoViewFactory = new HikVideoViewFactory(registrar.messenger());
        registrar.platformViewRegistry().registerViewFactory(NATIVE_CCTV_VIEW_TYPE_ID, hikVideoViewFactory);
    }

    /**
     * 单应用嵌入注册
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        // The "2" suffix keeps this key distinct from the one used by registerWith(PluginRegistry).
        final String key = HikVideoViewFactory.class.getCanonicalName() + "2";
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        if (shimPluginRegistry.hasPlugin(key)) {
            return;
        }
        Log.e("=====注册=视图==key===", key + "");
        PluginRegistry.Registrar registrar = shimPluginRegistry.registrarFor(key);
        HikVideoViewFactory hikVideoViewFactory = new HikVideoViewFactory(registrar.messenger());
        // The result of registration is only logged.
        boolean registered = registrar.platformViewRegistry().registerViewFactory(NATIVE_CCTV_VIEW_TYPE_ID, hikVideoViewFactory);
        Log.e("=====注册=视图==成功===", registered + "");
    }

    /**
     * 提供工厂类构造函数
     */
    public HikVideoViewFactory(BinaryMessenger binaryMessenger) {
        // StandardMessageCodec decodes the creation params that create receives.
        super(StandardMessageCodec.INSTANCE);
        this.binaryMessenger = binaryMessenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object params) {
        Log.e("params=======", params + "");
        // With no params, params + "" gives "null". That string is not empty and lacks "rtsp", so
        // the view's first play() shows the illegal-URI toast.
        return new HikVideoViewControl(context, params + "", viewId, binaryMessenger);

    }
}
