/*
 * Robolectric tests of the hikvideoplayer_manager method channel, answered by the plugin that
 * MainActivity's engine attaches. They also cover the JSON events the plugin pushes on
 * hikvideoplayer_event, which StartApp collects. Step readings come from Robolectric's shadow
 * sensor manager. QR scans are answered by feeding activity results back with the request code the
 * plugin used.
 */
package com.telnebex.runner.hikvideoplayer_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.huawei.hms.ml.scan.HmsScan;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private static final String CHANNEL = "hikvideoplayer_manager";
    private final StartApp app = new StartApp();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE));

    @Test
    public void startAttachesThePluginThatAnswersItsChannels() {
        assertEquals("Android 15", app.call(CHANNEL, "getPlatformVersion", null));
        assertEquals("notImplemented", app.call(CHANNEL, "noSuchMethod", null));
        // initPlayer answers with a null success.
        assertNull(app.call(CHANNEL, "initPlayer", null));
    }

    /**
     * Sends one step-counter reading, whose value is the total number of steps the counter
     * reports.
     */
    private void step(float total) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setTimestamp(1).setValues(new float[]{total})
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)).build());
    }

    @Test
    public void registerStepNeedsBothStepSensorsAndRefreshSernorAsksForTheNextReading() {
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // With only the counter sensor present, registerStep still answers null but adds no
        // listener.
        assertNull(app.call(CHANNEL, "registerStep", null));
        assertTrue(sensors.getListeners().isEmpty());
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
        app.call(CHANNEL, "registerStep", null);
        step(42);
        // With the detector present too, one reading of 42 gives a single step event: currentStep
        // 0 and allStep 42. The listener is then removed, so each registration takes one reading.
        assertEquals(Collections.singletonList("{\"type\":\"step\",\"currentStep\":0,\"allStep\":42}"), app.events);
        assertTrue(sensors.getListeners().isEmpty());
        // refreshSernor registers again for one more reading.
        assertNull(app.call(CHANNEL, "refreshSernor", null));
        step(47);
        assertTrue(app.events.get(1).toString().contains("\"allStep\":47"));
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void scanQrSendsAnOkResultAsAQrEvent() {
        assertNull(app.call(CHANNEL, "scanQr", null));
        ShadowActivity activity = shadowOf(app.activity);
        ShadowActivity.IntentForResult scan = activity.getNextStartedActivityForResult();
        // scanQr must start the scan screen for a result with request code 1000, with QR among the
        // scan types. A cancelled result sends nothing, and an OK result sends the scanned value.
        assertEquals(1000, scan.requestCode);
        assertTrue((scan.intent.getIntExtra("scan_types", 0) & HmsScan.QRCODE_SCAN_TYPE) != 0);
        activity.receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(app.events.isEmpty());
        activity.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("PO-12")));
        assertEquals(Collections.singletonList("{\"type\":\"qr\",\"value\":\"PO-12\"}"), app.events);
    }

    @Test
    public void scanQrAfterRotationListensOnTheNewActivity() {
        // Builds the plugin by hand to go through a configuration change. After detaching and
        // reattaching with a new Activity, a scan result delivered to the new binding must still
        // produce one event.
        HikvideoplayerManagerPlugin plugin = new HikvideoplayerManagerPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app.activity, app.messenger, new PlatformViewRegistry()));
        app.messenger.listen("hikvideoplayer_event", app.events::add);
        plugin.onAttachedToActivity(new ActivityPluginBinding(app.activity));
        plugin.onDetachedFromActivityForConfigChanges();
        ActivityPluginBinding rotated = new ActivityPluginBinding(new Activity());
        plugin.onReattachedToActivityForConfigChanges(rotated);
        rotated.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("PO-12")));
        assertEquals(1, app.events.size());
    }

    @Test
    public void registerWithRegistersTheViewTypeOnce() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        HikVideoViewFactory.registerWith(engine);
        HikVideoViewFactory.registerWith(engine);
        HikVideoViewFactory.registerWith(new ShimPluginRegistry(engine));
        HikVideoViewFactory.registerWith(new ShimPluginRegistry(engine));
        assertTrue(new ShimPluginRegistry(engine).hasPlugin(HikVideoViewFactory.class.getCanonicalName()));
        assertNotNull(engine.getPlatformViewRegistry().createView(HikVideoViewFactory.NATIVE_CCTV_VIEW_TYPE_ID,
                RuntimeEnvironment.getApplication(), 0, ""));
    }
}
