/*
 * Lays out children left to right in wrapping rows. onMeasure measures each child at its own
 * natural size, and onLayout places the children with 2 px gaps, starting a new row when the next
 * child would pass the right edge.
 */
package com.zenvidor.hongyan.android.function.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutView extends ViewGroup {

    public MyLinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View View = getChildAt(i);
            // A spec of 0 means UNSPECIFIED mode with size 0, so each child reports its natural
            // size.
            View.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        int startX = 0;
        int currentRow = 0;
        for (int i=0; i<count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            startX += width + 2;
            int currentY = currentRow * (height + 2) + 2 + height;

            // With l=0, r=100 and 40 px children, the first two end at 42 and 84. The third would
            // end at 126, so it moves to row 1 and ends at 42.
            if(startX > r - l){
                startX = width + 2;
                currentRow++;
                currentY = currentRow * (height + 2) + 2 + height;
            }
            child.layout(startX - width, currentY - height, startX, currentY);
        }
    }
}
