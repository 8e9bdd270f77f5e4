// Stand-in for the SVGA animation player (com.opensource.svgaplayer, outside library, not available here).
package com.opensource.svgaplayer;

/**
 * A loaded animation. The stand-in keeps the file's bytes but decodes no movie from them: it plays
 * FRAMES blank frames at FPS (two seconds).
 */
public class SVGAVideoEntity {
    static final int FPS = 20;
    static final int FRAMES = 40;

    private final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return FRAMES;
    }
}
