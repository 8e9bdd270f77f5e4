/*
 * Extends a pull-to-refresh frame layout so that each touch either drags the header, passes
 * through to child views, or ends a pull. Every event goes through dispatchTouchEvent. It feeds
 * the press, move and release positions to the shared indicator and moves the header through
 * movePos. Any event it does not consume goes to dispatchTouchEventSupper. A gesture that turns
 * horizontal, a downward move the refresh handler rejects, or a move whose finger is still within
 * the top-part height is handed to the children instead of dragging the header.
 */
package com.zenvidor.hongyan.android.function.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.view.CustomPtrFrameLayout;

import in.srain.cube.views.ptr.util.PtrCLog;

public class RecommendationPtrFrameLayput extends CustomPtrFrameLayout {

    /**
     * Used only to read the top-part height dimension during moves.
     */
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

        // With no content, no header, or the layout disabled, it acts like a plain view group and
        // every event goes straight through.
        if (!isEnabled() || mContent == null || getHeaderView() == null) {
            return dispatchTouchEventSupper(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                setHasSendCancelEvent(false);
                mPtrIndicator.onPressDown(event.getX(), event.getY());
                abortScrolling();
                mPreventForHorizontal = false;
                // Children still see the press, but returning true makes this layout receive the
                // rest of the gesture.
                dispatchTouchEventSupper(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                setLastMoveEvent(event);
                if (mDisableWhenHorizontalMove) {
                    // stop handling once the gesture turns horizontal
                    float offsetX = event.getX() - mDownX;
                    float offsetY = event.getY() - mDownY;
                    // Example: if the slop were 16 px, a move of 30 px across and 10 px down sets
                    // the flag. From then until the next press, every move goes to the children.
                    if (!mPreventForHorizontal && Math.abs(offsetX) > mPagingTouchSlop && Math.abs(offsetX) > Math.abs(offsetY)) {
                        mPreventForHorizontal = true;
                    }
                }
                if (mPreventForHorizontal) {
                    return dispatchTouchEventSupper(event);
                }
                mPtrIndicator.onMove(event.getX(), event.getY());
                mPtrIndicator.getOffsetX();
                float offsetY = mPtrIndicator.getOffsetY();

                // An offset of exactly 0 counts as moving up, not down.
                boolean moveDown = offsetY > 0;
                boolean moveUp = !moveDown;
                // Upward drags are taken only while the header is pulled away from its start
                // position.
                boolean canMoveUp = mPtrIndicator.hasLeftStartPosition();

                if (DEBUG) {
                    boolean canMoveDown = mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, mContent, getHeaderView());
                    PtrCLog.v(LOG_TAG, "ACTION_MOVE: offsetY:%s, currentPos: %s, moveUp: %s, canMoveUp: %s, moveDown: %s: canMoveDown: %s", offsetY, mPtrIndicator.getCurrentPosY(), moveUp, canMoveUp, moveDown, canMoveDown);
                }

                // moving down while the handler refuses to pull: pass the event on
                if (moveDown && mPtrHandler != null && !mPtrHandler.checkCanDoRefresh(this, mContent, getHeaderView())) {
                    return dispatchTouchEventSupper(event);
                }

                if ((moveUp && canMoveUp) || moveDown) {
                    // While the finger is still within the top-part height (converted to pixels),
                    // the break sends the move to the children instead of dragging the header.
                    if (event.getY() <= context.getResources().getDimensionPixelSize(R.dimen.beauty_list_top_part_height)) {
                        break;
                    }
                    movePos(offsetY);
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mPtrIndicator.onRelease();

                if (mPtrIndicator.hasLeftStartPosition()) {
                    if (DEBUG) {
                        PtrCLog.d(LOG_TAG, "call onRelease when user release");
                    }
                    onRelease(false);
                    // If the finger moved since the press, children get a cancel instead of the
                    // up, so a drag does not also fire a click.
                    if (mPtrIndicator.hasMovedAfterPressedDown()) {
                        sendCancelEvent();
                        return true;
                    }
                    return dispatchTouchEventSupper(event);
                }

                return dispatchTouchEventSupper(event);
        }
        return dispatchTouchEventSupper(event);
    }
}
