/*
 * Callbacks that BaseMediaPlayer forwards after updating its own state; the boolean results of
 * onError and onInfo are passed back to MediaPlayer as its handled flag.
 */
package com.zenvidor.hongyan.android.function.player;

import android.media.MediaPlayer;

public interface PlayerListener {

    void onPrepared(MediaPlayer player);

    void onBufferingUpdate(MediaPlayer mp, int percent);

    boolean onError(MediaPlayer mp, int what, int extra);

    void onSeekComplete(MediaPlayer mp);

    boolean onInfo(MediaPlayer mp, int what, int extra);

    void onCompletion(MediaPlayer mp);

    void onVideoSizeChanged(MediaPlayer player, int width, int height);


}
