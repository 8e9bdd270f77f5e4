/*
 * Shows one banner message at a time with a slide-in and slide-out animation, and holds later
 * messages in a first-in, first-out queue. Each add method either starts the enter animation and
 * fills the views at once, or, while a cycle is running, queues a type, user and content record.
 * The animation listener drives the cycle. When the enter animation starts, the control becomes
 * visible and busy. When it ends, a three-second timer starts. The timer's finish starts the exit
 * animation. When the exit animation ends, the views are cleared, the control is hidden, the busy
 * flag is released and the next queued message is taken.
 */
package com.zenvidor.hongyan.android.function.entrance;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 跑马灯控件：包含动画和队列
 */
public class Entrance extends LinearLayout implements Animation.AnimationListener {

    /**
     * Type codes are stored in QueuedMarquee so that onAnimationEnd can pick which show method to
     * replay a queued message with.
     */
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_MVP = 1;
    private static final int TYPE_TOP_BOARD = 2;

    private View rootView;
    private LinearLayout backgroundLayout;
    private ImageView symbolImage;
    private TextView contentText;
    private ImageView iconImage;
    private TextView userText;

    private Queue<QueuedMarquee> queue;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * True from the enter animation's start until the exit animation ends; while it is set, the
     * add methods queue instead of showing. It is set in tryStartEnterAnimation, as soon as the
     * enter animation is started, and again in onAnimationStart.
     */
    private boolean animating;
    private HideTimer hideTimer;

    public Entrance(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true returns the root itself, so rootView is this control
        // and both animations move the whole banner.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_family_marquee, this, true);
        backgroundLayout = (LinearLayout) rootView.findViewById(R.id.ll_bg);
        symbolImage = (ImageView) rootView.findViewById(R.id.iv_symbol);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
        userText = (TextView) rootView.findViewById(R.id.tv_user);

        queue = new ArrayDeque<>();
        // Both animations report to this control, and the listener methods tell them apart by
        // identity against these two fields.
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.right_enter_in);
        enterAnimation.setAnimationListener(this);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.left_exit_out);
        exitAnimation.setAnimationListener(this);

        // The timer runs 3000 ms with a 1000 ms tick. onTick does nothing, so only onFinish
        // matters: three seconds after the enter animation ends, the exit animation begins.
        hideTimer = new HideTimer(3000, 1000, this);
    }

    /**
     * Shows the message at once if no cycle is running, otherwise appends it to the queue. The
     * queued record's constructor takes user before content, the reverse of this method's
     * parameters.
     */
    public void addMvpMessage(String content, String user) {
        if (tryStartEnterAnimation()) {
            showMvpContent(content, user);
        } else {
            QueuedMarquee queued = new QueuedMarquee(TYPE_MVP, user, content);
            queue.add(queued);
        }
    }

    // The names ChatRoomMessageController uses for the add methods.
    public void showMvpTips(String content, String user) { addMvpMessage(content, user); }
    public void showFamilyMemberTips(String content, String user) { addMemberMessage(content, user); }
    public void showTopboardTips(String content, String user) { addTopBoardMessage(content, user); }

    public void addMemberMessage(String content, String user) {
        if (tryStartEnterAnimation()) {
            showMemberContent(content, user);
        } else {
            QueuedMarquee queued = new QueuedMarquee(TYPE_MEMBER, user, content);
            queue.add(queued);
        }
    }

    public void addTopBoardMessage(String content, String user) {
        if (tryStartEnterAnimation()) {
            showTopBoardContent(content, user);
        } else {
            QueuedMarquee queued = new QueuedMarquee(TYPE_TOP_BOARD, user, content);
            queue.add(queued);
        }
    }

    /**
     * Starts the enter animation only when idle and reports whether it did. Callers fill the views
     * right after a true return.
     */
    private boolean tryStartEnterAnimation() {
        boolean canShow = false;
        if (!animating) {
            canShow = true;
            animating = true;
            rootView.startAnimation(enterAnimation);
        }
        return canShow;
    }

    /**
     * Resets every view the show methods touch. It runs after the exit animation so the hidden
     * control keeps no stale background, icon or text.
     */
    private void clearContent() {
        backgroundLayout.setBackground(null);
        symbolImage.setVisibility(GONE);
        contentText.setText("");
        userText.setText("");
        iconImage.setImageDrawable(null);
    }

    /**
     * MVP style: its own background, a visible symbol image, and the VIP icon beside the user.
     */
    private void showMvpContent(String content, String user) {
        backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_entrance_mvp));
        symbolImage.setVisibility(VISIBLE);
        symbolImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_room_mvp));
        userText.setText(user);
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_marquee_vip));
        contentText.setText(content);
    }

    /**
     * Member style hides the symbol image and uses only the member background and icon.
     */
    public void showMemberContent(String content, String user) {
        backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_entrance_member));
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_marque_family_member));
        symbolImage.setVisibility(GONE);
        userText.setText(user);
        contentText.setText(content);
    }

    public void showTopBoardContent(String content, String user) {
        backgroundLayout.setBackground(getResources().getDrawable(R.drawable.bg_top_board));
        symbolImage.setVisibility(VISIBLE);
        symbolImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_room_topboard));
        userText.setText(user);
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_marquee_top_board));
        contentText.setText(content);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only the start of the enter animation is acted on; a cycle is counted as begun from this
        // point.
        if (animation == enterAnimation) {
            setVisibility(View.VISIBLE);
            animating = true;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end of the enter animation hands off to the timer. Any other animation reaching this
        // method is the exit animation, which closes a cycle.
        if (animation == enterAnimation) {
            hideTimer.start();
        } else {
            animating = false;
            clearContent();
            setVisibility(View.GONE);

            // Takes the oldest queued message and fills the views according to its type code; a
            // record with an unknown type is dropped.
            if (queue.size() > 0) {
                QueuedMarquee queued = queue.poll();
                tryStartEnterAnimation();
                switch (queued.type) {
                    case TYPE_MEMBER:
                        showMemberContent(queued.content, queued.user);
                        break;
                    case TYPE_MVP:
                        showMvpContent(queued.content, queued.user);
                        break;
                    case TYPE_TOP_BOARD:
                        showTopBoardContent(queued.content, queued.user);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Holds a message that arrived while a cycle was running, until onAnimationEnd pulls it from
     * the queue.
     */
    private class QueuedMarquee {
        private int type;
        private String user;
        private String content;

        public QueuedMarquee(int type, String user, String content) {
            this.type = type;
            this.user = user;
            this.content = content;
        }
    }

    /**
     * The timer is a static nested class holding only a weak reference, so a pending countdown
     * does not keep the control or its context reachable. If the control is gone by the time the
     * countdown ends, onFinish does nothing.
     */
    private static class HideTimer extends CountDownTimer {

        private WeakReference<Entrance> entranceRef;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval between {@link #onTick(long)} callbacks.
         */
        public HideTimer(long millisInFuture, long countDownInterval, Entrance entrance) {
            super(millisInFuture, countDownInterval);
            entranceRef = new WeakReference<>(entrance);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (entranceRef.get() != null) {
                Entrance entrance = entranceRef.get();
                entrance.rootView.startAnimation(entrance.exitAnimation);
            }
        }
    }
}
