/*
 * Bridges Flutter to native video playback, step sensors and barcode scanning through the
 * "hikvideoplayer_manager" method channel and the "hikvideoplayer_event" event channel.
 * onMethodCall dispatches each command, while step readings and scan results come back
 * asynchronously as JSON strings tagged "step" or "qr" through the shared eventSink. Events only
 * reach Dart after onListen has stored that sink. Scanning needs an attached activity, because
 * onAttachedToActivity supplies both mActivity for launching the scan and the activity-result
 * registration that receives its outcome.
 */
package com.telnebex.runner.hikvideoplayer_manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Gravity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HikvideoplayerManagerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, PluginRegistry.ActivityResultListener, ActivityAware {
  private Context mContext;
  private EventChannel.EventSink eventSink;
  SensorManager sensormanager= null;
    Activity mActivity;
    ActivityPluginBinding activityPluginBinding;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // Both channel names must match the names the Dart side uses, or calls and events go nowhere.
    MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "hikvideoplayer_manager");
    channel.setMethodCallHandler(this);
    EventChannel eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),
            "hikvideoplayer_event");
    eventChannel.setStreamHandler(this);

    // The player library is initialised here at engine attach and again by the "initPlayer"
    // command.
    HikVideoPlayerFactory.initLib(null,true);
    mContext = flutterPluginBinding.getApplicationContext();
    Utils.init(mContext);
    // Styles every toast the app shows with these colours and a centred position.
    ToastUtils.setBgColor(Color.parseColor("#99000000"));
    ToastUtils.setMsgColor(Color.parseColor("#FFFFFFFF"));
    ToastUtils.setGravity(Gravity.CENTER, 0, 0);

    final HikVideoViewFactory viewFactory = new HikVideoViewFactory(flutterPluginBinding.getBinaryMessenger());
    // Lets Dart embed the native view by requesting this view type id.
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(HikVideoViewFactory.NATIVE_CCTV_VIEW_TYPE_ID, viewFactory);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    }  else if (call.method.equals("toHikVideoPlay")) {
      Object url = call.argument("url");
      Intent i = new Intent(mContext, PreviewActivity.class);
      i.putExtra("url", url.toString());
      // FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context, not an
      // activity; CLEAR_TOP reuses an existing PreviewActivity in the task by clearing activities
      // above it.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      mContext.startActivity(i);
      // Replies at once, without waiting for the started activity to play anything.
      result.success(null);

    } else if ("initPlayer".equals(call.method)) {
      HikVideoPlayerFactory.initLib(null,true);
      Utils.init(mContext);
      result.success(null);
    } else if ("registerStep".equals(call.method)) {
      sensormanager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
      List<Sensor> sensorList = sensormanager.getSensorList(Sensor.TYPE_ALL);
      // step detectors count in the units digit, step counters in the tens
      int stepSensor = 0;
      for (Sensor sensor : sensorList) {
        if (sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
          stepSensor += 1;
        } else if(sensor.getType() == Sensor.TYPE_STEP_COUNTER){
          stepSensor += 10;
        }
      }
      LogUtils.e("sensorList======", sensorList.size());
      // Registers only when both digits are non-zero. Example: one detector and one counter give
      // 11, so 11/10 = 1 and 11%10 = 1, and both listeners register; a counter alone gives 10, and
      // 10%10 = 0 skips registration.
      if(stepSensor/10>0 && stepSensor%10>0){
        sensormanager.registerListener(lsn, sensormanager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR), SensorManager.SENSOR_DELAY_NORMAL);
        boolean counterRegistered = sensormanager.registerListener(lsn, sensormanager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
        LogUtils.e("s1=====s2", counterRegistered);
      }else { LogUtils.e("当前设备不支持计步器，请检查是否存在步行检测传感器和计步器传感器");}
      // Succeeds even when no listener was registered, so Dart cannot tell from this reply whether
      // steps will arrive.
      result.success(null);
    } else if ("refreshSernor".equals(call.method)) {
      //重新注册传感器
      if (sensormanager == null || lsn == null) {
        sensormanager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensorList = sensormanager.getSensorList(Sensor.TYPE_ALL);
        int stepSensor = 0;
        for (Sensor sensor : sensorList) {
          if (sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
              stepSensor += 1;
          } else if(sensor.getType() == Sensor.TYPE_STEP_COUNTER){
              stepSensor += 10;
          }
        }
          LogUtils.e("sensorList======", sensorList.size());
          if(stepSensor/10>0 && stepSensor%10>0){
              sensormanager.registerListener(lsn, sensormanager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR), SensorManager.SENSOR_DELAY_NORMAL);
              boolean counterRegistered = sensormanager.registerListener(lsn, sensormanager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
              LogUtils.e("s1=====s2", counterRegistered);
          }else { LogUtils.e("当前设备不支持计步器，请检查是否存在步行检测传感器和计步器传感器");}

      } else {
        // Step detector and step counter sensor types exist only from API 19, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          sensormanager.unregisterListener(lsn);
          sensormanager.registerListener(lsn, sensormanager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR), SensorManager.SENSOR_DELAY_NORMAL);
          sensormanager.registerListener(lsn, sensormanager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);

          }

          }
      result.success(null);
    } else if ("scanQr".equals(call.method)) {

      // Request code 1000 must stay equal to the one checked in onActivityResult. mActivity is
      // only set after onAttachedToActivity.
      ScanUtil.startScan(mActivity, 1000,new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, H_ONE_DIMENSION_FORMAT_LIST).create());
      result.success(null);

    } else {
      result.notImplemented();
    }
  }
  /**
   * One shared listener serves both step sensors; the sensor type on each event decides which
   * field it updates.
   */
  SensorEventListener lsn = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
         LogUtils.e("");
        if (sensorEvent.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            // A step detector event carries 1.0 for each detected step, so each such event adds
            // one to the running count.
            if (sensorEvent.values[0] == 1.0f) {
                mStepDetector++;
            }
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // The counter sensor reports a cumulative total, so the value replaces the field
            // instead of being added.
            mStepCounter = (int) sensorEvent.values[0];
        }

        LogUtils.e("设备检测到您当前走了%d步，总计数为%d步", mStepDetector, mStepCounter);
        JSONObject result = new JSONObject();
        try {
            result.put("type", "step");
            result.put("currentStep", mStepDetector);
            result.put("allStep", mStepCounter);
            // When no Dart listener has subscribed yet, the reading is dropped and not queued.
            if (eventSink != null) eventSink.success(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unregistering lsn removes it from both sensors, so at most one reading is delivered per
        // registration until "refreshSernor" registers it again.
        sensormanager.unregisterListener(lsn);

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
  };
  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
  }
    /**
     * Counts detector events for the lifetime of this plugin instance and is never reset.
     */
    private int mStepDetector = 0;
    /**
     * Holds the latest value reported by the step counter sensor.
     */
    private int mStepCounter = 0;

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    // The only place the sink is set; onCancel leaves it in place.
    eventSink = events;
  }

  @Override
  public void onCancel(Object arguments) {
  }
  /**
   * Extra barcode formats accepted by the scanner, together with QR codes.
   */
  public static final int[] H_ONE_DIMENSION_FORMAT_LIST =
          new int[]{
                  HmsScan.ITF14_SCAN_TYPE,
                  HmsScan.EAN8_SCAN_TYPE,
                  HmsScan.EAN13_SCAN_TYPE,
                  HmsScan.UPCCODE_A_SCAN_TYPE,
                  HmsScan.DATAMATRIX_SCAN_TYPE,
                  HmsScan.CODABAR_SCAN_TYPE,
                  HmsScan.CODE39_SCAN_TYPE,
                  HmsScan.CODE93_SCAN_TYPE,
                  HmsScan.CODE128_SCAN_TYPE,
                  HmsScan.UPCCODE_E_SCAN_TYPE,
                  HmsScan.PDF417_SCAN_TYPE};

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled scan or a missing intent is ignored, and no event is sent.
    if (resultCode != Activity.RESULT_OK || null == data) {
      return false;
    }
    // Results for other request codes fall through without producing an event.
    if (requestCode == 1000) {
      // Forward the scanning result to Flutter.
      HmsScan scan = data.getParcelableExtra("SCAN_RESULT");
      LogUtils.e("onActivityResult========",scan.originalValue);
      JSONObject result = new JSONObject();
      try {
        result.put("type", "qr");
        result.put("value",scan.originalValue);
        if (eventSink != null) eventSink.success(result.toString());
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
    // Every path returns false, so the result is never reported as consumed.
    return false;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
    this.activityPluginBinding = activityPluginBinding;
    // Stores the activity that "scanQr" later passes to the scanner.
    this.mActivity = activityPluginBinding.getActivity();
    // Without this registration, scan results would not reach onActivityResult.
    activityPluginBinding.addActivityResultListener(this);
  }

  @Override
  public void onDetachedFromActivity() {
    if (this.activityPluginBinding != null) {
      // Unregisters so the plugin stops receiving results from the detached activity.
      this.activityPluginBinding.removeActivityResultListener(this);
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(
          ActivityPluginBinding activityPluginBinding) {
    // Rebinding after a configuration change repeats the normal attach to refresh the activity and
    // the listener.
    onAttachedToActivity(activityPluginBinding);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // Treats a configuration-change detach like a full detach, and
    // onReattachedToActivityForConfigChanges registers again.
    onDetachedFromActivity();
  }
}
