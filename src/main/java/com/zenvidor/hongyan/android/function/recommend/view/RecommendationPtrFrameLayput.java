package com.zenvidor.hongyan.android.function.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;

public class RecommendationPtrFrameLayput extends CustomPtrFrameLayout {

    private Context context;

    public RecommendationPtrFrameLayput(Context context) {
        super(context);
        this.context = context;

    }

    public RecommendationPtrFrameLayput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public RecommendationPtrFrameLayput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (!isEnabled() || c == null || d == null) {
            return a(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                k = event.getX();
                l = event.getY();
                n = false;
                m.a(event.getX(), event.getY());
                f.a();
                i = false;
                a(event);
                // falls through to the move handling
            case MotionEvent.ACTION_MOVE:
                j = event;
                if (h) {
                    // stop handling once the gesture turns horizontal
                    float offsetX = event.getX() - k;
                    float offsetY = event.getY() - l;
                    if (!i && Math.abs(offsetX) > g && Math.abs(offsetX) > Math.abs(offsetY)) {
                        i = true;
                    }
                }
                if (i) {
                    return a(event);
                }
                m.b(event.getX(), event.getY());
                m.h();
                float offsetY = m.i();

                boolean moveDown = offsetY > 0;
                boolean moveUp = !moveDown;
                boolean canMoveUp = m.m();

                if (a) {
                    boolean canMoveDown = e != null && e.a(this, c, d);
                    in.srain.cube.views.ptr.b.a_2.a(b, "ACTION_MOVE: offsetY:%s, currentPos: %s, moveUp: %s, canMoveUp: %s, moveDown: %s: canMoveDown: %s", offsetY, m.k(), moveUp, canMoveUp, moveDown, canMoveDown);
                }

                // moving down while the handler refuses to pull: pass the event on
                if (moveDown && e != null && !e.a(this, c, d)) {
                    return a(event);
                }

                if ((moveUp && canMoveUp) || moveDown) {
                    if (event.getY() <= context.getResources().getDimensionPixelSize(R.dimen.beauty_list_top_part_height)) {
                        break;
                    }
                    a(offsetY);
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                m.c();

                if (m.m()) {
                    if (a) {
                        in.srain.cube.views.ptr.b.a_2.a(b, "call onRelease when user release");
                    }
                    a(false);
                    if (m.q()) {
                        i();
                        return true;
                    }
                    return a(event);
                }

                return a(event);
        }
        return a(event);
    }
}
