/*
 * MediaPlayer subclass that tracks its own playback state and a target state, so a start or pause
 * asked for during a seek or buffering is held back until that ends. It registers itself as the
 * receiver of its own MediaPlayer events, updates the state in each callback, then forwards the
 * event to an optional PlayerListener. prepareVideoAsync resets the player, sets the source and
 * starts async preparation, and onPrepared later moves the state on.
 */
package com.zenvidor.hongyan.android.function.player;

import android.media.MediaPlayer;

import com.zenvidor.hongyan.android.log.Logger;

import java.io.IOException;

/**
 * 继承MediaPlayer 增加自身播放状态
 */
public class BaseMediaPlayer extends MediaPlayer {


    /**
     * Current state as this class sees it; SEEK_TO also covers buffering, and while it is set,
     * start and pause only record the wanted state.
     */
    private PlayerState state = PlayerState.IDLE;

    private PlayerListener listener;

    private String tag = "";

    private String videoUrl;

    private String dataSource;

    public PlayerState getState() {
        return state;
    }

    /**
     * State to return to when a seek or buffering ends; restoreState applies it.
     */
    private PlayerState targetState = PlayerState.IDLE;

    public BaseMediaPlayer() {

        // Field initializers for the listener objects run before this constructor body, so all of
        // them are already non-null here.
        bindListeners(this);

    }


    @Override
    public void start() throws IllegalStateException {
        // During a seek or buffering the real start is skipped and only targetState changes; e.g.
        // a start during a seek from pause is carried out by restoreState once onSeekComplete
        // fires.
        if (state != PlayerState.SEEK_TO) {
            Logger.debug("BaseMediaPlayer", "start");
            super.start();
            state = PlayerState.PLAYING;
        }
        targetState = PlayerState.PLAYING;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (state != PlayerState.SEEK_TO) {
            Logger.debug("BaseMediaPlayer", "pause");
            super.pause();
            state = PlayerState.PAUSE;
        }
        targetState = PlayerState.PAUSE;
    }

    @Override
    public void reset() {
        Logger.debug("BaseMediaPlayer", "reset");
        super.reset();
        state = PlayerState.IDLE;
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        Logger.debug("BaseMediaPlayer", "seekTo");
        super.seekTo(msec);
        // Only the first of back-to-back seeks records the prior state, e.g. PLAYING, seekTo,
        // seekTo leaves targetState at PLAYING rather than SEEK_TO.
        if (state != PlayerState.SEEK_TO) {
            targetState = PlayerState.fromCode(state.code);
        }
        state = PlayerState.SEEK_TO;
    }

    @Override
    public void stop() throws IllegalStateException {
        Logger.debug("BaseMediaPlayer", "stop");
        // A repeated stop only updates state and does not reach the underlying player.
        if (state != PlayerState.STOP) {
            super.stop();
        }
        state = PlayerState.STOP;
    }

    @Override
    public void release() {
        super.release();
    }


    public void prepareVideoAsync(String videoPath) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        Logger.debug("BaseMediaPlayer", "ooooo--preparedVideoAsync:  " + videoPath);
        videoUrl = videoPath;
        // MediaPlayer accepts setDataSource only in its idle state, so the reset has to come
        // first.
        reset();
        prepareVideo(videoUrl);
    }




    private void prepareVideo(String path) throws IOException {
        try {
            Logger.debug("BaseMediaPlayer", "ooooo--prefaredVideo()----" + path);
            dataSource = path;
            setDataSource(path);
            prepareAsync();
            // Set only after prepareAsync returns; if setDataSource or prepareAsync throws, the
            // exception is printed and rethrown, and state stays IDLE from the reset.
            state = PlayerState.PREPAREING;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    private void bindListeners(MediaPlayer player) {
        player.setOnPreparedListener(preparedListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnCompletionListener(completionListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
    }

    public void setListener(PlayerListener mListener) {
        listener = mListener;
    }


    // Return to the state that was wanted before buffering or seeking interrupted playback.
    private void restoreState() {
        // state is set from targetState before start or pause is called, so their SEEK_TO guard
        // passes and the real player call runs; for any other target only state changes.
        state = PlayerState.fromCode(targetState.code);
        if (targetState == PlayerState.PLAYING) {
            this.start();
        }
        else if (targetState == PlayerState.PAUSE) {
            this.pause();
        }
        else if (targetState == PlayerState.COMPLETE) {
            // pause sets both fields to PAUSE, so both are forced back to COMPLETE afterwards.
            this.pause();
            targetState = PlayerState.COMPLETE;
            state = PlayerState.COMPLETE;
        }

    }





    private OnPreparedListener preparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.verbose("BaseMediaPlayer", "onPrepared");
            state = PlayerState.PREPAREED;
            if (listener != null) {
                listener.onPrepared(mp);
            }

        }
    };

    private OnBufferingUpdateListener bufferingListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Logger.verbose("BaseMediaPlayer", "onBufferingUpdate");
            if (listener != null) {
                listener.onBufferingUpdate(mp, percent);
            }

        }
    };

    private OnErrorListener errorListener = new OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.verbose("BaseMediaPlayer", "onError");
            // Under MediaPlayer's contract, returning false makes it call onCompletion next, which
            // moves state to COMPLETE.
            state = PlayerState.ERROR;
            if (listener != null) {
                return listener.onError(mp, what, extra);
            }
            return false;
        }
    };
    private OnInfoListener infoListener = new OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                Logger.debug("BaseMediaPlayer", "buffering start");
                // Buffering reuses SEEK_TO so that start and pause wait; targetState is left as
                // the last start, pause, seek or completion set it.
                state = PlayerState.SEEK_TO;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Logger.debug("BaseMediaPlayer", "buffering end");
                restoreState();
            }
            if (listener != null) {
                return listener.onInfo(mp, what, extra);
            }
            return false;

        }
    };
    private OnSeekCompleteListener seekCompleteListener = new OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger.debug("BaseMediaPlayer", "onSeekComplete");
            restoreState();
            if (listener != null) {
                listener.onSeekComplete(mp);
            }

        }
    };
    private OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Logger.verbose("BaseMediaPlayer", "onVideoSizeChanged");
            if (listener != null) {
                listener.onVideoSizeChanged(mp, width, height);
            }

        }
    };

    private OnCompletionListener completionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.debug("BaseMediaPlayer", "onCompletion");
            // targetState also becomes COMPLETE, so a later seek on a finished track ends paused
            // rather than playing.
            state = PlayerState.COMPLETE;
            targetState = PlayerState.COMPLETE;
            if (listener != null) {
                listener.onCompletion(mp);
            }

        }
    };


    public enum PlayerState {
        IDLE(0),
        PREPAREING(1),
        PREPAREED(2),
        PLAYING(3),
        SEEK_TO(4),
        PAUSE(5),
        STOP(6),
        ERROR(7),
        COMPLETE(8);

        private int code;

        PlayerState(int code) {
            this.code =  code;
        }

        /**
         * Looks up a state by its code and returns IDLE for an unknown code.
         */
        static PlayerState fromCode(int code) {
            for (PlayerState state : PlayerState.values()) {
                if (code == state.getCode()) {
                    return state;
                }
            }
            return IDLE;
        }

        int getCode() {
            return code;
        }

    }


}
