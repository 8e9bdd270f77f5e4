/*
 * A text view that draws its content rotated by a whole number of degrees read from its XML
 * attributes.
 */
package com.zenvidor.hongyan.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenvidor.hongyan.android.R;

public class RorateTextView extends AppCompatTextView {

    public RorateTextView(Context context) {
        super(context);
    }

    private int rorate;

    public RorateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RorateTextView);
        // Index 0 is the first attribute of the RorateTextView styleable. When it is absent, or
        // with the one-argument constructor, the angle stays 0.
        rorate = a.getInt(0, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating the canvas about its centre before the normal drawing turns the text in place;
        // layout size and touch areas are not rotated.
        canvas.rotate(rorate, getMeasuredWidth() / 2,
                getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }
}
