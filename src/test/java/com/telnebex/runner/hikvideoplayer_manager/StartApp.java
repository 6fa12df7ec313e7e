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

import java.io.File;
import java.nio.file.Files;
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
 * The start: Android launches MainActivity, then this does what the Dart app would (the tests use it too).
 * Run it as the README says, with -Dcall=METHOD [-Durl=...] [-Dname=...] [-Dview=URI].
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    public final BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor();
    public final List<Object> events = new ArrayList<>();

    public StartApp() {
        messenger.listen("hikvideoplayer_event", events::add);
    }

    /** The answer, "notImplemented", or null when none came. */
    public Object call(String channel, String method, Map<String, Object> arguments) {
        final Object[] answer = new Object[1];
        messenger.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        return answer[0];
    }

    /** Creates the CCTV view, makes its surface available as Android's renderer would, and waits for the player. */
    public PlatformView createView(String uri) throws InterruptedException {
        PlatformView view = activity.getFlutterEngine().getPlatformViewRegistry()
                .createView(HikVideoViewFactory.NATIVE_CCTV_VIEW_TYPE_ID, activity, 0, uri);
        showSurface(view.getView());
        return view;
    }

    public static void showSurface(View view) throws InterruptedException {
        TextureView texture = view.findViewById(R.id.texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        idleUntil(() -> view.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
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
        if (System.getProperty("view") != null) {
            channel = HikVideoViewFactory.NATIVE_CCTV_VIEW_TYPE_ID;
            TextView hint = createView(System.getProperty("view")).getView().findViewById(R.id.result_hint_text);
            System.out.println("view hint: \"" + hint.getText() + "\"");
        }
        String call = System.getProperty("call");
        if (call != null) {
            Object answer = call(channel, call, arguments);
            System.out.println("answer to " + call + ": " + answer);
            if (answer instanceof String && new File((String) answer).isFile()) {
                byte[] saved = Files.readAllBytes(new File((String) answer).toPath());
                System.out.printf("saved %d bytes starting %02X%02X (a JPEG starts FFD8)%n", saved.length, saved[0], saved[1]);
            }
        }
        System.out.println("events: " + events);
        System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
    }
}
