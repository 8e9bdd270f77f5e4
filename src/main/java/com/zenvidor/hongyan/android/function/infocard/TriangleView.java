/*
 * Draws a filled triangle with a fixed size, colour, shape and direction read from layout
 * attributes; InfoCardPopup uses two of them as the arrows above and below its card list.
 * onMeasure always reports the configured width and height. onDraw builds a three-point path,
 * fills it and clears it for the next draw.
 */
package com.zenvidor.hongyan.android.function.infocard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenvidor.hongyan.android.R;

public class TriangleView extends View {
    private Paint paint = new Paint();
    private Path path = new Path();

    private int color = Color.BLACK;
    /**
     * Defaults in pixels, used when the view is created from code or an attribute is absent.
     */
    private int width = 50;
    private int height = 50;
    private int direction = 0;
    private int shape = 0;
    /**
     * These constants serve both as positions in the TriangleView styleable array and as the shape
     * and direction values matched in onDraw.
     */
    private final int index0 = 0;
    private final int index1 = 1;
    private final int index2 = 2;
    private final int index3 = 3;
    private final int kindZero = 0;
    private final int kindOne = 1;

    public TriangleView(Context context) {
        super(context);
    }

    public TriangleView(Context context, AttributeSet attributes) {
        super(context, attributes);
        // 注入布局文件中的属性
        TypedArray a = context.getTheme().obtainStyledAttributes(attributes, R.styleable.TriangleView, 0, 0);

        try {
            color = a.getColor(index2, color);
            // Index 0 is read as width and 1 as height, both converted to pixels and truncated;
            // index 2 is colour, 3 direction, and 4 (index2 + 2) shape.
            width = (int) a.getDimension(index0, width);
            height = (int) a.getDimension(index1, height);
            direction = a.getInt(index3, direction);
            shape = a.getInt(index2 + 2, shape);
        } finally {
            // The typed array is recycled even if a read throws.
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever the parent's spec allowed, so the view is always exactly width by
        // height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        switch (shape) {
            // Shape 0 is an isosceles triangle with its tip at mid-width; direction 0 puts the tip
            // at the top and the base along the bottom, and direction 1 reverses this. E.g. width
            // 40, height 20, direction 0 traces (0,20), (20,0), (40,20).
            case kindZero:
                int top = width / 2;
                int left = 0;
                int topY = direction == 0 ? 0 : height;
                int rightX = width;
                int rightY = direction == 0 ? height : 0;

                switch (direction) {
                    case index0:
                        path.moveTo(left, height);
                        path.lineTo(top, topY);
                        path.lineTo(rightX, rightY);
                        break;
                    case index1:
                        path.moveTo(left, 0);
                        path.lineTo(top, topY);
                        path.lineTo(rightX, rightY);
                        break;
                }
                break;
            // Shape 1 is a right triangle filling the half of the box along its top and right
            // edges.
            case kindOne:
                switch (direction) {
                    case index0:
                        path.moveTo(width, height);
                        path.lineTo(width, 0);
                        path.lineTo(0, 0);
                        break;
                    case index1:
                        path.moveTo(width, 0);
                        path.lineTo(width, height);
                        path.lineTo(0, 0);
                        break;
                }
                break;
        }

        // Any other shape or direction value leaves the path empty, so nothing is drawn.
        path.close();
        canvas.drawPath(path, paint);
        path.reset(); // 绘制完成之后重置路径。
    }
}
