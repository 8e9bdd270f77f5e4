// Stand-in for the SVGA animation player (com.opensource.svgaplayer, outside library, not available here).
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays the SVGADrawable it holds once, frame by frame at the animation's rate, telling the
 * callback each step and, at the end, onFinished; stopping early (or leaving the window) tells
 * onPause.
 */
public class SVGAImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private SVGADrawable playing;
    private int frame;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            SVGADrawable drawable = playing;
            if (drawable == null) {
                return;
            }
            SVGAVideoEntity video = drawable.getVideoItem();
            int frames = Math.max(1, video.getFrames());
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
            frame++;
            if (frame < frames) {
                mainHandler.postDelayed(this, 1000L / Math.max(1, video.getFPS()));
            } else {
                playing = null;
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Plays the SVGADrawable set by setImageDrawable from its first frame; nothing without one. */
    public void startAnimation() {
        mainHandler.removeCallbacks(nextFrame);
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            playing = null;
            return;
        }
        playing = (SVGADrawable) drawable;
        frame = 0;
        mainHandler.post(nextFrame);
    }

    public void stopAnimation() {
        if (playing == null) {
            return;
        }
        playing = null;
        mainHandler.removeCallbacks(nextFrame);
        if (callback != null) {
            callback.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
