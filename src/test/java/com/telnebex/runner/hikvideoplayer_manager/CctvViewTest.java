/*
 * Robolectric tests of the CCTV platform view and the full-screen preview, run through StartApp.
 * The camera is a loopback server socket on a free port. Connecting to it counts as playing, and
 * accepting then closing its connection ends the stream. Port 1 on loopback serves as an address
 * that refuses connections. hint reads the on-screen message only while it is visible.
 */
package com.telnebex.runner.hikvideoplayer_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.open.hikvideoplayer.HikVideoPlayer;

import io.flutter.plugin.platform.PlatformView;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CctvViewTest {
    /**
     * Channel of view id 0, the id StartApp gives the first view it creates.
     */
    private static final String CHANNEL = HikVideoViewFactory.NATIVE_CCTV_VIEW_TYPE_ID + "_0";
    private final StartApp app = new StartApp();
    /** The camera stand-in: a listening port on this machine. */
    private final ServerSocket camera = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    private final String cameraUri = "rtsp://127.0.0.1:" + camera.getLocalPort() + "/x";

    /**
     * Declares the checked exception the ServerSocket field initialiser can throw.
     */
    public CctvViewTest() throws Exception {
    }

    private static String hint(View view) {
        TextView hint = view.findViewById(R.id.result_hint_text);
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null;
    }

    @Test
    public void showsFailedAndExceptionWithTheErrorCode() throws Exception {
        // Port 1 refuses the connection, so ERROR_CONNECT 0x11 shows as the hex text 11.
        assertEquals("预览失败，错误码：11", hint(app.createView("rtsp://127.0.0.1:1/x").getView()));
        View playing = app.createView(cameraUri).getView();
        // Accepting and at once closing the player's connection makes its reader reach end of
        // stream, which reports EXCEPTION 0x12 from another thread. idleUntil then lets the posted
        // UI update run.
        camera.accept().close();
        StartApp.idleUntil(() -> hint(playing) != null);
        assertEquals("取流发生异常，错误码：12", hint(playing));
    }

    @Test
    public void rejectsAnEmptyOrNonRtspUri() throws Exception {
        app.createView("");
        assertEquals("URI不能为空", ShadowToast.getTextOfLatestToast());
        View http = app.createView("http://127.0.0.1/x").getView();
        assertEquals("非法URI", ShadowToast.getTextOfLatestToast());
        // A rejected URI must not leave the spinner showing.
        assertEquals(View.GONE, http.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void playsAndTheChannelCapturesAndStops() throws Exception {
        PlatformView view = app.createView(cameraUri);
        // A second, failing view on id 1 must not disturb view 0, whose hint stays hidden.
        app.createView("rtsp://127.0.0.1:1/x");
        assertNull(hint(view.getView()));
        Object path = app.call(CHANNEL, "capture", Collections.singletonMap("name", "gate"));
        assertEquals(MyUtils.getCaptureImagePath(app.activity, "gate"), path);
        try (FileInputStream picture = new FileInputStream((String) path)) {
            // FF D8 is the JPEG start-of-image marker.
            assertEquals(0xFFD8, picture.read() << 8 | picture.read());
        }
        assertNull(app.call(CHANNEL, "stop", null));
        // Once stopped, capture fails, and the error code "capture" comes back, since
        // StartApp.call returns error codes.
        assertEquals("capture", app.call(CHANNEL, "capture", Collections.singletonMap("name", "stopped")));
        assertEquals("notImplemented", app.call(CHANNEL, "zoom", null));
        Map<String, Object> play = Collections.singletonMap("url", cameraUri);
        assertNull(app.call(CHANNEL, "play", play));
        app.call(CHANNEL, "play", play);
        camera.setSoTimeout(500);
        camera.accept();
        camera.accept();
        assertThrows(SocketTimeoutException.class, camera::accept);
    }

    /**
     * Sends a synthetic two-finger gesture centred at x 500, 20 ms apart. Step 0 puts the first
     * finger down and step 1 the second. Steps 2 to 11 are moves, each adding a tenth of the
     * change from fromGap to toGap. Step 12 lifts the second finger and step 13 the first.
     */
    private static void pinch(View view, float fromGap, float toGap) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        // ACTION_POINTER_DOWN with pointer index 1 packed in. Adding 1 turns it into
        // ACTION_POINTER_UP for the same index.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int step = 0; step <= 13; step++) {
            float gap = fromGap + (toGap - fromGap) * Math.max(0, Math.min(step - 1, 10)) / 10;
            at[0].x = 500 - gap / 2;
            at[1].x = 500 + gap / 2;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? secondDown
                    : step < 12 ? MotionEvent.ACTION_MOVE : step == 12 ? secondDown + 1 : MotionEvent.ACTION_UP;
            // The pointer count is 1 for the first down and the last up (step 0 and step 13), and
            // 2 for every other event.
            view.dispatchTouchEvent(MotionEvent.obtain(0, step * 20L, action, step % 13 == 0 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void pinchZoomsDigitally() throws Exception {
        PlatformView control = app.createView(cameraUri);
        View view = control.getView();
        // Gives the view a real 1000x600 size, so the visible-rectangle maths has non-zero bounds.
        view.layout(0, 0, 1000, 600);
        TextView scale = view.findViewById(R.id.digital_scale_text);
        Field player = HikVideoViewControl.class.getDeclaredField("mPlayer");
        Field zoomRect = HikVideoPlayer.class.getDeclaredField("digitalZoomRect");
        player.setAccessible(true);
        zoomRect.setAccessible(true);

        pinch(view, 200, 400);
        assertEquals("电子放大开启", ShadowToast.getTextOfLatestToast());
        // With zoom already on, a 200 to 480 spread scales by roughly 2.4, which the label shows
        // in a form like 2.4X.
        pinch(view, 200, 480);
        assertTrue(scale.getText().toString().matches("[2-9]\\.\\dX"));
        assertNotNull(zoomRect.get(player.get(control)));
        // Pinching in from 600 to 180 takes the factor below 1, which turns zoom off, hides the
        // label and clears the zoom rectangle.
        pinch(view, 600, 180);
        assertEquals("电子放大关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, scale.getVisibility());
        assertNull(zoomRect.get(player.get(control)));
    }

    /**
     * Each URL goes through the plugin's toHikVideoPlay, which must start PreviewActivity with
     * these flags. The activity is built from the captured intent and its surface shown. The hint
     * must then be hidden for the camera and read 11 for port 1.
     */
    @Test
    public void toHikVideoPlayStartsPreviewActivityThatPlaysTheUrl() throws Exception {
        for (String url : new String[]{cameraUri, "rtsp://127.0.0.1:1/x"}) {
            assertNull(app.call("hikvideoplayer_manager", "toHikVideoPlay", Collections.singletonMap("url", url)));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
            View view = Robolectric.buildActivity(PreviewActivity.class, started).setup().get().findViewById(R.id.frame_layout);
            StartApp.showSurface(view);
            assertEquals(url.equals(cameraUri) ? null : "预览失败，错误码：11", hint(view));
        }
    }
}
