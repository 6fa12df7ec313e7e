/*
 * Embeds a native video player in a Flutter screen as a platform view and lets Dart drive it over
 * a method channel owned by that view. The constructor inflates the layout, hooks the
 * TextureView's surface listener and the touch container's zoom listener, and creates the player.
 * Playback starts when the surface becomes available or on a "play" call. startRealPlay marks
 * LOADING and opens the stream on a worker thread, and the player's status callbacks are posted to
 * the handler, which sets mPlayerStatus and the hint and progress views. mPlayerStatus is the
 * shared state that stops a second start and discards a SUCCESS that arrives after stop.
 */
package com.telnebex.runner.hikvideoplayer_manager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hikvision.open.hikvideoplayer.CustomRect;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.telnebex.runner.hikvideoplayer_manager.widget.AutoHideView;
import com.telnebex.runner.hikvideoplayer_manager.widget.PlayWindowContainer;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public class HikVideoViewControl implements PlatformView, MethodChannel.MethodCallHandler, HikVideoPlayerCallback, TextureView.SurfaceTextureListener {

    public Context mContext;
    private HikVideoPlayer mPlayer;
    private View mView;
    // 进度条
    protected ProgressBar progressBar;
    // 解码显示控件
    protected TextureView textureView;
    // 解码提示控件
    protected TextView playHintText;
    // 电子放大比例控件
    protected TextView digitalScaleText;
    // 手指触控相关控件
    protected PlayWindowContainer frameLayout;
    protected AutoHideView autoHideView;

    // 电子放大比例格式化实例
    private DecimalFormat decimalFormat;
    // 电子放大是否打开
    private boolean mDigitalZooming = false;
    // 播放器状态
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;
    /**
     * Starts as the creation params string from the factory and is replaced by each "play" call's
     * url, so a later surface-triggered play() reuses the newest address.
     */
    private String mUri;
    private int mId;
    private MethodChannel methodChannel;

    /**
     * Each view has its own channel, named by the view type ID, "_" and the view id.
     */
    public HikVideoViewControl(Context context, String uri, int id, BinaryMessenger messenger) {
        this.mContext = context;
        this.mId = id;
        Log.e("====id===",id+"");
        this.mUri = uri;
        methodChannel = new MethodChannel(messenger, HikVideoViewFactory.NATIVE_CCTV_VIEW_TYPE_ID + "_" + id);
        methodChannel.setMethodCallHandler(this);
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_hikvideoview, null);
        initView(mView);
        initPlayWindowContainer(mView);
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        // Both options are set once, before any stream is started on this player.
        mPlayer.setHardDecodePlay(true);
        mPlayer.setSmartDetect(true);
    }

    /**
     * 执行抓图
     */
    private void executeCaptureEvent() {
        // 抓拍图片的全路径
        String capturePicturePath = MyUtils.getCaptureImagePath(mContext);
        // Unlike the "capture" channel method, the boolean result is dropped and the path takes no
        // caller-supplied name.
        mPlayer.capturePicture(capturePicturePath);
    }

    private void initView(View view) {
        textureView = view.findViewById(R.id.texture_view);
        progressBar = view.findViewById(R.id.progress_bar);
        playHintText = view.findViewById(R.id.result_hint_text);
        digitalScaleText = view.findViewById(R.id.digital_scale_text);
        autoHideView = view.findViewById(R.id.auto_hide_view);
        // This listener is what starts playback on its own, through onSurfaceTextureAvailable,
        // once the surface exists.
        textureView.setSurfaceTextureListener(this);

    }

    /**
     * 初始化播放器窗口及相关功能
     */
    private void initPlayWindowContainer(View view) {
        frameLayout = view.findViewById(R.id.frame_layout);
        frameLayout.setOnClickListener(new PlayWindowContainer.OnClickListener() {
            @Override
            public void onSingleClick() {
            }
        });

        frameLayout.setOnDigitalListener(new PlayWindowContainer.OnDigitalZoomListener() {
            @Override
            public void onDigitalZoomOpen() {
                // The container's zoom gesture toggles digital zoom on or off.
                executeDigitalZoom();
            }
        });

    }

    /**
     * 提供展示在屏幕上的view视图
     */
    @Override
    public View getView() {
        return mView;
    }

    /**
     * 视图销毁时停止播放
     */
    @Override
    public void dispose() {
        // The handler is detached before the player stops, so no further Dart call reaches this
        // view.
        methodChannel.setMethodCallHandler(null);
        stop();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.e("onMethodCall===========",call.method);
        if ("play".equals(call.method)) {
            // The url argument must be present, because toString() on a missing argument throws a
            // NullPointerException.
            String url = call.argument("url").toString();
            Log.e("params===========",url);
            mUri = url;
            // play() ignores the call while LOADING or SUCCESS, so a new url takes effect only
            // after "stop".
            play();
            // Success only means the call was accepted. The stream's outcome is shown in the hint
            // text and not sent back over the channel.
            result.success(null);
        } else if ("stop".equals(call.method)) {
            stop();
            result.success(null);
        } else if ("capture".equals(call.method)) {
            //抓拍
            String imageName = call.argument("name");
            // On success Dart receives the full file path. Otherwise it gets an error with code
            // "capture".
            String capturePicturePath = MyUtils.getCaptureImagePath(mContext,imageName);
            boolean captured = mPlayer.capturePicture(capturePicturePath);
            if (captured) {
                result.success(capturePicturePath);
            } else {
                result.error("capture", "抓图失败", null);
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        play();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // A playing or loading stream is stopped; a FAILED player is left as is.
        if (mPlayerStatus == PlayerStatus.SUCCESS || mPlayerStatus == PlayerStatus.LOADING) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * object, and all view updates below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The status and error code arrive as onPlayerStatus packed them.
            Status calledBackStatus = (Status)msg.obj;
            int errorCode = msg.arg1;
            // Each outcome ends loading, so the spinner is hidden before the switch.
            progressBar.setVisibility(View.GONE);
            switch (calledBackStatus) {
                case SUCCESS:
                    // stop() sets IDLE, so a SUCCESS that arrives after it closes the stream that
                    // has just opened instead of showing it.
                    if (mPlayerStatus != PlayerStatus.LOADING) {
                        // stopped while it was starting
                        mPlayer.stopPlay();
                        break;
                    }
                    mPlayerStatus = PlayerStatus.SUCCESS;
                    playHintText.setVisibility(View.GONE);
                    textureView.setKeepScreenOn(true);
                    break;
                case FAILED:
                    mPlayerStatus = PlayerStatus.FAILED;
                    playHintText.setVisibility(View.VISIBLE);
                    // The code is shown in hex; for example, 255 appears as "ff".
                    playHintText.setText(MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode)));
                    break;
                case EXCEPTION:
                    mPlayerStatus = PlayerStatus.EXCEPTION;
                    // EXCEPTION stops the stream, while FAILED leaves the player as is. Neither
                    // state blocks a later play().
                    mPlayer.stopPlay();
                    playHintText.setVisibility(View.VISIBLE);
                    playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                    break;
            }
        }
    };

    /**
     * 校验预览地址
     */
    private boolean checkPreviewUri() {
        if (TextUtils.isEmpty(mUri)) {
            ToastUtils.showShort("URI不能为空");
            return false;
        } else if (mUri.contains("rtsp")) {
            return true;
        } else {
            ToastUtils.showShort("非法URI");
            return false;
        }
    }

    private void play() {
        // This guard keeps a surface callback and a "play" call from starting two streams at once.
        if (mPlayerStatus != PlayerStatus.SUCCESS && mPlayerStatus != PlayerStatus.LOADING) {
            if (checkPreviewUri()) {
                startRealPlay(textureView.getSurfaceTexture());
            }
        }
    }

    private void stop() {
        // Setting IDLE first makes the handler discard a SUCCESS that is still in flight, and lets
        // play() start again.
        mPlayerStatus = PlayerStatus.IDLE;
        progressBar.setVisibility(View.GONE);
        playHintText.setVisibility(View.VISIBLE);
        // The hint is cleared but left visible.
        playHintText.setText("");
        mPlayer.stopPlay();
    }

    private void startRealPlay(SurfaceTexture surface) {
        // LOADING is set on the calling thread before the worker starts, so a play() that comes in
        // between is rejected.
        mPlayerStatus = PlayerStatus.LOADING;
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);

        mPlayer.setSurfaceTexture(surface);
        // The stream is opened on a new thread, so the thread that called play() is not held while
        // it connects.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!mPlayer.startRealPlay(mUri, HikVideoViewControl.this)) {
                    // A false return goes through the same callback as failures the player
                    // reports, carrying getLastError as the code.
                    onPlayerStatus(Status.FAILED, mPlayer.getLastError());
                }
            }
        }).start();
    }

    /**
     * 这里是在其他异步线程回调
     */
    @Override
    public void onPlayerStatus(Status status, int errorCode) {
        // This may run on a player or worker thread, so the status is handed to the handler rather
        // than touching views here.
        Message message = new Message();
        message.obj = status;
        message.arg1 = errorCode;
        handler.sendMessage(message);
    }

    /**
     * 执行电子放大功能
     */
    private void executeDigitalZoom() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
        }
        if (decimalFormat == null) {
            // The format keeps one decimal; for example, 2.34 becomes "2.3" and 1 becomes "1.0".
            decimalFormat = new DecimalFormat("0.0");
        }
        // Each call flips the zoom state: the first call opens zoom and the next closes it.
        if (!mDigitalZooming) {
            frameLayout.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalScaleChange(float digitalScale) {
                    // Pinching below 1.0 while zoomed calls this method again, which takes the
                    // closing branch.
                    if (digitalScale < 1.0f && mDigitalZooming) {
                        executeDigitalZoom();
                    }
                    if (digitalScale >= 1.0f) {
                        digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(digitalScale)));
                    }
                }

                @Override
                public void onDigitalRectChange(CustomRect originalRect, CustomRect currentRect) {
                    // Every rectangle change during the gesture is passed straight to the player.
                    mPlayer.openDigitalZoom(originalRect, currentRect);
                }
            });
            ToastUtils.showShort("电子放大开启");
            mDigitalZooming = true;
            digitalScaleText.setVisibility(View.VISIBLE);
            digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(1.0f)));
        } else {
            ToastUtils.showShort("电子放大关闭");
            mDigitalZooming = false;
            digitalScaleText.setVisibility(View.GONE);
            // The listener is removed before closeDigitalZoom, so no further rectangle updates
            // reach the player.
            frameLayout.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }
}
