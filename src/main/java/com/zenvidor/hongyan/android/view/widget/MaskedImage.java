/*
 * Base for image views whose drawable is cut to a shape. onDraw draws the drawable stretched over
 * the whole view into an offscreen layer. It then draws a mask bitmap from the subclass with
 * DST_IN, so only pixels under opaque mask areas survive when the layer is composited back. The
 * mask is built lazily by createMask and cached until the size changes or the bitmap is recycled.
 */
package com.zenvidor.hongyan.android.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView {
    /**
     * DST_IN keeps the image already drawn, scaled by the mask's alpha, and discards the mask's
     * own colour.
     */
    private static final Xfermode maskXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);
    private Bitmap cachedMask;
    private Paint maskPaint;

    public MaskedImage(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MaskedImage(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the cached mask makes the next onDraw build a new one at the new size.
        this.cachedMask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        // With no drawable nothing is drawn. super.onDraw is never called, so the drawable is
        // always stretched to the full view whatever the scale type.
        if (drawable == null) {
            return;
        }
        try {
            if (this.maskPaint == null) {
                this.maskPaint = new Paint();
                this.maskPaint.setFilterBitmap(false);
                this.maskPaint.setXfermode(maskXfermode);
            }
            // saveCount作为restoreToCount的参数
            int saveCount = canvas.saveLayer(0.0f, 0.0f, this.getWidth(),
                    this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // 设置画布背景区域
            drawable.setBounds(0, 0, getWidth(), getHeight());
            // 用背景图层绘制画布
            drawable.draw(canvas);
            // createMask uses the view's current size. A mask such as CircularImage's fails on a
            // zero-sized view because Bitmap.createBitmap rejects zero dimensions, and the catch
            // below then handles it.
            if (this.cachedMask == null || this.cachedMask.isRecycled())
                this.cachedMask = this.createMask();
            // 按照新Mode绘制新cachedMask图层到canvas;
            canvas.drawBitmap(this.cachedMask, 0.0f, 0.0f, this.maskPaint);
            // 恢复保存前的画布状态
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            // Any exception while drawing is caught and only printed, whatever its cause, so a
            // failed frame shows no image instead of crashing.
            String message = "Attempting to draw with recycled bitmap. View ID = ";
            System.out.println("localStringBuilder==" + message);
        }
    }

    /**
     * Subclasses return a bitmap sized to the current view whose alpha defines the visible shape.
     */
    public abstract Bitmap createMask();
}
