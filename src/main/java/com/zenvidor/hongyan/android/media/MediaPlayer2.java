package com.zenvidor.hongyan.android.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * 记住数据源地址的 MediaPlayer 封装，回调里带上自身，便于调用方核对是哪一个视频
 */
public class MediaPlayer2 {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer2 mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer2 mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer2 mp, int what, int extra);
    }

    private final MediaPlayer player = new MediaPlayer();
    private String url;

    MediaPlayer2() {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * 当前数据源的地址
     */
    public String getUrl() {
        return url;
    }

    public String getDataSource() {
        return url;
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    void setDataSource(Context context, String path) throws IOException {
        url = path;
        player.setDataSource(context, Uri.parse(path));
    }

    void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    void prepareAsync() {
        player.prepareAsync();
    }

    void start() {
        player.start();
    }

    void pause() {
        player.pause();
    }

    void seekTo(int msec) {
        player.seekTo(msec);
    }

    boolean isPlaying() {
        return player.isPlaying();
    }

    int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    int getDuration() {
        return player.getDuration();
    }

    void release() {
        player.release();
    }

    void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(MediaPlayer2.this);
            }
        });
    }

    void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(MediaPlayer2.this);
            }
        });
    }

    void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(MediaPlayer2.this, what, extra);
            }
        });
    }

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener);
    }
}
