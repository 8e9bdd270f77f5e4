/*
 * Drives two fixed gift banners, left and right, for incoming chat room gift messages.
 * onGiftMessage turns each ChatRoomGiftMessage into an AnimItem, and enqueue sends it either to
 * the slot already showing the same sender and gift, or to pendingByUid, a per-sender backlog.
 * startNext hands a waiting sender's list to a free slot. animateIn slides the banner in, and
 * popCount bounces the count and plays any further queued items. After 2 seconds with nothing
 * queued, the handler triggers animateOut, which frees the slot and calls startNext again.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.voicechat.message.ChatRoomGiftMessage;
import com.zenvidor.hongyan.android.utils.GiftIconLoader;
import com.zenvidor.hongyan.android.view.HeaderView;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 送礼物Left&&Right.
 * <p>
 * Description: 直播间送礼,左右两边固定两个送礼，每块送礼物控件处理对列
 */
public class ChatRoomSendGiftAnimationController {
    private ViewGroup leftContainer;
    private ViewGroup rightContainer;
    private View leftView;
    private View rightView;
    private Context context;
    /**
     * Digit drawables arranged by colour row (0 green, 1 yellow, 2 red) and by digit column 0 to
     * 9. bindCount picks the row from the count's range.
     */
    private int[][] digitResIds = new int[][]{{R.drawable.live_giftcout_green_0, R.drawable.live_giftcout_green_1, R.drawable.live_giftcout_green_2, R.drawable.live_giftcout_green_3, R.drawable.live_giftcout_green_4, R.drawable.live_giftcout_green_5, R.drawable.live_giftcout_green_6, R.drawable.live_giftcout_green_7, R.drawable.live_giftcout_green_8, R.drawable.live_giftcout_green_9}, {R.drawable.live_giftcout_yellow_0, R.drawable.live_giftcout_yellow_1, R.drawable.live_giftcout_yellow_2, R.drawable.live_giftcout_yellow_3, R.drawable.live_giftcout_yellow_4, R.drawable.live_giftcout_yellow_5, R.drawable.live_giftcout_yellow_6, R.drawable.live_giftcout_yellow_7, R.drawable.live_giftcout_yellow_8, R.drawable.live_giftcout_yellow_9}, {R.drawable.live_giftcout_red_0, R.drawable.live_giftcout_red_1, R.drawable.live_giftcout_red_2, R.drawable.live_giftcout_red_3, R.drawable.live_giftcout_red_4, R.drawable.live_giftcout_red_5, R.drawable.live_giftcout_red_6, R.drawable.live_giftcout_red_7, R.drawable.live_giftcout_red_8, R.drawable.live_giftcout_red_9}};
    /**
     * The sender shown in each slot, or -1 when the slot is free. startNext only fills a slot
     * whose uid is -1.
     */
    private int leftUid = -1;
    private int rightUid = -1;
    /**
     * The gift id shown in each slot. A new item joins a slot directly only when both its uid and
     * its gift id match that slot.
     */
    private int leftGiftId = -1;
    private int rightGiftId = -1;
    /**
     * True from animateIn until the count pop ends. While it is set, enqueue only queues the item,
     * and the end of popCount picks it up.
     */
    private boolean leftCounting = false;
    private boolean rightCounting = false;
    /**
     * True while the slot is sliding out. During that time, items for this sender go back to
     * pendingByUid instead of onto the banner that is leaving.
     */
    private boolean leftAnimating = false;
    private boolean rightAnimating = false;
    /**
     * Items waiting on each slot. This is the list taken from pendingByUid for that sender, and it
     * stays null until startNext first fills the slot.
     */
    private List<AnimItem> leftQueue;
    private List<AnimItem> rightQueue;
    private Interpolator interpolator = new AccelerateInterpolator();
    private boolean idle = false;
    /**
     * Message what 0 or 1 names the side to slide out. popCount posts it with a 2000 ms delay, and
     * enqueue removes it when a matching gift arrives in time.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    animateOut(leftView, 0);

                    break;
                case 1:
                    animateOut(rightView, 1);
                    break;
            }
        }

    };
    private int pendingSlot = -1;
    private int slotCount = 1;
    private long expireTime = Long.MAX_VALUE;
    /**
     * Waiting items keyed by sender uid, with each list in arrival order. SparseArray keeps its
     * keys sorted, so keyAt(0) in startNext is the lowest waiting uid.
     */
    private SparseArray<List<AnimItem>> pendingByUid = new SparseArray<>();

    private List<AnimItem> backlog = new ArrayList<>();

