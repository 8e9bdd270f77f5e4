/*
 * Plays the combo gift banners of a call screen in two slots, top and bottom, each showing one
 * sender's gift at a time. addGift turns a received VoipGiftMessage, or the user's own GiftBean,
 * into an AnimItem. Items that match a slot's current sender and gift join that slot's queue; all
 * others wait in pendingBySender, grouped by sender uid, until playNext hands a whole group to a
 * free slot. A slot runs a slide-in, then one count bounce per queued item, then, after 2 seconds
 * with an empty queue, a fade-out that frees the slot and calls playNext again. The per-slot uid,
 * gift id, counting and exiting fields decide whether a new item joins a slot, waits, or starts
 * one.
 */
package com.zenvidor.hongyan.android.function.voip.controller;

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
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftManager;
import com.zenvidor.hongyan.android.function.voip.message.VoipGiftMessage;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Index 0 means the top slot and 1 the bottom slot, both in the animHandler message codes and in
 * every index argument below.
 */
public class LiveAnimationController2 {
    private View bottomGiftView;
    private View topGiftView;
    private Context context;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;

    /**
     * 各等级的数字图片
     */
    private int[][] digitImages = {
            {
                    R.drawable.live_giftcout_green_0,
                    R.drawable.live_giftcout_green_1,
                    R.drawable.live_giftcout_green_2,
                    R.drawable.live_giftcout_green_3,
                    R.drawable.live_giftcout_green_4,
                    R.drawable.live_giftcout_green_5,
                    R.drawable.live_giftcout_green_6,
                    R.drawable.live_giftcout_green_7,
                    R.drawable.live_giftcout_green_8,
                    R.drawable.live_giftcout_green_9
            },
            {
                    R.drawable.live_giftcout_yellow_0,
                    R.drawable.live_giftcout_yellow_1,
                    R.drawable.live_giftcout_yellow_2,
                    R.drawable.live_giftcout_yellow_3,
                    R.drawable.live_giftcout_yellow_4,
                    R.drawable.live_giftcout_yellow_5,
                    R.drawable.live_giftcout_yellow_6,
                    R.drawable.live_giftcout_yellow_7,
                    R.drawable.live_giftcout_yellow_8,
                    R.drawable.live_giftcout_yellow_9
            },
            {
                    R.drawable.live_giftcout_red_0,
                    R.drawable.live_giftcout_red_1,
                    R.drawable.live_giftcout_red_2,
                    R.drawable.live_giftcout_red_3,
                    R.drawable.live_giftcout_red_4,
                    R.drawable.live_giftcout_red_5,
                    R.drawable.live_giftcout_red_6,
                    R.drawable.live_giftcout_red_7,
                    R.drawable.live_giftcout_red_8,
                    R.drawable.live_giftcout_red_9
            }
    };
    // 上方与下方正在播放的礼物队列
    private List<AnimItem> topQueue;
    /**
     * Both queues stay null until playNext first fills a slot. Each is the sender's pending list
     * moved over whole, so later items for that sender and gift are appended to it.
     */
    private List<AnimItem> bottomQueue;
    // 正在执行的动画的用户id
    private int topUid = -1;
    /**
     * -1 marks a free slot; playNext fills a slot only when its uid is -1 and it is not fading
     * out.
     */
    private int bottomUid = -1;
    // 正在执行的动画的礼物id
    private int topGiftId = -1;
    private int bottomGiftId = -1;
    // 正在执行数字跳动的标志
    private boolean topCounting = false;
    /**
     * True from the start of the slide-in until the count bounce ends. While it is set, matching
     * items wait in the slot's queue, and the end of the bounce plays them.
     */
    private boolean bottomCounting = false;
    // 正在离场的标志
    private boolean topExiting = false;
    /**
     * True during the 200 ms fade-out. Items for the leaving sender go to pendingBySender instead
     * of to the slot's queue.
     */
    private boolean bottomExiting = false;
    private Interpolator slideInterpolator = new AccelerateInterpolator();
    private boolean paused = false;
    /**
     * Message 0 fades out the top slot and 1 the bottom slot. Each is sent 2 s after that slot's
     * last bounce and removed when a matching item arrives in time.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    fadeOutGift(topGiftView, 0);
                    break;
                case 1:
                    fadeOutGift(bottomGiftView, 1);
                    break;
            }
        }
    };

    // 上次的礼物id
    private int lastGiftId = -1;
    // 当前连击数
    private int comboCount = 1;
    // 上次的礼物时间
    private long lastComboTime = Long.MAX_VALUE;

    // 按发送者分组的等待播放的礼物队列
    private SparseArray<List<AnimItem>> pendingBySender = new SparseArray<List<AnimItem>>();
    private List<AnimItem> spareItems = new ArrayList<AnimItem>();

    /**
     * Each container's repeat_gift_layout is used as its slot view and hidden at start. If either
     * is missing, playNext inflates one the first time that slot is used.
     */
    public LiveAnimationController2(ViewGroup topContainer, ViewGroup bottomContainer) {
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        topGiftView = this.topContainer.findViewById(R.id.repeat_gift_layout);
        bottomGiftView = this.bottomContainer.findViewById(R.id.repeat_gift_layout);
        topGiftView.setVisibility(View.GONE);
        bottomGiftView.setVisibility(View.GONE);
        context = this.topContainer.getContext();
    }

