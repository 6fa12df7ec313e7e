/*
 * Test harness and entry point. Building it launches MainActivity through Robolectric, takes its
 * Flutter engine's Dart executor as the messenger, and records every hikvideoplayer_event message
 * in events. call and createView play the part of the Dart side: call turns a method-channel reply
 * into a value, and createView builds a CCTV view through the engine's platform-view registry and
 * waits for the player. start is run by hand with the system properties url, name, view and call,
 * and prints what happened.
 */
package com.telnebex.runner.hikvideoplayer_manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.example.smartconstructionsite.host.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): Android launches MainActivity, then this does what the Dart app would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor();
    public final List<Object> events = new ArrayList<>();
    /**
     * Next view id, used and then increased by each createView, so the first view gets 0, the id
     * behind the "_0" channel names.
     */
    private int views;

    public StartApp() {
        messenger.listen("hikvideoplayer_event", events::add);
    }

    /** The answer, "notImplemented", the error code, or "no answer". */
    public Object call(String channel, String method, Map<String, Object> arguments) {
        // The array lets the anonymous Result store the reply. "no answer" stays only if no
        // callback has run by the time invokeMethod returns, because the value is read straight
        // afterwards.
        final Object[] answer = {"no answer"};
        messenger.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }

    /** Creates a CCTV view, shows its surface and waits for the player. */
    public PlatformView createView(String uri) throws InterruptedException {
        PlatformView view = activity.getFlutterEngine().getPlatformViewRegistry()
                .createView(HikVideoViewFactory.NATIVE_CCTV_VIEW_TYPE_ID, activity, views++, uri);
        showSurface(view.getView());
        return view;
    }

    public static void showSurface(View view) throws InterruptedException {
        TextureView texture = view.findViewById(R.id.texture_view);
        // Calls the listener by hand with a 640x360 texture, so the view starts playing at once.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        idleUntil(() -> view.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about 5 s, sleeping for the player's threads and
        // idling the main looper to run the UI updates they post. A timeout returns silently, so
        // the callers' assertions report the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("url", System.getProperty("url"));
        arguments.put("name", System.getProperty("name"));
        String channel = "hikvideoplayer_manager";
        // With the view property set, a view is first created for that URI and its hint printed.
        // Calls then go to that view's channel.
        if (System.getProperty("view") != null) {
            channel = HikVideoViewFactory.NATIVE_CCTV_VIEW_TYPE_ID + "_0";
            TextView hint = createView(System.getProperty("view")).getView().findViewById(R.id.result_hint_text);
            System.out.println("view hint: \"" + hint.getText() + "\"");
        }
        String call = System.getProperty("call");
        if (call != null) {
            Object answer = call(channel, call, arguments);
            System.out.println("answer to " + call + ": " + answer);
        }
        System.out.println("events: " + events);
        System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        // Prints the next activity started, such as the PreviewActivity that toHikVideoPlay
        // launches.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }
}
