/*
 * Plays the stream whose address comes in the launching intent's "url" extra on a full-screen
 * TextureView. It shows a spinner while connecting, and a hint with a hex error code when
 * something goes wrong. Playback starts only once the texture surface exists:
 * onSurfaceTextureAvailable gives the surface to the player and starts playing on a new thread, so
 * the UI thread is not held. Status reports can come from that thread or from the player, so they
 * are moved to the UI thread before any view changes. Playing is stopped both when the surface is
 * destroyed and in onDestroy.
 */
package com.telnebex.runner.hikvideoplayer_manager;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;

import java.text.MessageFormat;

/**
 * 全屏预览 Intent 中 "url" 的视频流
 */
public class PreviewActivity extends Activity implements TextureView.SurfaceTextureListener, HikVideoPlayerCallback {
    private final HikVideoPlayer mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
    private ProgressBar progressBar;
    private TextView playHintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hikvideoview);
        progressBar = findViewById(R.id.progress_bar);
        playHintText = findViewById(R.id.result_hint_text);
        ((TextureView) findViewById(R.id.texture_view)).setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);
        mPlayer.setSurfaceTexture(surface);
        String url = getIntent().getStringExtra("url");
        new Thread(() -> {
            if (!mPlayer.startRealPlay(url, this)) {
                // A false return becomes a FAILED status carrying the player's last error, sent
                // through the same UI-thread path as the player's own callbacks.
                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }

    /**
     * 在其他异步线程回调，界面在主线程更新
     */
    @Override
    public void onPlayerStatus(Status status, int errorCode) {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            // SUCCESS hides the hint, while FAILED and EXCEPTION show it. Codes are written in
            // hex, so error 17 (0x11) reads as "11".
            playHintText.setVisibility(status == Status.SUCCESS ? View.GONE : View.VISIBLE);
            if (status == Status.FAILED) {
                playHintText.setText(MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode)));
            } else if (status == Status.EXCEPTION) {
                mPlayer.stopPlay();
                playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
            }
        });
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mPlayer.stopPlay();
        // Returning true tells TextureView that it may release the SurfaceTexture now that
        // playback has stopped.
        return true;
    }

    @Override
    protected void onDestroy() {
        mPlayer.stopPlay();
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
