/*
 * Turns touches on a FrameLayout into play-window gestures. Every event goes first to a scale
 * detector and then to a tap detector. A single tap calls the click listener. What a pinch does
 * depends on whether a scale-change listener is set. Without one, a spreading pinch asks the zoom
 * listener to turn digital zoom on. With one, each pinch step multiplies a running zoom factor,
 * then reports both the factor and the visible part of the view. Clearing that listener resets the
 * factor to 1.
 */
package com.telnebex.runner.hikvideoplayer_manager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.hikvision.open.hikvideoplayer.CustomRect;

/**
 * 播放窗口：单击回调，双指张开时开启电子放大，电子放大开启后双指缩放改变放大比例和显示区域
 */
public class PlayWindowContainer extends FrameLayout {
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private OnClickListener onClickListener;
    private OnDigitalZoomListener onDigitalZoomListener;
    private OnDigitalScaleChangeListener onScaleChangeListener;
    // 电子放大比例
    private float digitalScale = 1.0f;

    public PlayWindowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onSingleClick();
                }
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                onPinch(detector);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Claiming every event keeps the following moves and ups coming to this view, and both
        // detectors need them to see whole gestures.
        return true;
    }

    private void onPinch(ScaleGestureDetector detector) {
        OnDigitalScaleChangeListener listener = onScaleChangeListener;
        if (listener == null) {
            if (detector.getScaleFactor() > 1.0f && onDigitalZoomListener != null) {
                onDigitalZoomListener.onDigitalZoomOpen();
            }
            return;
        }
        // Factors compound across callbacks: starting from 1.0, steps of 1.2 and then 1.5 give
        // 1.8.
        digitalScale *= detector.getScaleFactor();
        listener.onDigitalScaleChange(digitalScale);
        // The listener may clear itself inside onDigitalScaleChange, for example to close zoom
        // below 1. So a rectangle is sent only if the same listener is still set and the factor
        // has not dropped under 1.
        if (digitalScale >= 1.0f && onScaleChangeListener == listener) {
            // The visible window is the view shrunk by the factor, centred on the pinch focus and
            // clamped inside the view. For a 1000x600 view at 2.0 with focus x 900: width 500,
            // left = min(650, 500) = 500.
            float width = getWidth() / digitalScale;
            float height = getHeight() / digitalScale;
            float left = Math.max(0, Math.min(detector.getFocusX() - width / 2, getWidth() - width));
            float top = Math.max(0, Math.min(detector.getFocusY() - height / 2, getHeight() - height));
            listener.onDigitalRectChange(new CustomRect(0, 0, getWidth(), getHeight()),
                    new CustomRect(left, top, left + width, top + height));
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDigitalListener(OnDigitalZoomListener onDigitalZoomListener) {
        this.onDigitalZoomListener = onDigitalZoomListener;
    }

    /**
     * 设置为null时电子放大比例回到1.0
     */
    public void setOnScaleChangeListener(OnDigitalScaleChangeListener onScaleChangeListener) {
        this.onScaleChangeListener = onScaleChangeListener;
        if (onScaleChangeListener == null) {
            digitalScale = 1.0f;
        }
    }

    public interface OnClickListener {
        void onSingleClick();
    }

    public interface OnDigitalZoomListener {
        void onDigitalZoomOpen();
    }

    public interface OnDigitalScaleChangeListener {
        void onDigitalScaleChange(float digitalScale);

        void onDigitalRectChange(CustomRect originalRect, CustomRect currentRect);
    }
}
