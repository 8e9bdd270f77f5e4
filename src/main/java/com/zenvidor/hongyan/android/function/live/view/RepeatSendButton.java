/*
 * Draws a round countdown button: a filled circle, a white ring that shrinks clockwise from the
 * top, and a count line above a hint line in the centre. startCountdown runs a three-second
 * ValueAnimator whose updates move the ring and step currentCount down from 10. setCurrentCount
 * tells the TimerFinishListener when the count first reaches zero. Sizes are given in dp and
 * converted once in initPaints, and draw relies on onSizeChanged having set the arc bounds.
 */
package com.zenvidor.hongyan.android.function.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.TextViewUtil;
import android.animation.ValueAnimator;

public class RepeatSendButton extends View {

    private int padding;
    private Paint circlePaint, arcPaint;
    private TextPaint countPaint, hintPaint;
    private String hintText, countText = "";
    private int textGap;
    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 starts the arc at the top
     * and 360 draws the full ring before any countdown.
     */
    private int startAngle = -90, sweepAngle = 360;
    private RectF arcRect;

    private int currentCount = 10;
    private ValueAnimator animator;

    /**
     * Each message lowers the count by one; at zero it stops the animator and notifies the
     * listener directly as well as through setCurrentCount.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            currentCount--;
            setCurrentCount(currentCount);
            if (currentCount == 0) {
                cancelAnimator();
                if (timerFinishListener != null) {
                    timerFinishListener.onFinish();
                }
            }
        }
    };

    public RepeatSendButton(Context context) {
        super(context);
        initPaints();
    }

    public RepeatSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RepeatSendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private TimerFinishListener timerFinishListener;

    /**
     * Ends the countdown at once and notifies the listener whatever the count is, leaving the ring
     * where it stopped.
     */
    public void notifyFinished() {
        cancelAnimator();
        if (timerFinishListener != null) {
            timerFinishListener.onFinish();
        }
    }

    public void setOnTimerFinishListener(TimerFinishListener listener) {
        this.timerFinishListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so its updates no longer invalidate a view that has left the window.
        cancelAnimator();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cast comes before the halving, so a 5 px stroke gives an offset of 2; insetting by
        // padding plus half the stroke keeps the ring's stroke inside the view.
        int offset = (int) arcPaint.getStrokeWidth() / 2;
        arcRect = new RectF(padding + offset, padding + offset, w - padding - offset, h - padding - offset);
    }

    private void initPaints() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(R.color.title_bar_background));
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStrokeWidth(DensityUtils.dp2px(2f));
        arcPaint.setStyle(Paint.Style.STROKE);
        countPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setAntiAlias(true);
        countPaint.setTextSize(DensityUtils.dp2px(16f));
        countPaint.setColor(Color.WHITE);
        hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setAntiAlias(true);
        hintPaint.setTextSize(DensityUtils.dp2px(12f));
        hintPaint.setColor(Color.WHITE);

        padding = DensityUtils.dp2px(4f);
        textGap = DensityUtils.dp2px(5f);
        hintText = getResources().getString(R.string.send_repeat);
    }

    /**
     * The limit hint stays until the next startCountdown puts the repeat hint back.
     */
    public void showLimitHint() {
        hintText = getResources().getString(R.string.send_limit);
        invalidate();
    }



    /**
     * time only sets the centre text; the ring always takes 10 * 300 = 3000 ms, and currentCount
     * always runs from 10 to 0.
     */
    public void startCountdown(int time) {
        // Resetting to 10 first makes the next drop to zero a new transition, so the listener
        // fires again for this run.
        setCurrentCount(10);
        cancelAnimator();
        hintText = getResources().getString(R.string.send_repeat);
        countText = Integer.toString(time);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(10 * 300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For value 0.25 the offset is 90, the arc starts at 0 and sweeps 270 degrees, and
                // the count is round(7.5) = 8; the count reaches 0 only once value passes 0.95.
                float value = (float) animation.getAnimatedValue();
                int offset = (int) (360 * value);
                startAngle = offset - 90;
                sweepAngle = 360 - offset;
                setCurrentCount(Math.round((1 - value) * 10));
                invalidate();
            }
        });
        animator.setTarget(this);
        animator.start();
    }

    public void cancelAnimator() {
        if(animator != null) {
            animator.cancel();
        }
    }

    private void setCurrentCount(int count) {
        // True only on the step from a nonzero count to zero, so later frames that also give zero
        // do not notify again.
        boolean reachedZero = count == 0 && this.currentCount != 0;
        this.currentCount = count;
        if(reachedZero && timerFinishListener!= null) {
            timerFinishListener.onFinish();
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.drawCircle(width / 2, height / 2, width / 2, circlePaint);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, arcPaint);
        int hintW = (int) TextViewUtil.measureTextWidth(hintPaint, hintText);
        int hintH = (int) TextViewUtil.getTextHeight(hintPaint);
        int countW = (int) TextViewUtil.measureTextWidth(countPaint, countText);
        int countH = (int) TextViewUtil.getTextHeight(countPaint);
        // offsetH is the count baseline that centres both lines as one block; with height 200, gap
        // 10, hint 30 and count 40 it is 40 + 60 = 100, and the hint baseline is 100 + 10 + 30 =
        // 140.
        int offsetH = countH + (height - textGap - hintH - countH) / 2;
        canvas.drawText(countText, (width - countW) / 2, offsetH, countPaint);
        canvas.drawText(hintText, (width - hintW) / 2, offsetH + textGap + hintH, hintPaint);
    }

}
