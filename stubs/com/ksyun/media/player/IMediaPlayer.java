// Stand-in for the KSYun streaming player (com.ksyun.media.player, outside SDK, not available here).
package com.ksyun.media.player;

/** The player as its listeners see it, and those listeners. */
public interface IMediaPlayer {
    /** onInfo: the first video frame is on screen. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** onError: something went wrong that has no more exact code. */
    int MEDIA_ERROR_UNKNOWN = 1;
    /** onError extra: the data source can't be played. */
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
