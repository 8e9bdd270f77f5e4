/*
 * Routes touches in a TextView to the SpanTouchHandler span under the finger, keeping at most one
 * span pressed and sending it a synthetic CANCEL when the finger leaves it, moves onto another
 * span, or a new press starts. Touches over no handler span with nothing pressed fall back to
 * LinkMovementMethod. The pressed span is held by the single shared instance, so every TextView
 * using getInstance shares it.
 */
package com.zenvidor.hongyan.android.common.span;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanMovementMethod extends LinkMovementMethod{

    private static SpanMovementMethod instance;
    /**
     * The span that received the last DOWN and has not yet had an UP or CANCEL; null when no press
     * is active.
     */
    private SpanTouchHandler pressedHandler;

    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new SpanMovementMethod();

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates to layout coordinates by removing padding and adding scroll: a
        // tap at x=50 with 10 padding and 30 scrolled maps to layout x=70.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineCount();
        int touchedLine = layout.getLineForVertical(y);
        int pos = layout.getOffsetForHorizontal(touchedLine, x);
        int top = layout.getLineTop(0);
        int bottom = layout.getLineBottom(line -1 );
        SpanTouchHandler[] handlers = new SpanTouchHandler[0];
        // Spans are looked up only when the raw touch y lies strictly between the top of the first
        // line and the bottom of the last; otherwise the array stays empty.
        if(event.getY() > top && event.getY()<bottom) {
            handlers = buffer.getSpans(pos, pos, SpanTouchHandler.class);
        }
        boolean retValue = false;
        if(handlers.length!= 0) {
            if (action == MotionEvent.ACTION_UP) {
                if(pressedHandler != null) {
                    // An UP reaches the span only if it is the pressed one, which is what triggers
                    // its click; releasing over a different span cancels the press instead.
                    if (handlers[0] != pressedHandler) {
                        cancelPress(event, widget);
                    } else {
                        pressedHandler.onSpanTouch(event, widget);
                        pressedHandler = null;
                    }
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                if (pressedHandler != null)
                    cancelPress(event, widget);

                handlers[0].onSpanTouch(event, widget);
                pressedHandler = handlers[0];
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Only moving onto a different handler span cancels; moving within the pressed
                // span, or with nothing pressed, does nothing.
                if (!(pressedHandler != null && pressedHandler != handlers[0]))
                    ;
                else cancelPress(event, widget);
            } else if(action == MotionEvent.ACTION_CANCEL){
                if (pressedHandler != null) {
                    cancelPress(event, widget);
                }
            }
            retValue = true;
        } else if (pressedHandler != null) {
            cancelPress(event, widget);
            retValue = true;
        }else {
            retValue = super.onTouchEvent(widget, buffer, event);
        }
        return retValue;
    }
    private void cancelPress(MotionEvent event, TextView widget) {
        // A copy of the event with its action changed to CANCEL, so the caller's event is left
        // untouched; requires pressedHandler to be non-null.
        MotionEvent e = MotionEvent.obtain(event);
        e.setAction(MotionEvent.ACTION_CANCEL);
        pressedHandler.onSpanTouch(e, widget);
        pressedHandler = null;
    }
}
