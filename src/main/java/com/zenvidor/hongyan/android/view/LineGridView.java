/*
 * Draws grid separator lines over a GridView after its children are drawn. The column count comes
 * from the grid width divided by the first child's width. Each attached child gets a line on its
 * right edge and on its bottom edge, depending on its column and row. Flags decide whether the
 * outer right and bottom edges get lines. The setters for the flags, the color and the stroke
 * width all invalidate, so the next draw uses the new values.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.zenvidor.hongyan.android.R;

public class LineGridView extends GridView {

    private boolean drawRightBorder = false;
    private boolean drawBottomBorder = false;
    private Paint paint = new Paint();
    private float strokeWidth;

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        // strokeWidth starts at 1px and is replaced by the attribute at index 1 when present.
        // Index 0 gives the color, which defaults to light gray.
        strokeWidth = 1f;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineGridView, defStyle, 0);
        paint.setColor(typedArray.getColor(0, Color.LTGRAY));
        strokeWidth = typedArray.getDimension(1, strokeWidth);
        paint.setStrokeWidth(strokeWidth);
        typedArray.recycle();
    }

    public void setDrawRightBorder(boolean value) {
        drawRightBorder = value;
        invalidate();
    }

    public void setDrawBottomBorder(boolean value) {
        drawBottomBorder = value;
        invalidate();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPaintStrokeWidth(int pixel) {
        paint.setStrokeWidth(pixel);
        strokeWidth = pixel;
        invalidate();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
        // A null paint is stored as given, and strokeWidth keeps its last value.
        if (this.paint != null)
            strokeWidth = paint.getStrokeWidth();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines on top of the children. With no children, nothing is
        // drawn.
        super.dispatchDraw(canvas);
        View firstChild = getChildAt(0);
        if (firstChild == null) {
            return;
        }
        // 绘 制 边 框 线
        int numColumns = getWidth() / firstChild.getWidth();
        int childCount = getChildCount();

        // numColumns comes from integer division, so a 720px grid with 240px cells gives 3. Only
        // attached children are visited.
        for (int index = 0; index < childCount; index++) {
            View lineView = getChildAt(index);
            // skipBottom marks children in the last row when bottom borders are off. Example: 7
            // children in 3 columns give 7 - ((6 % 3) + 1) = 6, so only index 6 skips. With 6
            // children the limit is 6 - 3 = 3, so indices 3 to 5 skip.
            boolean skipBottom = !drawBottomBorder && (index + 1) > childCount
                    - ((childCount - 1) % numColumns + 1);
            // A child whose 1-based index is a multiple of the column count is in the last column,
            // so it gets no inner vertical line.
            if ((index + 1) % numColumns == 0) {
                // 最 后 一 列
                if (drawRightBorder) {
                    // The right border is shifted left by the stroke width so it stays inside the
                    // child's bounds.
                    canvas.drawLine(
                            lineView.getRight() - strokeWidth,
                            lineView.getTop(),
                            lineView.getRight() - strokeWidth,
                            lineView.getBottom(), paint);
                    if (!skipBottom)
                    canvas.drawLine(
                            lineView.getLeft(),
                            lineView.getBottom(),
                            lineView.getRight(),
                            lineView.getBottom(), paint);
                } else if (!skipBottom) {
                    canvas.drawLine(
                            lineView.getLeft(),
                            lineView.getBottom(),
                            lineView.getRight(),
                            lineView.getBottom(), paint);
                }
            } else if (skipBottom) {
                // 最 后 一 行
                canvas.drawLine(
                        lineView.getRight(),
                        lineView.getTop(),
                        lineView.getRight(),
                        lineView.getBottom(), paint);
            } else {
                // 正 常 行 列
                canvas.drawLine(
                        lineView.getRight(),
                        lineView.getTop(),
                        lineView.getRight(),
                        lineView.getBottom(), paint);
                canvas.drawLine(
                        lineView.getLeft(),
                        lineView.getBottom(),
                        lineView.getRight(),
                        lineView.getBottom(), paint);
            }
        }
    }
}
