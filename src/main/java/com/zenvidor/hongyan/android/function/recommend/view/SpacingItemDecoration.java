/*
 * Supplies item spacing for a RecyclerView and, in comment mode, paints the gaps as divider bands.
 * The mode set at construction selects the branch in both getItemOffsets and onDraw. Mode 0 adds a
 * right gap to every item. Mode 1 adds a top gap to every item but the first and fills it with
 * dividerColor. Any other value applies a three-column grid layout, and only when the layout
 * manager is a GridLayoutManager.
 */
package com.zenvidor.hongyan.android.function.recommend.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mode = -1;
    private final int LINEAR = 0;
    private final int LINEAR_COMMENT = 1;

    private int spacing;

    private int topSpacing;
    private int gridBottomSpacing;
    private int gridLeftSpacing;
    private int gridMiddleSpacing;
    private int gridRightSpacing;

    private int dividerColor = Color.parseColor("#f0f5f9");

    /**
     * Uses fixed defaults of 10 for the right gap and 20 for the top gap.
     */
    public SpacingItemDecoration(int mode) {
        this.spacing = 10;
        this.topSpacing = 20;
        this.mode = mode;
    }

    /**
     * Space sets the top gap in mode 1 and the right gap otherwise; the other gap stays 0.
     */
    public SpacingItemDecoration(int mode, int Space, int color) {
        if (mode == LINEAR_COMMENT) {
            this.topSpacing = Space;
        } else {
            this.spacing = Space;
        }
        this.mode = mode;
        this.dividerColor = color;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        switch (mode) {
            case LINEAR:
                // 每一项右边留间距
                outRect.right = spacing;
                break;
            case LINEAR_COMMENT:
                // Top margin for every item but the first
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = topSpacing;
                }
                break;
            default:
                if (parent.getLayoutManager() instanceof GridLayoutManager) {
                    // Layout position 0 gets no offsets at all, so it sits flush.
                    if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() != 0) {
                        outRect.top = topSpacing;
                        outRect.bottom = gridBottomSpacing;
                        // Positions 1, 4 and 7 leave remainder 1, positions 3 and 6 leave 0, and
                        // positions 2 and 5 leave 2. Each row of three after position 0 therefore
                        // gets the left, middle and right values in turn.
                        if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % 3 == 1) {
                            outRect.left = gridLeftSpacing;
                            outRect.right = gridRightSpacing;
                        } else if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % 3 == 0) {
                            outRect.left = gridRightSpacing;
                            outRect.right = spacing;
                        } else {
                            outRect.right = gridMiddleSpacing;
                            outRect.left = gridMiddleSpacing;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        switch (mode) {
            case LINEAR_COMMENT:
                // A new Paint is created on every draw pass.
                Paint paint = new Paint();
                paint.setColor(dividerColor);
                int childCount = parent.getChildCount();
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                for (int i = 0; i < childCount; i ++) {
                    View child = parent.getChildAt(i);
                    // Draws a band topSpacing tall directly above each visible child, within the
                    // parent's horizontal padding, over the gap that getItemOffsets reserved.
                    c.drawRect(left, child.getTop() - topSpacing, right, child.getTop(), paint);
                }
                break;
            default:break;
        }
    }
}
