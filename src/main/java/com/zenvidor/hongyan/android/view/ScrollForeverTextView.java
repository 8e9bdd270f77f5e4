/*
 * Draws one line of text that slides leftward from just beyond the right edge until it has fully
 * left the view, then starts again, by shifting the canvas before TextView paints. prepareScroll
 * measures the text and the container and fixes the offset range. startScroll, stopScroll or a
 * click set the flag that onDraw checks. While the flag is set, each draw advances the offset and
 * asks for another draw. Call prepareScroll, or setTextAndReset, only once a max width is set or
 * layout has given the view a width; with both zero the text starts at the left edge instead of
 * off screen.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Description: 无限滚动的说说文本
 */
public class ScrollForeverTextView extends TextView implements View.OnClickListener {
    public static final String TAG = ScrollForeverTextView.class.getSimpleName();
    private float textWidth = 0;//文本宽度
    private float containerWidth = 0; //控件宽度
    private float scrollOffset = 0; //当前左移的偏移量
    private float baselineY = 0; //基线Y
    private float loopStart = 0; //循环开始位置
    private float loopEnd = 0; //循环结束位置

    public boolean scrolling = false; //是否正在滚动
    private Paint paint = null; //画笔

    private String text = ""; //文本
    private float maxViewWidth = 0;
    private int scrollSpeed = 2; //滚动速度

    /**
     * 滚动结束回调
     */
    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    private OnScrollEndListener scrollEndListener;

    public void setOnScrollEndListener(OnScrollEndListener onScrollEndListener) {
        this.scrollEndListener = onScrollEndListener;
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollForeverTextView(Context context) {
        super(context);
    }

    public void setTextAndReset(CharSequence text) {
        super.setText(text);
        prepareScroll();
    }

    public void setScrollText(CharSequence text) { setTextAndReset(text); }
    public void setContent(CharSequence text) { setTextAndReset(text); }

    public void prepareScroll() {
        this.paint = this.getPaint();
        text = getText().toString();
        textWidth = paint.measureText(text);
        // A max width set by the caller wins; getWidth only reports a real value after layout.
        containerWidth = maxViewWidth;
        if (containerWidth == 0) {
            containerWidth = this.getWidth();
        }
        // Starting at textWidth makes the translation loopStart - scrollOffset equal
        // containerWidth, so the text begins just past the right edge.
        this.scrollOffset = textWidth;
        this.loopStart = containerWidth + textWidth; //循环开始,自身内容剩个本身的底部,形成 . | 状态
        this.loopEnd = containerWidth + textWidth * 2;//循环结束,一个重叠区的内容过去后
        this.baselineY = this.getTextSize() + this.getPaddingTop(); //基线Y: 文字大小加上顶部内边距
    }

    public void setMaxViewWidth(float maxWidth) {
        maxViewWidth = maxWidth;
    }

    public void startScroll() {
        this.scrolling = true;
        this.invalidate();
    }

    public void stopScroll() {
        this.scrolling = false;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With containerWidth 300, textWidth 100 and speed 2, the shift falls from 300 by 2 per
        // frame.
        canvas.translate(loopStart - scrollOffset, 0);
        super.onDraw(canvas);
        if (scrolling) { //如果正在滚动
            scrollOffset += scrollSpeed;
            // Past loopEnd the shift is below -textWidth, so the text is fully off the left. In
            // the example that happens after 201 frames; the offset then jumps back and the
            // listener fires once per pass.
            if (scrollOffset > loopEnd) {
                scrollOffset = textWidth;
                if (null != scrollEndListener) {
                    scrollEndListener.onScrollEnd();
                }
            }
            // Invalidating from inside onDraw keeps one step per frame going until stopScroll
            // clears the flag.
            this.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        if (this.scrolling) {
            this.stopScroll();
        } else {
            this.startScroll();
        }
    }

    /**
     * 设置滚动速度(每帧移动的像素)
     */
    public void setScrollSpeed(int time){
        this.scrollSpeed = time;
    }
}
