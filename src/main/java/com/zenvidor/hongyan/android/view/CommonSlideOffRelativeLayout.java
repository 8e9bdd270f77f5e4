package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 可横向划走的 RelativeLayout：在空白处横向拖动跟手移动，拖过一半宽度或快速划动时滑出屏幕并隐藏，否则弹回原处
 */
public class CommonSlideOffRelativeLayout extends RelativeLayout {

    private static final int ANIMATION_DURATION = 200;

    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    private boolean dragging = false;
    private VelocityTracker velocityTracker;

    public CommonSlideOffRelativeLayout(Context context) {
        this(context, null);
    }

    public CommonSlideOffRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSlideOffRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    setTranslationX(dx);
                    setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(getWidth(), 1)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    float moved = getTranslationX();
                    if (Math.abs(moved) > getWidth() / 2f || Math.abs(velocity) > minFlingVelocity) {
                        slideOff(moved != 0 ? moved : velocity);
                    } else {
                        animate().translationX(0).alpha(1f).setDuration(ANIMATION_DURATION).start();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void slideOff(float direction) {
        float target = direction > 0 ? getWidth() : -getWidth();
        animate().translationX(target).alpha(0f).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                        setTranslationX(0);
                        setAlpha(1f);
                    }
                }).start();
    }
}
