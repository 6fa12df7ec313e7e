// Device stand-in for the Hikvision player SDK's HikVideoPlayer, with no decoder: it plays by holding a
// TCP connection to the RTSP URI's host and port (554 by default), and reports EXCEPTION when it closes.
package com.hikvision.open.hikvideoplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

public class HikVideoPlayer {
    public static final int ERROR_BAD_URI = 0x10;
    public static final int ERROR_CONNECT = 0x11;
    public static final int ERROR_STREAM_CLOSED = 0x12;

    private volatile Socket socket;
    private volatile int lastError;
    private CustomRect digitalZoomRect;

    public void setHardDecodePlay(boolean hardDecode) {
    }

    public void setSmartDetect(boolean smartDetect) {
    }

    /**
     * Ignores the texture in this stub, so nothing is drawn; the SDK's player renders the stream
     * onto it.
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    }

    /** Blocks while it connects. */
    public boolean startRealPlay(String uri, final HikVideoPlayerCallback callback) {
        stopPlay();
        InetSocketAddress address;
        try {
            URI parsed = new URI(uri);
            address = new InetSocketAddress(parsed.getHost(), parsed.getPort() < 0 ? 554 : parsed.getPort());
        } catch (URISyntaxException | IllegalArgumentException e) {
            lastError = ERROR_BAD_URI;
            return false;
        }
        final Socket connection = new Socket();
        try {
            connection.connect(address, 3000);
        } catch (IOException e) {
            lastError = ERROR_CONNECT;
            return false;
        }
        socket = connection;
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream stream = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    while (stream.read(buffer) >= 0) {
                    }
                } catch (IOException ignored) {
                }
                if (socket == connection) {
                    lastError = ERROR_STREAM_CLOSED;
                    callback.onPlayerStatus(HikVideoPlayerCallback.Status.EXCEPTION, ERROR_STREAM_CLOSED);
                }
            }
        }).start();
        return true;
    }

    public int getLastError() {
        return lastError;
    }

    public void stopPlay() {
        Socket connection = socket;
        socket = null;
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Writes a plain frame as a JPEG while playing. */
    public boolean capturePicture(String path) {
        if (socket == null) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only stores the rectangle in this stub and ignores originalRect, while the SDK's player
     * zooms the picture on screen.
     */
    public void openDigitalZoom(CustomRect originalRect, CustomRect currentRect) {
        digitalZoomRect = currentRect;
    }

    public void closeDigitalZoom() {
        digitalZoomRect = null;
    }
}
