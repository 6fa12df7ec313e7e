/*
 * Builds JPEG paths inside a capture folder under the app's external files directory, creating the
 * folder first. The one-argument form names the file from the current time, down to the
 * millisecond.
 */
package com.telnebex.runner.hikvideoplayer_manager;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyUtils {
    /**
     * 抓图路径，以当前时间命名
     */
    public static String getCaptureImagePath(Context context) {
        return getCaptureImagePath(context, new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()));
    }

    /**
     * 抓图路径：应用的抓图目录下的 name.jpg，目录不存在时创建
     */
    public static String getCaptureImagePath(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), "capture");
        dir.mkdirs();
        return new File(dir, name + ".jpg").getPath();
    }
}
