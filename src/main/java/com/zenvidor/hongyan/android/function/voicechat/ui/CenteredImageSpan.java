/*
 * ImageSpan whose text line is sized around the drawable and whose drawable is drawn vertically
 * centered in the line.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, final int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {
        final Drawable d = getDrawable();
        final Rect rect = d.getBounds();

        if (fm != null) {
            final Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            final int t = pfm.bottom - pfm.top;
            final int c = rect.bottom - rect.top;

            final int nt = c / 2 - t / 4;
            final int nb = c / 2 + t / 4;

            fm.ascent = -nb;
            fm.top = -nb;
            fm.bottom = nt;
            fm.descent = nt;
        }
        return rect.right;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top, final int y, final int bottom, final Paint paint) {
        final Drawable b = getDrawable();
        canvas.save();

        final int c = bottom - top;
        final int t = b.getBounds().bottom;
        final int nt = (c - t) / 2;

        final int transY = top + nt;
        canvas.translate(x, transY);
        b.draw(canvas);

        canvas.restore();
    }
}
