// Stand-in for the KSYun streaming player (com.ksyun.media.player, outside SDK, not available here).
package com.ksyun.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A live-stream player view. This stand-in decodes nothing (the view stays blank), but it keeps
 * the player's states and drives the listeners as the player does, on the main thread:
 * prepareAsync leads to onBufferingUpdate(100) and onPrepared, the first start to
 * onInfo(MEDIA_INFO_VIDEO_RENDERING_START); a source that is no URL leads to onError instead.
 * Calls in the wrong state are ignored; after release the view can't play again.
 */
public class KSYTextureView extends FrameLayout implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, STOPPED = 6, ERROR = 7, RELEASED = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    /** Bumped by reset/stop/release so callbacks posted for an older source are dropped. */
    private int generation;
    private boolean renderingReported;
    private String dataSource;
    private boolean looping;
    private float bufferTimeMaxSeconds;
    private int prepareTimeoutSeconds;
    private int readTimeoutSeconds;
    private int videoScalingMode;

    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setBufferTimeMax(float seconds) {
        bufferTimeMaxSeconds = seconds;
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        prepareTimeoutSeconds = prepareTimeout;
        readTimeoutSeconds = readTimeout;
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setDataSource(String path) throws IOException {
        if (state != IDLE) {
            throw new IllegalStateException("setDataSource needs an idle player (call reset first)");
        }
        if (TextUtils.isEmpty(path)) {
            throw new IOException("empty data source");
        }
        dataSource = path;
        state = INITIALIZED;
    }

    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            return;
        }
        state = PREPARING;
        final int token = generation;
        final boolean playable = Uri.parse(dataSource).getScheme() != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != generation || state != PREPARING) {
                    return;
                }
                if (!playable) {
                    state = ERROR;
                    if (onErrorListener != null) {
                        onErrorListener.onError(KSYTextureView.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNSUPPORTED);
                    }
                    return;
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(KSYTextureView.this, 100);
                }
                state = PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }

    public void start() {
        if (state != PREPARED && state != PAUSED && state != STARTED) {
            return;
        }
        state = STARTED;
        if (!renderingReported) {
            renderingReported = true;
            final int token = generation;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (token == generation && state == STARTED && onInfoListener != null) {
                        onInfoListener.onInfo(KSYTextureView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == STARTED) {
            state = PAUSED;
        }
    }

    public void stop() {
        if (state == PREPARING || state == PREPARED || state == STARTED || state == PAUSED) {
            state = STOPPED;
            generation++;
            renderingReported = false;
        }
    }

    public void reset() {
        if (state == RELEASED) {
            return;
        }
        state = IDLE;
        generation++;
        renderingReported = false;
        dataSource = null;
    }

    public void release() {
        state = RELEASED;
        generation++;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Going to the background: playback pauses (true: keep playing the audio). */
    public void runInBackground(boolean keepAudio) {
        if (!keepAudio) {
            pause();
        }
    }

    public void runInForeground() {
        if (state == PAUSED) {
            start();
        }
    }
}
