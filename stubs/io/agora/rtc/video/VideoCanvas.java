// Stand-in for the Agora voice/video engine (io.agora.rtc, outside SDK, not available here).
package io.agora.rtc.video;

import android.view.View;

/** Where a user's video is drawn. */
public class VideoCanvas {
    /** Fill the view, cropping what overflows. */
    public static final int RENDER_MODE_HIDDEN = 1;
    /** Show the whole frame inside the view. */
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    /** 0 for the local user. */
    public int uid;

    public VideoCanvas(View view) {
        this(view, RENDER_MODE_HIDDEN, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
