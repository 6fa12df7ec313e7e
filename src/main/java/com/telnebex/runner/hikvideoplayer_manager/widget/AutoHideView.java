/*
 * A plain View with only the layout-inflation constructor, adding no behaviour of its own.
 */
package com.telnebex.runner.hikvideoplayer_manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放窗口上的自动隐藏控件
 */
public class AutoHideView extends View {
    public AutoHideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