    /**
     * 添加送礼物动画，如果是自己送的礼物，传GiftBean，如果是其他人送的礼物，传消息发送过来
     *
     * @param msg 消息
     */
    public void addGiftMessage(Object msg) { addGift(msg); }

    /**
     * Null is ignored. Items from messages carry the sender's uid; items from the user's own
     * GiftBean keep uid 0, so they are grouped as one sender.
     */
    public void addGift(Object msg) {
        if (msg == null) {
            return;
        }
        AnimItem item = new AnimItem();
        if (msg instanceof io.rong.imlib.model.Message
                && ((io.rong.imlib.model.Message) msg).getContent() instanceof VoipGiftMessage) {
            VoipGiftMessage giftMessage = (VoipGiftMessage) ((io.rong.imlib.model.Message) msg).getContent();
            item.uid = giftMessage.getUid();
            item.header = giftMessage.getHeader();
            item.nickName = giftMessage.getNickname();
            item.giftId = giftMessage.getGift_id();
            item.timeStamp = System.currentTimeMillis();
            item.giftUrl = giftMessage.getLargeGiftImage();
            item.isVip = giftMessage.isSvip();
            item.level = giftMessage.getLevel();
            item.count = giftMessage.getLian_num();
            item.u_ext = giftMessage.getU_ext();
            item.giftArray = giftMessage.getNum();

            // The name comes from the local gift list; if the id is unknown, giftName stays null.
            GiftBean giftBean = GiftManager.getInstance().findGiftById(item.giftId);
            if (giftBean != null) {
                item.giftName = giftBean.getName();
            }

        } else if (msg instanceof GiftBean) {
            GiftBean giftBean = (GiftBean) msg;

            // Combo gifts count up while the same gift id is sent again within 3000 ms of the
            // previous send: id 7 at 0, 2500 and 6000 ms gives 1, 2, 1. The first send resets
            // because lastGiftId starts at -1, since the Long.MAX_VALUE start time makes the gap
            // negative.
            if (giftBean.isLianGift()) {// 添加连击数
                if (lastGiftId == giftBean.getId() && System.currentTimeMillis() - lastComboTime <= 3000) {
                    comboCount++;
                } else {// 不连续或超过3秒钟，重置连击数
                    comboCount = 1;
                }
                lastGiftId = giftBean.getId();
                lastComboTime = System.currentTimeMillis();
            } else {
                // Non-combo gifts show count 1 and leave lastGiftId and lastComboTime untouched.
                comboCount = 1;
            }
            if (giftBean != null) {
                item.giftName = giftBean.getName();
                item.giftId = giftBean.getId();
                item.giftUrl = giftBean.getImg().getImg1();
                item.header = AccountManager.getInstance().getAccountInfo().getHeader();
                item.nickName = AccountManager.getInstance().getAccountInfo().getNickname();
                // count drives the digit images, while giftArray is the per-send quantity shown in
                // the text.
                item.count = comboCount;
                item.giftArray = giftBean.getGift_array();
            }
        }

        // Same sender and same gift as the top slot. If the slot is not counting, the new item
        // plays at once and the pending fade-out is cancelled; otherwise it waits in the queue for
        // the bounce end.
        if (topUid == item.uid && topGiftId == item.giftId) {//如果与上方在播放的礼物是同一个人发送的，并且是同一个礼物
            if (!topExiting) {//如果当前礼物不是正在离场，则直接进入队列，准备播放
                topQueue.add(item);
                if (!topCounting) {
                    playTopNext();
                    animHandler.removeMessages(0);
                }
            } else {//如果当前礼物正在离场，则加入等待队列
                // While the slot fades out, the item waits under its sender's uid and later starts
                // a fresh banner in whichever slot frees up.
                List<AnimItem> list = pendingBySender.get(item.uid);
                if (list == null) {
                    list = new ArrayList<AnimItem>();
                }
                list.add(item);
                pendingBySender.put(item.uid, list);
            }
        } else if (bottomUid == item.uid && bottomGiftId == item.giftId) {//与上面相同，对应下方的礼物
            if (!bottomExiting) {
                bottomQueue.add(item);
                if (!bottomCounting) {
                    playBottomNext();
                    animHandler.removeMessages(1);
                }
            } else {
                List<AnimItem> pendingQueue = pendingBySender.get(item.uid);
                if (pendingQueue == null) {
                    pendingQueue = new ArrayList<>();
                }
                pendingQueue.add(item);
                pendingBySender.put(item.uid, pendingQueue);
            }
        } else {
            // 放入该发送者等待队列的队尾
            List<AnimItem> pendingQueue = pendingBySender.get(item.uid);
            // A sender or gift not on screen is appended to that uid's pending list, keeping
            // per-sender order, and playNext starts it only if a slot is free.
            if (pendingQueue != null) {
                pendingQueue.add(item);
            } else {
                List<AnimItem> pendingQueue2 = new ArrayList<AnimItem>();
                pendingQueue2.add(item);
                pendingBySender.put(item.uid, pendingQueue2);
            }
            // 尝试播放，若有空闲位置，才能播放一个新的动画
            playNext();
        }
    }