    /**
     * Each container must already hold a chatroom_repeat_gift_layout view. That view starts hidden
     * and is reused for every banner on its side.
     */
    public ChatRoomSendGiftAnimationController(ViewGroup leftContainer, ViewGroup rightContainer) {
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.leftView = this.leftContainer.findViewById(R.id.chatroom_repeat_gift_layout);
        this.rightView = this.rightContainer.findViewById(R.id.chatroom_repeat_gift_layout);
        this.leftView.setVisibility(View.GONE);
        this.rightView.setVisibility(View.GONE);

        context = this.leftContainer.getContext();
    }

    public void onMessage(io.rong.imlib.model.Message m) { onGiftMessage(m); }

    /**
     * Returns without action for a null message, null content, or content that is not a
     * ChatRoomGiftMessage.
     */
    public void onGiftMessage(io.rong.imlib.model.Message m) {

        if (m == null || m.getContent() == null) {
            return;
        }
        MessageContent content = m.getContent();

        if (m != null && content instanceof ChatRoomGiftMessage) {
            ChatRoomGiftMessage msg = (ChatRoomGiftMessage) content;

            AnimItem item = new AnimItem();
            item.uid = msg.getSenderID();
            item.giftId = msg.getGiftID();
            item.header = msg.getSenderPortrait();
            item.nickName = msg.getSenderName();
            item.count = msg.getGiftNum();
            item.relateNickName = msg.getRecieverName();
            item.giftUrl = msg.getGiftIcon();
            item.is_burst = msg.getCriticalHit();
            // A gift array count of 1 or less, including 0 and negatives, becomes 1; a count of 5
            // stays 5.
            item.giftArray = msg.getgiftArray() > 1 ? msg.getgiftArray() : 1;
            enqueue(item);
        }
    }

    /**
     * Example: the left slot shows uid 7 with gift 3, its count pop has ended, and its exit is
     * scheduled. A new item for uid 7 and gift 3 then plays at once, and the pending exit message
     * is removed.
     */
    private void enqueue(AnimItem item) {
        if (leftUid == item.uid && leftGiftId == item.giftId) {
            if (!leftAnimating) {
                leftQueue.add(item);
                // If the count pop is still running, its end will dequeue this item. Otherwise the
                // item plays now and the scheduled exit is cancelled, so the banner stays up.
                if (!leftCounting) {
                    playLeftNext();
                    handler.removeMessages(0);
                }
            } else {
                // The slot is leaving, so the item is parked under its sender. startNext shows it
                // once a slot is free.
                List<AnimItem> temp = pendingByUid.get(item.uid, new ArrayList<AnimItem>());
                temp.add(item);
                pendingByUid.put(item.uid, temp);
            }

        } else if (rightUid == item.uid && rightGiftId == item.giftId) {
            if (!rightAnimating) {
                rightQueue.add(item);
                if (!rightCounting) {
                    playRightNext();
                    handler.removeMessages(1);
                }
            } else {
                List<AnimItem> temp = pendingByUid.get(item.uid, new ArrayList<AnimItem>());
                temp.add(item);
                pendingByUid.put(item.uid, temp);
            }
        } else {
            // Covers a sender not on screen, or an on-screen sender with a different gift. Either
            // way the item goes to pendingByUid rather than joining the slot.
            List<AnimItem> temp = pendingByUid.get(item.uid);
            if (temp != null) {
                temp.add(item);
            } else {
                temp = new ArrayList<>();
                temp.add(item);
                pendingByUid.put(item.uid, temp);
            }
            startNext();
        }
    }

    private void startNext() {
        // Fills the left slot first and then the right, each with the whole list of the lowest
        // waiting uid. One call can fill both slots when two senders are waiting.
        if (pendingByUid.size() > 0 && leftUid == -1 && !leftAnimating) {
            leftUid = pendingByUid.keyAt(0);
            leftQueue = pendingByUid.get(leftUid);
            pendingByUid.remove(leftUid);
            // The slot's gift id comes from this first item only. Later queued items play on the
            // same slot whatever their gift id.
            AnimItem animItem = leftQueue.remove(0);
            leftGiftId = animItem.giftId;
            if (leftView == null) {
                leftView = createItemView(leftContainer, animItem);
                leftContainer.addView(leftView);
            } else {
                bindItem(leftView, animItem);
            }
            animateIn(leftView, 0);
        }

        if (pendingByUid.size() > 0 && rightUid == -1 && !rightAnimating) {
            rightUid = pendingByUid.keyAt(0);
            rightQueue = pendingByUid.get(rightUid);
            pendingByUid.remove(rightUid);
            AnimItem animItem = rightQueue.remove(0);
            rightGiftId = animItem.giftId;
            if (rightView == null) {
                rightView = createItemView(rightContainer, animItem);
                rightContainer.addView(rightView);
            } else {
                bindItem(rightView, animItem);
            }
            animateIn(rightView, 1);
        }
    }

