// Camera-scanner stand-in for HMS Scan Kit's ScanUtil: it asks for the device's scan screen; what the
// camera reads comes back to the activity as a result under "SCAN_RESULT".
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent("com.huawei.hms.hmsscankit.SCAN").putExtra("scan_types", options.scanTypes), requestCode);
    }
}
