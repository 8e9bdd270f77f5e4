/*
 * Draws a horizontal progress bar as three parts: a reached line, a percentage label and an
 * unreached line. Styled attributes are loaded once in the constructor and set the colors, stroke
 * widths, text size, margin and label visibility. The shared Paint is re-colored for each part
 * while drawing. onSizeChanged stores the width inside the horizontal padding, which onDraw uses
 * to place everything. When the height is not exact, onMeasure sizes it to fit the thicker line or
 * the text.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;

public class HorizontalProgressBarWithNumber extends ProgressBar{
    protected int textSize = DensityUtils.sp2px(10.0F);
    protected int textColor = 0xFFFC00D1;
    protected int textMargin = in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(10.0F);

    // reached bar
    protected int reachedStrokeWidth = in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(2.0F);
    protected int reachedColor = 0xFFFC00D1;

    // unreachedbar
    protected int unreachedColor = 0xFFD3D6DA;
    protected int unreachedStrokeWidth = in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(2.0F);

    protected int contentWidth;
    protected boolean textVisible = true;
    protected Paint paint = new Paint();

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //设置水平滚动条
        setHorizontalScrollBarEnabled(true);

        loadAttributes(attrs);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    private void loadAttributes(AttributeSet attrs) {
        // Attributes are read by index into the styleable array, and each one falls back to the
        // field's current value. reachedColor falls back to textColor as loaded on the line above.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        textColor = ta.getColor(5, textColor);
        textSize = (int) ta.getDimension(4, textSize);
        reachedColor = ta.getColor(1, textColor);
        unreachedColor = ta.getColor(0, unreachedColor);
        reachedStrokeWidth = (int) ta.getDimension(2, reachedStrokeWidth);
        unreachedStrokeWidth = (int) ta.getDimension(3, unreachedStrokeWidth);
        textMargin = (int) ta.getDimension(6, textMargin);

        int textVisible = ta.getInt(7, 0);
        // Any non-zero value at index 7 hides the label. A value of 0, or no value, keeps it
        // visible.
        if (textVisible != 0) {
            this.textVisible = false;
        }
        // The TypedArray must be recycled after the last read and must not be used afterwards.
        ta.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 计算自定义view的高度，要算paddingTop和paddingBottom
        if (heightMode != MeasureSpec.EXACTLY) {
            // ascent is negative, so descent plus ascent is negative, and its absolute value
            // serves as the text height. Example: ascent -30 and descent 8 give 22, which beats
            // 6px strokes, so with 10px of vertical padding the height is 32.
            float textHeight = paint.descent() + paint.ascent();
            float exceptHeight = getPaddingTop() + getPaddingBottom();

            int height = (int) (Math.max(Math.max(reachedStrokeWidth, unreachedStrokeWidth),
                    Math.abs(textHeight)) + exceptHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moving the origin by the left padding and half the height makes y = 0 the bar's center
        // line and x = 0 the start of the content width.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedBg = false;
        // Example: progress 30 of max 100 on a 300px content width gives progressX 90 and the
        // label "30%".
        float radio = getProgress() * 1.0f / getMax();

        // progressX是进度条当前值

        float progressX = (int) (radio * this.contentWidth);

        String text = (int) (radio * 100) + "%";

        // 测量文字宽度，超出内容宽度时文字靠右显示
        float textWidth = paint.measureText(text);

        float textHeight = (paint.descent() + paint.ascent()) / 2;

        // Near the end the label would overflow, so it is pinned to the right edge and the
        // unreached line is skipped. Example: progressX 285 with a 40px label gives 325 > 300, so
        // progressX becomes 260.
        if (progressX + textWidth > this.contentWidth) {
            progressX = this.contentWidth - textWidth;
            noNeedBg = true;
        }

        // 画已完成的进度条
        float endX = progressX - textMargin / 2;

        if (endX > 0) {
            // 负责画出已完成进度的线，是左边的长度;
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedStrokeWidth);

            canvas.drawLine(0, 0, endX, 0, paint);
        }

        // 画进度百分比
        if (textVisible) {
            paint.setColor(textColor);
            // textHeight is half of a negative sum, so -textHeight moves the baseline below the
            // center line and the text sits centered on it.
            canvas.drawText(text, progressX, -textHeight,paint);
        }

        // 画没完成的总进度的线
        if (!noNeedBg) {
            float start = progressX + textMargin / 2 + textWidth;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedStrokeWidth);

            canvas.drawLine(start, 0, this.contentWidth, 0, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 计算内容宽度，要减去paddingLeft和paddingRight
        this.contentWidth = w - getPaddingRight() - getPaddingLeft();
    }
}
