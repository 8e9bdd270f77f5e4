package com.zenvidor.hongyan.android.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.zenvidor.hongyan.android.prefs.AudioPlayListener;

import java.io.File;

/**
 * 语音介绍播放器（全局只播放一个文件）。
 * 开始播放时回调 onStart，播放中每秒回调 onProgress（已播放的整秒数），
 * 播完回调 onFinish，被停止或换播其他文件时回调 onCancel
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private File currentFile;
    private AudioPlayListener playListener;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (playListener != null) {
                    playListener.onProgress(getCurrentSeconds());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void play(Context context, File file, AudioPlayListener listener) {
        stop();
        if (file == null || !file.exists()) {
            return;
        }
        playListener = listener;
        currentFile = file;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AudioPlayListener listener = playListener;
                    release();
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        if (playListener != null) {
            playListener.onStart();
        }
        handler.postDelayed(progressTicker, 1000);
    }

    /**
     * 停止当前播放并通知监听者
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        AudioPlayListener listener = playListener;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException ignored) {
        }
        release();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public boolean isPlaying(File file) {
        return file != null && file.equals(currentFile) && mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 当前已播放的整秒数
     */
    public int getCurrentSeconds() {
        if (mediaPlayer == null) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition() / 1000;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public AudioPlayListener getPlayListener() {
        return playListener;
    }

    public void setPlayListener(AudioPlayListener listener) {
        playListener = listener;
    }

    private void release() {
        handler.removeCallbacks(progressTicker);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentFile = null;
        playListener = null;
    }

    /**
     * 按播放开始、停止、播完分别回调的适配器
     */
    public static abstract class AudioPlayListenerAdapter implements AudioPlayListener {

        @Override
        public void onStart() {
            onPlayStart();
        }

        @Override
        public void onProgress(int current) {
        }

        @Override
        public void onFinish() {
            onPlayComplete();
        }

        @Override
        public void onCancel() {
            onPlayStop();
        }

        public void onPlayStart() {
        }

        public void onPlayStop() {
        }

        public void onPlayComplete() {
        }
    }
}