    /**
     * Slides the banner up by two thirds of its height while it fades to 0.1 alpha over 200 ms.
     * The integer division runs before the minus sign, so a 100 px banner moves to -66.
     */
    private void animateOut(final View view, final int side) {
        if (view == null) {
            return;
        }

        if (side == 0) {
            // Marks the side busy, so enqueue parks new items instead of queuing them onto a
            // leaving banner.
            leftAnimating = true;
        } else {
            rightAnimating = true;
        }
        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -(view.getHeight() * 2 / 3));
        transYAnimator.setDuration(200);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.1f);
        alphaAnimator.setDuration(200);

        AnimatorSet aniSet = new AnimatorSet();
        aniSet.playTogether(transYAnimator, alphaAnimator);
        aniSet.start();

        aniSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // Undoes the slide and the fade so the next animateIn starts from rest. It then
                // frees the slot and tries to refill it from pendingByUid.
                resetView(view);
                view.setVisibility(View.GONE);

                if (side == 0) {
                    leftAnimating = false;
                    leftUid = -1;
                    leftGiftId = -1;
                } else {
                    rightAnimating = false;
                    rightUid = -1;
                    rightGiftId = -1;
                }
                startNext();
            }

        });
    }

    private void resetView(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1f);
    }

    /**
     * The listener runs once, on the first layout after the view turns visible, because the widths
     * used for the slide offsets are 0 while the view is gone. It removes itself so that later
     * layouts do not replay the entry.
     */
    private void animateIn(final View view, final int side) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                view.removeOnLayoutChangeListener(this);

                View countView = view.findViewById(R.id.count_container);

                countView.setVisibility(View.GONE);

                View infoView = view.findViewById(R.id.info_layout);
                // The info block slides in from one full width to the left, and the end of this
                // slide starts the count pop.
                ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(infoView, "translationX", -infoView.getWidth(), 0);
                transXAnimator.setDuration(300);
                transXAnimator.setInterpolator(interpolator);
                transXAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        View countView = view.findViewById(R.id.count_container);
                        popCount(countView, side);
                    }
                });
                transXAnimator.start();

                View giftView = view.findViewById(R.id.gift);
                giftView.setAlpha(0);
                // The gift icon starts left by the info width minus its own width and fades in 100
                // ms after the slide begins. For example, a 300 px info block and a 60 px icon
                // give a start of -240.
                ObjectAnimator emoteXAnimator = ObjectAnimator.ofFloat(giftView, "translationX", -(infoView.getWidth() - giftView.getWidth()), 0);
                emoteXAnimator.setDuration(300);
                emoteXAnimator.setInterpolator(interpolator);

                ObjectAnimator alphAnimator = ObjectAnimator.ofFloat(giftView, "alpha", 0, 1);
                alphAnimator.setDuration(300);

                AnimatorSet aniSet = new AnimatorSet();

                aniSet.playTogether(emoteXAnimator, alphAnimator);
                aniSet.setStartDelay(100);
                aniSet.setDuration(300);
                aniSet.start();
            }
        });

        view.setVisibility(View.VISIBLE);
        // The slot counts as counting from the start of the entry. This way enqueue queues
        // same-gift items instead of playing them while the banner is still sliding in.
        setCounting(side, true);
    }

    private void setCounting(int side, boolean counting) {
        if (side == 0) {
            leftCounting = counting;
        } else {
            rightCounting = counting;
        }
    }

    /**
     * Scales the count from 2.5 times to normal size around its centre, with a bounce, over 500
     * ms. When it ends, the next queued item plays, or with an empty queue the exit is posted 2
     * seconds later.
     */
    private void popCount(View countView, final int side) {
        setCounting(side, true);

        countView.setVisibility(View.VISIBLE);
        ScaleAnimation aniSet = new ScaleAnimation(2.5f, 1f, 2.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        aniSet.setDuration(500);
        aniSet.setInterpolator(new BounceInterpolator());
        countView.startAnimation(aniSet);
        aniSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                setCounting(side, false);
                if (side == 0) {
                    if (leftQueue.size() > 0) {
                        playLeftNext();
                    } else {
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                } else {
                    if (rightQueue.size() > 0) {
                        playRightNext();
                    } else {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shows the next queued item on the banner that is already visible, without sliding it in
     * again. leftQueue must not be empty when this runs.
     */
    private void playLeftNext() {
        final AnimItem item = leftQueue.remove(0);
        bindItem(leftView, item);
        View countView = leftView.findViewById(R.id.count_container);
        popCount(countView, 0);
    }

    private void playRightNext() {
        final AnimItem item = rightQueue.remove(0);
        bindItem(rightView, item);

        View countView = rightView.findViewById(R.id.count_container);
        popCount(countView, 1);
    }

    /**
     * Inflates the view without attaching it, so the caller can add it to the container itself.
     */
    private View createItemView(ViewGroup container, AnimItem item) {
        View view = LayoutInflater.from(context).inflate(R.layout.chatroom_repeat_gift_layout, container, false);
        bindItem(view, item);
        return view;
    }

    /**
     * The avatar border falls back to -1 when u_ext is null.
     */
    private void bindItem(View view, AnimItem item) {
        HeaderView useravatar = (HeaderView) view.findViewById(R.id.avatar);
        useravatar.setHeaderUrl(item.header);
        useravatar.setIsVip(item.isVip);
        if (item.u_ext != null) {
            useravatar.setBorder(0, item.u_ext.getBiankuang().getUser_star_beauty_biankuang());
        } else {
            useravatar.setBorder(0, -1);
        }
        TextView sendNickName = (TextView) view.findViewById(R.id.user_nickname);
        sendNickName.setText(item.nickName);

        TextView reciverNickName = (TextView) view.findViewById(R.id.beauty_nickname);
        reciverNickName.setText(item.relateNickName);

        ImageView giftImg = (ImageView) view.findViewById(R.id.gift);

        TextView giftSendCount = (TextView) view.findViewById(R.id.tv_gift_count_lian);
        String countTxt = context.getString(R.string.msg_gift_send_count, item.giftArray);
        giftSendCount.setText(countTxt);
        GiftIconLoader.loadGiftIcon(item.giftUrl, giftImg, item.giftId);

        bindCount(view, item.count);

        ImageView iv_burst = (ImageView) view.findViewById(R.id.iv_burst);
        // Only an is_burst value of 1 shows the mark; any other value hides it.
        if (item.is_burst == 1) {
            iv_burst.setVisibility(View.VISIBLE);
        } else {
            iv_burst.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps one child for the x sign plus one child per digit, reusing ImageViews and removing
     * extras from the front. Below 10 there are 2 children, from 10 to 99 there are 3, and from
     * 100 there is one per digit, so 1234 gives 5.
     */
    private void bindCount(View view, int count) {

        ViewGroup container = (ViewGroup) view.findViewById(R.id.count_container);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int childCount = 0;
        if (count < 10) {
            childCount = 2;
        } else if (count < 100) {
            childCount = 3;
        } else {
            char[] countStrArr = String.valueOf(count).toCharArray();
            childCount = countStrArr.length + 1;
        }
        while (container.getChildCount() > childCount) {
            container.removeViewAt(0);
        }

        int i = 0;
        while (container.getChildCount() < childCount) {
            container.addView(new ImageView(context), params);
        }

        // Green below 50, yellow from 50 to 99, red from 100. For 7, the tens digit is 0, so child
        // 1 gets the 7; for 37, child 1 gets 3 and child 2 gets 7.
        if (count < 50) {
            ((ImageView) container.getChildAt(0)).setImageResource(R.drawable.live_giftcout_green_x);
            int doubleDigits = count / 10;
            if (doubleDigits > 0) {
                ((ImageView) container.getChildAt(1)).setImageResource(digitResIds[0][doubleDigits]);
            }
            int singleDigits = count % 10;
            ((ImageView) container.getChildAt(childCount - 1)).setImageResource(digitResIds[0][singleDigits]);
        } else if (count < 100) {
            ((ImageView) container.getChildAt(0)).setImageResource(R.drawable.live_giftcout_yellow_x);
            int doubleDigits = count / 10;
            ((ImageView) container.getChildAt(1)).setImageResource(digitResIds[1][doubleDigits]);
            int singleDigits = count % 10;
            ((ImageView) container.getChildAt(2)).setImageResource(digitResIds[1][singleDigits]);
        } else {
            ((ImageView) container.getChildAt(0)).setImageResource(R.drawable.live_giftcout_red_x);
            // Each character of the decimal string maps to its digit's red drawable, so 205 sets
            // children 1 to 3 to 2, 0 and 5.
            char[] countStrArr = String.valueOf(count).toCharArray();
            for (i = 0; i < countStrArr.length; i++) {
                int digit = Integer.parseInt(String.valueOf(countStrArr[i]));
                ((ImageView) container.getChildAt(i + 1)).setImageResource(digitResIds[2][digit]);
            }
        }
    }

    /**
     * An inner, non-static class, so each instance belongs to a controller. Each instance is one
     * gift event waiting for, or shown on, a banner.
     */
    public class AnimItem implements IBean {
        public long timeStamp;
        public int uid;
        public int giftId;
        public int count;
        public String header;
        public String nickName;
        public String relateNickName;
        public String giftUrl;
        public String giftName;
        public boolean isVip;
        public int level;
        public int giftArray;
        public int is_burst;
        public ExtInfo u_ext;
    }
}
