/*
 * Forwards a TextView's touches to the shared SpanMovementMethod when they land on or beside any
 * character-style span. Otherwise it sends the movement method a CANCEL copy of the event so a
 * pending span press is dropped.
 */
package com.zenvidor.hongyan.android.common.span;

import android.text.Layout;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SpanTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event){
        boolean retValue = false;
        TextView textView = (TextView) v;
        int offset = 0;
        Layout layout = textView.getLayout();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Without a layout the offset stays 0, so only a span touching the start of the text
        // counts as hit.
        if(layout != null) {
            int line = layout.getLineForVertical(y);
            offset = layout.getOffsetForHorizontal(line, x);
        }
        SpannableString s = SpannableString.valueOf(textView.getText());
        CharacterStyle[] links = s.getSpans(0,  s.length(),CharacterStyle.class );
        boolean spanFound = false;
        for(CharacterStyle link : links){
            int start = s.getSpanStart(link);
            int end = s.getSpanEnd(link);
            // Both ends are inclusive, so the offset just past a span's last character still
            // counts as on that span.
            if(start <= offset && offset <= end) {
                spanFound = true;
                break;
            }
        }

        if(spanFound){
            retValue = SpanMovementMethod.getInstance().onTouchEvent((TextView) v, s, event);
        } else {
            MotionEvent e = MotionEvent.obtain(event);
            e.setAction(MotionEvent.ACTION_CANCEL);
            SpanMovementMethod.getInstance().onTouchEvent((TextView) v, s, e);
        }
        // False whenever no span was found, leaving the touch to the view's own handling.
        return  retValue;
    }
}
