/*
 * Sizes each compound drawable from layout attributes. It can also center the left and right
 * drawables against multi-line text, and the top drawable across the view width. Sizes and the
 * alignToEdge flag are read once in the constructor. Every size change stores the new width,
 * recomputes bounds for each drawable present through positionDrawable, and hands them back with
 * setCompoundDrawables, which draws them with the bounds as set.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenvidor.hongyan.android.R;

public class TextViewDrawable extends AppCompatTextView {

    private int leftWidth;//left图的宽度
    private int topWidth;
    private int rightWidth;
    private int bottomWidth;
    private int leftHeight;//left图的高度
    private int topHeight;
    private int rightHeight;
    private int bottomHeight;
    private boolean alignToEdge = true;

    private int viewWidth;
    private int viewHeight;

    private boolean pending = false;

    public TextViewDrawable(Context context) {
        this(context, null);
    }

    public TextViewDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Values are read by index within the TextViewDrawable styleable, each defaulting to 0 px,
        // which positionDrawable treats as use the intrinsic size. Bottom height comes from index
        // 6 and bottom width from index 7.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewDrawable);
        leftWidth = array.getDimensionPixelSize(0, 0);
        topWidth = array.getDimensionPixelSize(1, 0);
        rightWidth = array.getDimensionPixelSize(2, 0);
        bottomWidth = array.getDimensionPixelSize(7, 0);
        leftHeight = array.getDimensionPixelSize(3, 0);
        topHeight = array.getDimensionPixelSize(4, 0);
        rightHeight = array.getDimensionPixelSize(5, 0);
        bottomHeight = array.getDimensionPixelSize(6, 0);
        // Defaults to true, which keeps every drawable at the origin of its slot.
        alignToEdge = array.getBoolean(8, true);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Bounds are redone on each size change because the centering math uses the current view
        // width and line layout.
        Drawable[] dr = getCompoundDrawables(); //分别是左上右下
        Drawable left = dr[0];
        Drawable top = dr[1];
        Drawable right = dr[2];
        Drawable bottom = dr[3];

        if (left != null) {
            positionDrawable(left, 0, leftWidth, leftHeight);
        }
        if (top != null) {
            positionDrawable(top, 1, topWidth, topHeight); //1为上
        }
        if (right != null) {
            positionDrawable(right, 2, rightWidth, rightHeight);
        }
        if (bottom != null) {
            positionDrawable(bottom, 3, bottomWidth, bottomHeight);
        }
        // Passing the same drawables back makes TextView lay them out with the bounds just set.
        setCompoundDrawables(dr[0], dr[1], dr[2], dr[3]);
    }

    private void positionDrawable(Drawable drawable, int positionSide, int width, int height) {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // A zero size from the attributes falls back to the drawable's own intrinsic size.
        if (width == 0) {
            width = drawable.getIntrinsicWidth();
        }
        if (height == 0) {
            height = drawable.getIntrinsicHeight();
        }
        switch (positionSide) {
            case 0: //left position
                left = 0;
                right = width;
                if (alignToEdge) {
                    top = 0;
                } else {
                    // Moves the drawable up by half the text block, less half a line. With 3 lines
                    // of height 40 this gives -120/2 + 20 = -40.
                    top = -getLineCount() * getLineHeight() / 2 + getLineHeight() / 2;
                }
                bottom = top + height;
                break;
            case 1: //top position
                if (alignToEdge) {
                    left = 0;
                } else {
                    // Centers horizontally around the slot. With viewWidth 200 and width 40 this
                    // gives -100 + 20 = -80, so the right edge sits at -40.
                    left = -viewWidth / 2 + width / 2;
                }
                right = left + width;
                top = 0;
                bottom = top + height;
                break;
            case 2: //right position
                left = 0;
                right = width;
                if (alignToEdge) {
                    top = 0;
                } else {
                    // Same vertical centering as the left side, so both side drawables line up
                    // with each other.
                    top = -getLineCount() * getLineHeight() / 2 + getLineHeight() / 2;
                }
                bottom = top + height;
                break;
            case 3: //bottom position
                right = width;
                bottom = height;
                break;
            default: //others get empty bounds
                break;
        }
        // For any other side every coordinate stays 0, so its bounds are empty.
        drawable.setBounds(left, top, right, bottom);
    }
}