    /**
     * 动画播放完毕后执行下一个动画，如果同时有多个时，同时执行
     */
    private void playNext() {
        // The top slot is filled before the bottom one, and both can start in one call when two
        // senders are waiting.
        if (pendingBySender.size() > 0 && topUid == -1 && !topExiting) {
            // 队列中有等待动画的用户，取出第一个等待动画的队列，开始播放
            topUid = pendingBySender.keyAt(0);
            topQueue = pendingBySender.get(topUid);
            pendingBySender.remove(topUid);
            // 取出队列中的第一个item，开始播放
            AnimItem item = topQueue.remove(0);
            topGiftId = item.giftId;
            // Null only when the container had no repeat_gift_layout; the inflated view is then
            // added and kept in the field.
            if (topGiftView == null) {
                topGiftView = createGiftView(topContainer, item);
                topContainer.addView(topGiftView);
            } else {
                bindGiftView(topGiftView, item);
            }
            // 从左边滑进屏幕
            slideInGift(topGiftView, 0);
        }
        //与上面相同，对应下方的礼物
        if (pendingBySender.size() > 0 && bottomUid == -1 && !bottomExiting) {
            // Runs after the top check, so it takes the next lowest uid, or the lowest one when
            // the top slot was already busy.
            bottomUid = pendingBySender.keyAt(0);
            bottomQueue = pendingBySender.get(bottomUid);
            pendingBySender.remove(bottomUid);
            AnimItem item = bottomQueue.remove(0);
            bottomGiftId = item.giftId;
            if (bottomGiftView == null) {
                bottomGiftView = createGiftView(bottomContainer, item);
                bottomContainer.addView(bottomGiftView);
            } else {
                bindGiftView(bottomGiftView, item);
            }
            slideInGift(bottomGiftView, 1);
        }
    }

