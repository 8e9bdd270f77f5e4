/*
 * A HorizontalScrollView whose scrolling can be switched off; it starts off until
 * setScrollingEnabled(true) is called. While off, it refuses touch-down and never intercepts, so a
 * scroll cannot start. IllegalArgumentException from the base handlers is absorbed and reported as
 * unhandled.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockableHorizontalScrollView extends HorizontalScrollView {
	// false if not, true if allow
	private boolean scrollingEnabled = false;

	public LockableHorizontalScrollView(Context context) {
		super(context);
	}

	public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollingEnabled(boolean enabled) {
		this.scrollingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		// With scrolling enabled, ACTION_DOWN has no break and falls through to the shared
		// base-class call. When disabled it returns false, so later events of that gesture are not
		// sent to this view.
		case MotionEvent.ACTION_DOWN:
			if (!scrollingEnabled) {
				return result;
			}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		default:
			try {
				result = super.onTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				result = false;
			}
			break;
		}

		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean result;
		if (scrollingEnabled) {
			try {
				result = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;

	}
}
