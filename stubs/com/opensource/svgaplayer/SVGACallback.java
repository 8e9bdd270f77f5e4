// Stand-in for the SVGA animation player (com.opensource.svgaplayer, outside library, not available here).
package com.opensource.svgaplayer;

/** What SVGAImageView tells while it plays. */
public interface SVGACallback {
    /** Playing was stopped before the end. */
    void onPause();

    /** The animation played to its end. */
    void onFinished();

    /** frame is now shown; percentage is how far the animation has got (0..1). */
    void onStep(int frame, double percentage);
}
