// Small replacement for utilcode's ToastUtils: short toasts in the colours and at the gravity set.
package com.blankj.utilcode.util;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static int bgColor = Color.DKGRAY;
    private static int msgColor = Color.WHITE;
    private static int gravity = Gravity.BOTTOM;
    private static int xOffset;
    private static int yOffset;

    public static void setBgColor(int color) {
        bgColor = color;
    }

    public static void setMsgColor(int color) {
        msgColor = color;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    public static void showShort(String text) {
        // In this stub, Utils.getApp() is null until Utils.init has run. utilcode's Utils finds
        // the application by itself in that case.
        Toast toast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
        TextView view = new TextView(Utils.getApp());
        view.setText(text);
        view.setTextColor(msgColor);
        view.setBackgroundColor(bgColor);
        toast.setView(view);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