    /**
     * Moves the banner up by two thirds of its height while fading it to 0.1 alpha over 200 ms.
     * Only when this ends is the slot marked free and playNext called.
     */
    private void fadeOutGift(final View itemView, final int index) {
        if (itemView != null) {
            if (index == 0) {
                topExiting = true;
            } else {
                bottomExiting = true;
            }
            final ObjectAnimator animator1 = ObjectAnimator.ofFloat(itemView, "translationY",
                    new float[]{0, -itemView.getHeight() * 2 / 3});
            animator1.setDuration(200);

            final ObjectAnimator animator2 = ObjectAnimator.ofFloat(itemView, "alpha",
                    new float[]{1, 0.1f});
            animator2.setDuration(200);


            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator1, animator2);
            set.start();
            // The listener is added after start; the end is still delivered, because it comes on a
            // later frame.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Translation and alpha are restored while the view is hidden, so the next
                    // slide-in starts from the normal position.
                    resetGiftView(itemView);
                    itemView.setVisibility(View.GONE);
                    if (index == 0) {
                        topExiting = false;
                        topUid = -1;
                        topGiftId = -1;
                    } else {
                        bottomExiting = false;
                        bottomUid = -1;
                        bottomGiftId = -1;
                    }
                    // Freeing the slot here pulls in the next waiting sender, including items that
                    // arrived during the fade.
                    playNext();
                }
            });

        }
    }

    private void resetGiftView(View itemView) {
        itemView.setTranslationX(0);
        itemView.setTranslationY(0);
        itemView.setAlpha(1);
    }

    /**
     * Shows the view and marks the slot as counting at once, then waits for the next layout so the
     * widths used as slide distances are known. The count bounce starts once the text has slid in.
     */
    private void slideInGift(final View itemView, final int index) {
        itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Removed first, so the slide runs once per call, not on every later layout.
                itemView.removeOnLayoutChangeListener(this);
                // 隐藏数量
                View countContainer = itemView.findViewById(R.id.count_container);
                countContainer.setVisibility(View.GONE);
                // 横向滑动进入的动画
                final View infoLayout = itemView.findViewById(R.id.info_layout);
                // The info block slides in over 300 ms from one full width to the left, and its
                // end starts the count bounce.
                final ObjectAnimator animator1 = ObjectAnimator.ofFloat(infoLayout, "translationX",
                        new float[]{-infoLayout.getWidth(), 0});
                animator1.setDuration(300);
                animator1.setInterpolator(slideInterpolator);
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playCountBounce(itemView.findViewById(R.id.count_container), index);
                    }
                });
                animator1.start();

                // 图片滑动进入的动画
                final View gift = itemView.findViewById(R.id.gift);
                gift.setAlpha(0);
                // The gift image starts at the info block's left edge and fades in while sliding,
                // 100 ms behind the block.
                final ObjectAnimator animator2 = ObjectAnimator.ofFloat(gift, "translationX", new float[]{-(infoLayout
                        .getWidth() - gift.getWidth()), 0});
                animator2.setDuration(300);
                animator2.setInterpolator(slideInterpolator);

                final ObjectAnimator animator3 = ObjectAnimator.ofFloat(gift, "alpha", new float[]{0, 1});
                animator3.setDuration(300);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(animator2, animator3);
                set.setStartDelay(100);
                set.setDuration(300);
                set.start();
            }
        });
        itemView.setVisibility(View.VISIBLE);
        setCountingFlag(index, true);
    }

    private void setCountingFlag(int index, boolean flag) {

        if (index == 0) {
            topCounting = flag;
        } else {
            bottomCounting = flag;
        }
    }

    /**
     * Scales the count from 2.5x to normal size around its center with a 500 ms bounce. When it
     * ends, the slot either plays its next queued item or schedules its fade-out 2 s later, so
     * each queued item gets its own bounce.
     */
    private void playCountBounce(View countContainer, final int index) {
        setCountingFlag(index, true);
        countContainer.setVisibility(View.VISIBLE);
        final Animation animation = new ScaleAnimation(2.5f, 1, 2.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setInterpolator(new BounceInterpolator());
        countContainer.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the queue check, so a matching item that arrives later plays at
                // once from addGift and cancels the scheduled fade-out.
                setCountingFlag(index, false);


                if (index == 0) {
                    if (topQueue.size() > 0) {
                        playTopNext();
                    } else {
                        animHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                } else {
                    if (bottomQueue.size() > 0) {
                        playBottomNext();
                    } else {
                        animHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                }
            }

        });
    }

    /**
     * 执行队列中上面的礼物动画
     */
    private void playTopNext() {
        // Needs a non-empty queue; callers check the size or have just added an item. Rebinding
        // updates the count images to the new item's combo count before the bounce.
        AnimItem item = topQueue.remove(0);
        bindGiftView(topGiftView, item);
        playCountBounce(topGiftView.findViewById(R.id.count_container), 0);
    }

    /**
     * 执行队列中下面的礼物动画
     */
    private void playBottomNext() {
        AnimItem item = bottomQueue.remove(0);
        bindGiftView(bottomGiftView, item);
        playCountBounce(bottomGiftView.findViewById(R.id.count_container), 1);
    }

    /**
     * Inflated against the container for its layout params but not attached; the caller adds it.
     */
    private View createGiftView(ViewGroup container, AnimItem item) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.live_repeat_gift_layout, container, false);
        bindGiftView(itemView, item);

        return itemView;
    }

    /**
     * Rewrites every part of the banner from the item, so one view can be reused for each new item
     * and sender.
     */
    private void bindGiftView(View itemView, AnimItem item) {
        HeaderView avatar = (HeaderView) itemView.findViewById(R.id.avatar);
        avatar.setHeaderUrl(item.header);
        avatar.setIsVip(item.isVip);
        // Without u_ext, the border gets -1.
        if (item.u_ext != null) {
            avatar.setBorder(0, item.u_ext.getBiankuang().getUser_star_beauty_biankuang());
        } else {
            avatar.setBorder(0, -1);
        }
        TextView name = (TextView) itemView.findViewById(R.id.name);
        name.setText(item.nickName);

        TextView giftText = (TextView) itemView.findViewById(R.id.gift_text);
        giftText.setText(context.getString(R.string.live_send_a_gift, item.giftName));

        ImageView gift = (ImageView) itemView.findViewById(R.id.gift);
        ImageLoader.loadGiftImage(item.giftUrl, gift, item.giftId);

        TextView giftCount = (TextView) itemView.findViewById(R.id.tv_gift_count_lian);
        giftCount.setText(context.getString(R.string.msg_gift_send_count, item.giftArray));

        showGiftCount(itemView, item.count);
    }

    /**
     * 显示礼物数量
     *
     * @param itemView 完整的item
     * @param count    数量
     */
    private void showGiftCount(View itemView, int count) {
        // Builds the count as an "x" image followed by one image per decimal digit, reusing the
        // container's child ImageViews.
        ViewGroup countContainer = (ViewGroup) itemView.findViewById(R.id.count_container);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        /** 以 x 开头，后面拼上数字、动画执行后的图片数量 */
        int imageCount = 0;

        // One view for the x plus one per digit: 7 needs 2, 23 needs 3, and 125 needs 4.
        if (count < 10) {
            imageCount = 1 + 1;
        } else if (count < 100) {
            imageCount = 2 + 1;
        } else {
            char[] charArray = String.valueOf(count).toCharArray();
            imageCount = charArray.length + 1;
        }

        // ImageView超出数字，移除
        while (countContainer.getChildCount() > imageCount) {
            // Extra views are removed from the front and missing ones are appended at the end; the
            // code below rewrites them all.
            countContainer.removeViewAt(0);
        }
        // ImageView不足数字，补充
        while (countContainer.getChildCount() < imageCount) {
            ImageView img = new ImageView(context);
            countContainer.addView(img, params);
        }

        // Below 50 the images are green. The tens digit is set only when it is non-zero and the
        // units always go in the last view, so 7 gives x7 in two views and 23 gives x23 in three.
        if (count < 50) {
            ((ImageView) countContainer.getChildAt(0)).setImageResource(R.drawable.live_giftcout_green_x);
            int a = count / 10;
            if (a > 0) {
                ((ImageView) countContainer.getChildAt(1)).setImageResource(digitImages[0][a]);
            }
            int b = count % 10;
            ((ImageView) countContainer.getChildAt(imageCount - 1)).setImageResource(digitImages[0][b]);
        } else if (count < 100) {
            ((ImageView) countContainer.getChildAt(0)).setImageResource(R.drawable.live_giftcout_yellow_x);
            // From 50 to 99 the images are yellow, always in three views.
            int a = count / 10;
            ((ImageView) countContainer.getChildAt(1)).setImageResource(digitImages[1][a]);
            int b = count % 10;
            ((ImageView) countContainer.getChildAt(2)).setImageResource(digitImages[1][b]);
        } else {
            ((ImageView) countContainer.getChildAt(0)).setImageResource(R.drawable.live_giftcout_red_x);
            // From 100 up the images are red, with one view per digit after the x: 125 fills views
            // 1 to 3 with 1, 2 and 5.
            char[] charArray = String.valueOf(count).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int number = Integer.parseInt(String.valueOf(charArray[i]));
                ((ImageView) countContainer.getChildAt(i + 1)).setImageResource(digitImages[2][number]);
            }
        }
    }

    /**
     * Data for one banner update. As a non-static inner class, each instance holds a reference to
     * this controller.
     */
    public class AnimItem implements IBean {
        public int uid;
        public String header;
        public String nickName;
        public int giftId;
        public long timeStamp;
        public String giftUrl;
        public boolean isVip;
        public int level;
        /**
         * Combo count shown by the digit images.
         */
        public int count;
        public ExtInfo u_ext;
        public int giftArray;// 连送数量
        public String giftName;
    }
}
