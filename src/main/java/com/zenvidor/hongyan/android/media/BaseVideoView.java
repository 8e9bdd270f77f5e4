package com.zenvidor.hongyan.android.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

/**
 * 基于 TextureView 的视频播放控件（用法同 VideoView）：setVideoPath 后 start，
 * 准备好之前调用的 start/seek 会在准备完成后执行。可挂一个控制条（VideoControlView），
 * setCanTogMediaController(true) 时点击画面切换控制条显示
 */
public class BaseVideoView extends TextureView implements MediaController.MediaPlayerControl {

    private static final String TAG = "BaseVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    private String videoPath;
    private MediaPlayer2 mediaPlayer;
    private Surface surface;
    private int seekWhenPrepared = 0;
    private int bufferPercentage = 0;
    private boolean screenOnWhilePlaying = false;
    private boolean canTogMediaController = true;
    private int videoWidth;
    private int videoHeight;

    private VideoControlView mediaController;
    private MediaPlayer2.OnPreparedListener onPreparedListener;
    private MediaPlayer2.OnCompletionListener onCompletionListener;
    private MediaPlayer2.OnErrorListener onErrorListener;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(surfaceTextureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    // ---------------- 设置 ----------------

    public void setVideoPath(String path) {
        if (TextUtils.equals(path, videoPath) && mediaPlayer != null && currentState != STATE_ERROR) {
            return;
        }
        videoPath = path;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setSeekWhenPrepared(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        setKeepScreenOn(screenOn && isPlaying());
    }

    public void setCanTogMediaController(boolean canToggle) {
        canTogMediaController = canToggle;
    }

    public void setMediaController(VideoControlView controller) {
        if (mediaController != null) {
            mediaController.show();
        }
        mediaController = controller;
        attachMediaController();
    }

    public void setOnPreparedListener(MediaPlayer2.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer2.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer2.OnErrorListener listener) {
        onErrorListener = listener;
    }

    // ---------------- 状态 ----------------

    public boolean isPrepared() {
        return mediaPlayer != null && currentState >= STATE_PREPARED;
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR
                && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    /**
     * 当前画面截图（画面还没有时为 null）
     */
    public Bitmap getTextureBitmap() {
        return isAvailable() ? getBitmap() : null;
    }

    // ---------------- MediaPlayerControl ----------------

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            setKeepScreenOn(screenOnWhilePlaying);
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
            setKeepScreenOn(false);
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        setSeekWhenPrepared(msec);
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * 释放播放器；clearTargetState 为 true 时同时忘掉“准备好后要播放”的意图
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
        setKeepScreenOn(false);
    }

    // ---------------- 内部 ----------------

    private void openVideo() {
        if (videoPath == null || surface == null) {
            // 等 Surface 可用后再打开
            return;
        }
        release(false);
        try {
            mediaPlayer = new MediaPlayer2();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    videoWidth = width;
                    videoHeight = height;
                    requestLayout();
                }
            });
            bufferPercentage = 0;
            mediaPlayer.setDataSource(getContext(), videoPath);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            attachMediaController();
        } catch (Exception e) {
            Log.w(TAG, "Unable to open content: " + videoPath, e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void attachMediaController() {
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(this);
        }
    }

    private void toggleMediaControlsVisibility() {
        if (mediaController.isShowing()) {
            // 控制条的 show() 用来收起
            mediaController.show();
        } else {
            mediaController.showWithTimeout(3000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && canTogMediaController
                && isInPlaybackState() && mediaController != null) {
            toggleMediaControlsVisibility();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // 按视频比例缩放到可用空间内
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    private final MediaPlayer2.OnPreparedListener preparedListener = new MediaPlayer2.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            currentState = STATE_PREPARED;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            requestLayout();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer2.OnCompletionListener completionListener = new MediaPlayer2.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer2 mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            setKeepScreenOn(false);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer2.OnErrorListener errorListener = new MediaPlayer2.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra) {
            Log.w(TAG, "Error: " + what + "," + extra);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            setKeepScreenOn(false);
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private final SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (surface != null) {
                surface.release();
                surface = null;
            }
            release(false);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };
}
