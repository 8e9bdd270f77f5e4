/*
 * Callback letting a span react to touch events routed to it.
 */
package com.zenvidor.hongyan.android.common.span;

import android.view.MotionEvent;
import android.widget.TextView;

public interface SpanTouchHandler {
    public boolean onSpanTouch(MotionEvent event, TextView textView);
}
