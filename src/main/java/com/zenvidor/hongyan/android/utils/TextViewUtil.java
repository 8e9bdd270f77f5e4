/*
 * Helpers for text in views: measuring width and line height with a Paint, coloring the first
 * occurrence of a key in a string, and setting a TextView's color together with its enabled state.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewUtil {

    public static float measureTextWidth (TextPaint paint, String text) {
        return paint.measureText(text) ;
    }

    /**
     * Ascent is negative, so subtracting it gives the full line height; for example, an ascent of
     * -20 and a descent of 5 give 25.
     */
    public static float getTextHeight (Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent-fm.ascent ;
    }

    /**
     * Only the first occurrence of key is colored; for "abcabc" with key "bc", the span covers
     * indices 1 to 3. Null or empty input returns unstyled content, with null content becoming "".
     * color is a color resource id, not a color value.
     */
    public static SpannableStringBuilder highlightText(Context context, String content, String key, int color) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) return new SpannableStringBuilder(content == null ? "" : content) ;
        SpannableStringBuilder ssb ;
        if (content.contains(key)) {
            int pos = content.indexOf(key);
            int end = pos + key.length();
            ssb = new SpannableStringBuilder(content);
            int foregroundColor = context.getResources().getColor(color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(foregroundColor);
            ssb.setSpan(colorSpan, pos, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ssb = new SpannableStringBuilder(content) ;
        }
        return ssb ;
    }

    /**
     * Both branches apply the same color resource; only the enabled flag differs.
     */
    public static void setTextColorEnabled (Context context, TextView textView, int colorId, boolean isEnabled) {
        if (isEnabled) {
            textView.setTextColor(context.getResources().getColor(colorId));
            textView.setEnabled(true);
        } else {
            textView.setTextColor(context.getResources().getColor(colorId));
            textView.setEnabled(false);
        }
    }

}
