/*
 * An ImageSpan that draws its drawable inline in text and paints a tag string and a level number
 * over it with its own paint. getSize reserves the drawable's width and reshapes the line's font
 * metrics around the drawable's height. draw centres the drawable vertically in the line and
 * writes both texts at fixed fractions of its intrinsic width.
 */
package com.zenvidor.hongyan.android.function.family.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.style.ImageSpan;

public class BadgeSpan extends ImageSpan {

    private String text;
    private int level;
    private Paint paint;
    private int offset;

    /**
     * color and textSize go only to the span's own TextPaint, not to the line's paint. offset
     * shifts both texts horizontally by the same number of pixels.
     */
    public BadgeSpan(Drawable drawable, String text, int level, int color, float textSize, int offset) {
        super(drawable);
        this.text = text;
        this.level = level;
        paint = new TextPaint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        this.offset = offset;
    }

    // Centres the drawable vertically around the surrounding text line.
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt newFm = paint.getFontMetricsInt();
            int fontHeight = newFm.bottom - newFm.top;
            int drHeight = rect.bottom - rect.top;
            // Worked example: for a drawable 40 px tall and a font height of 20, top = 20 - 5 = 15
            // and bottom = 20 + 5 = 25. So ascent is -25 and descent is 15, and the line spans the
            // drawable's 40 px with the baseline 5 px below its middle.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is bounds.right, so the drawable's bounds must be set before layout. With a
        // left edge of 0, this equals the drawable's width.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable within the line's top and bottom. Example: top 0, bottom 50,
        // drawable bottom 40 gives transY = 5.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        // Example: with an intrinsic width of 60 and offset 0, the tag is centred at x 20 and the
        // level at x 48, in the translated canvas.
        int textX = drawable.getIntrinsicWidth() / 3 + offset;
        int levelX = drawable.getIntrinsicWidth() * 4 / 5 + offset;
        // A null tag is drawn as an empty string. The baseline is y - top in the translated
        // canvas, so it lands on the line's baseline when transY equals top.
        String badgeText = this.text != null ? this.text : "";
        this.paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(badgeText, textX, y - top, this.paint);
        this.paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("" + level, levelX, y - top, this.paint);
        canvas.restore();
    }
}
