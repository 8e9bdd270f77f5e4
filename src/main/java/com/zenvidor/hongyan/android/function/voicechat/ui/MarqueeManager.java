/*
 * Scrolls short one-line banners across a RelativeLayout, from its right edge to past its left
 * edge, with one view per envelope id. addMarquee ignores an id that is still scrolling. Otherwise
 * it builds a Marquee, which inflates its hidden view and adds it to the container, and posts the
 * animation start to the container's queue. Each Marquee's animator shows the view when it starts.
 * When it ends, the animator removes the Marquee from the shared list, tells the optional listener
 * and detaches the view. A click on a banner asks VoiceChatManager2 to enter the banner's channel
 * and hides the view on success.
 */
package com.zenvidor.hongyan.android.function.voicechat.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;

import java.util.ArrayList;
import java.util.List;

public class MarqueeManager {

    /**
     * Container width in pixels, read once in a posted runnable; it stays 0 until that runnable
     * runs, and each Marquee copies it as its start offset.
     */
    private int width;
    private Context context;
    private RelativeLayout container;
    /**
     * Marquees still scrolling; used to drop duplicate envelope ids and to decide whether a new
     * start is delayed.
     */
    private List<Marquee> marquees;
    /**
     * May be null; every call site checks it first.
     */
    private MarqueeListener listener;
    /**
     * Pixels per second, from a dimension resource; it divides the distance to give a duration in
     * whole seconds.
     */
    private int speed;
    /**
     * Passed to every Marquee as the view to lay out below; 0 means no rule is added.
     */
    private int anchorId;

    public interface MarqueeListener {
        /**
         * Called after the marquee has left the list and before its view is detached from the
         * container.
         */
        public void onMarqueeRemoved(View view, Marquee marquee);
    }

    /**
     * @param belowId id of the view the marquees are laid out below, or 0 for none
     */
    public MarqueeManager(Context context, final RelativeLayout container, int belowId) {
        this.context = context;
        this.container = container;
        this.container.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
        this.marquees = new ArrayList<>();
        this.anchorId = belowId;
        this.speed = context.getResources().getDimensionPixelOffset(R.dimen.red_envelop_speed);
        // getWidth returns 0 before layout, so the width is read in a runnable that runs after
        // layout.
        container.post(new Runnable() {
            @Override
            public void run() {
                width = container.getWidth();
            }
        });
    }

    public void addMarquee(String uid, String amount, String desc, int channelId, int envelopeId) {
        // Linear scan: an envelope id that is already scrolling is ignored. Once its animation
        // ends it leaves the list, so the same id can scroll again later.
        for (int i = 0; i < marquees.size(); i++) {
            if (marquees.get(i).envelopeId == envelopeId) {
                return;
            }
        }
        final Marquee marquee = new Marquee(context, container, width, uid, amount, desc, channelId, anchorId, envelopeId);
        // Emptiness is checked before the add below, so only a marquee that arrives when none is
        // scrolling starts without a delay.
        if (marquees.isEmpty()) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    marquee.startAnimation();
                }
            });
        } else {
            container.post(new Runnable() {
                @Override
                public void run() {
                    // The 200 ms counts from when this runnable runs, not from the end of the
                    // earlier marquee.
                    marquee.startAnimationDelayed(200);
                }
            });
        }
        // Added at once, before the posted start runs, so a second call with the same id in the
        // meantime is still caught by the scan above.
        marquees.add(marquee);
    }

    /**
     * One banner view and its scroll animation; as an inner class it reads the manager's speed,
     * list and listener.
     */
    public class Marquee implements View.OnClickListener {
        private Context context;
        private int channelId;
        private int envelopeId;
        private String name;
        private String amount;
        private String desc;
        private View rootView;
        private TextView textView;
        /**
         * Start offset in pixels: the manager's width when this marquee was built.
         */
        private int margin;
        private ViewGroup parent;

        public Marquee(Context context, RelativeLayout parent, int margin, String name, String amount, String desc, int channelId, int belowId, int envelopeId) {
            this.envelopeId = envelopeId;
            this.context = context;
            this.parent = parent;
            this.margin = margin;
            // Keeps at most the first four characters, so "abcdef" becomes "abcd"; desc below is
            // cut the same way.
            if (name.length() > 4) {
                this.name = name.substring(0, 4);
            } else {
                this.name = name;
            }
            this.amount = amount;
            if (desc.length() > 4) {
                this.desc = desc.substring(0, 4);
            } else {
                this.desc = desc;
            }
            this.channelId = channelId;
            // Inflated without a parent, then added with wrap-content params so the BELOW rule can
            // apply inside the RelativeLayout.
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_red_envelope_marquee, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (belowId != 0) {
                params.addRule(RelativeLayout.BELOW, belowId);
            }
            this.parent.addView(rootView, params);
            // Hidden until the animator's start callback, so it is not seen sitting at its layout
            // position before scrolling.
            rootView.setVisibility(View.INVISIBLE);
            textView = (TextView) rootView.findViewById(R.id.tv_rain_content);
            textView.setText(Html.fromHtml(String.format(context.getString(R.string.red_envelop_rain_text), this.name, amount, this.desc)));
            rootView.setOnClickListener(this);
        }

        public void startAnimation() {
            // Measured with no constraints so its width is known without waiting for a layout
            // pass.
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int endX = -(rootView.getMeasuredWidth() + margin);
            // Whole seconds by integer division: a 300 px view with a 1080 px margin at 100 px/s
            // gives 1380 / 100 = 13, so 13000 ms below. A sum smaller than speed gives 0.
            long duration = (rootView.getMeasuredWidth() + margin) / speed;
            // Moves from margin, off the right edge, through 0 to endX, where the whole view has
            // passed the left edge.
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationX", margin, 0, endX);
            animator.setDuration(duration * 1000);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal, the listener call and the detach happen in this order, so the
                    // listener still sees the view attached.
                    marquees.remove(Marquee.this);
                    if (listener != null) {
                        listener.onMarqueeRemoved(rootView, Marquee.this);
                    }
                    parent.removeView(rootView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

        /**
         * Same steps as startAnimation, plus a start delay in milliseconds before the scroll
         * begins.
         */
        public void startAnimationDelayed(long delay) {
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int endX = -(rootView.getMeasuredWidth() + margin);
            long duration = (rootView.getMeasuredWidth() + margin) / speed;
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationX", margin, 0, endX);
            animator.setDuration(duration * 1000).setStartDelay(delay);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    marquees.remove(Marquee.this);
                    if (listener != null) {
                        listener.onMarqueeRemoved(rootView, Marquee.this);
                    }
                    parent.removeView(rootView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

        @Override
        public void onClick(View v) {
            // The room join reports back through the listener; only success hides the banner, and
            // a failure leaves it scrolling.
            VoiceChatManager2.enterRoomWithCallback(context, channelId, new VoiceChatManager2.RoomJoinListener() {
                @Override
                public void onEnterSuccess() {
                    // Removal from the list and from the container still waits for the animator's
                    // end callback.
                    rootView.clearAnimation();
                    rootView.setVisibility(View.GONE);
                }

                @Override
                public void onEnterFailed() {

                }
            });
        }
    }
}
