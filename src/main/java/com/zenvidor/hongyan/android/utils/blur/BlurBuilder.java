package com.zenvidor.hongyan.android.utils.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊：BlurBuilder.with(context).scale(10).radius(r).from(bitmap).blur()。
 * 先按 scale 缩小再做两遍盒式模糊（近似高斯），返回缩小后的模糊图，显示时再拉伸
 */
public class BlurBuilder {

    private int scale = 1;
    private int radius = 1;
    private Bitmap source;

    private BlurBuilder() {
    }

    public static BlurBuilder with(Context context) {
        return new BlurBuilder();
    }

    public BlurBuilder scale(int scale) {
        this.scale = Math.max(scale, 1);
        return this;
    }

    public BlurBuilder radius(int radius) {
        this.radius = Math.max(radius, 0);
        return this;
    }

    public BlurBuilder from(Bitmap bitmap) {
        this.source = bitmap;
        return this;
    }

    public Bitmap blur() {
        if (source == null) {
            return null;
        }
        int width = Math.max(source.getWidth() / scale, 1);
        int height = Math.max(source.getHeight() / scale, 1);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap result = small.copy(Bitmap.Config.ARGB_8888, true);
        if (radius == 0) {
            return result;
        }
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * 一维盒式模糊，horizontal 为 true 时按行，否则按列；边缘像素重复使用
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                int outgoing = in[index(line, clamp(i - r, length), width, horizontal)];
                int incoming = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (incoming >>> 24) - (outgoing >>> 24);
                red += ((incoming >> 16) & 0xff) - ((outgoing >> 16) & 0xff);
                green += ((incoming >> 8) & 0xff) - ((outgoing >> 8) & 0xff);
                blue += (incoming & 0xff) - (outgoing & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int value, int length) {
        return value < 0 ? 0 : (value >= length ? length - 1 : value);
    }
}
