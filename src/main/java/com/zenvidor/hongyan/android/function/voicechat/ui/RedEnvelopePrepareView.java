/*
 * Countdown banner shown before red packets open. show() slides the content in; when the enter
 * animation ends, a 3 second timer starts, and its finish slides the content out. The animation
 * listener moves through these states. The animating flag, set at enter start and cleared at exit
 * end, makes show() a no-op while a cycle is in progress.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

import java.lang.ref.WeakReference;

/**
 * 红包开场前倒计时界面
 */
public class RedEnvelopePrepareView extends LinearLayout implements Animation.AnimationListener {
    private Animation enterAnimation;
    private Animation exitAnimation;
    private View contentView;
    private TextView tipsText;
    /**
     * True from enter start to exit end; show() is ignored while it is set.
     */
    private boolean animating;
    private RedEnvelopeCountDownTimer countDownTimer;

    public RedEnvelopePrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true returns the root, so contentView is this view itself.
        contentView = inflater.inflate(R.layout.layout_red_envelope, RedEnvelopePrepareView.this, true);
        tipsText = (TextView) contentView.findViewById(R.id.tv_envelope_tips);
        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_enter_in);
        enterAnimation.setAnimationListener(this);
        exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.left_exit_out);
        exitAnimation.setAnimationListener(this);
        // Fires once after 3000 ms; the 1000 ms ticks do nothing.
        countDownTimer = new RedEnvelopeCountDownTimer(3000, 1000, this);
    }

    /**
     * redEnvelopeCount fills the format argument of the prepare text.
     */
    public void setTips(int redEnvelopeCount) {
        tipsText.setText(String.format(getContext().getString(R.string.red_envelop_prepare_text), redEnvelopeCount));
    }

    public void show() {
        if (!animating) {
            contentView.startAnimation(enterAnimation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The view becomes visible only when the enter animation actually starts.
        if (animation == enterAnimation) {
            setVisibility(View.VISIBLE);
            animating = true;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any animation other than the enter one is the exit one, which ends the cycle by hiding
        // the view and clearing the flag.
        if (animation == enterAnimation) {
            countDownTimer.start();
        } else {
            animating = false;
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Static, holding the view only weakly, so a pending timer does not keep the view alive. If
     * the view has been collected, onFinish does nothing.
     */
    private static class RedEnvelopeCountDownTimer extends CountDownTimer {

        private WeakReference<RedEnvelopePrepareView> viewRef;

        public RedEnvelopeCountDownTimer(long millisInFuture, long countDownInterval, RedEnvelopePrepareView view) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<RedEnvelopePrepareView>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The nested class can read the view's private fields directly.
            if (viewRef.get() != null) {
                RedEnvelopePrepareView prepareView = viewRef.get();
                prepareView.contentView.startAnimation(prepareView.exitAnimation);
            }
        }
    }
}
