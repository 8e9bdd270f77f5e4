/*
 * Shows invite rewards: total earned, withdrawable amount, reward rules, a list of invite records
 * and a two-board marquee of announcement lines. It also opens the QR share dialog and the
 * checkout screen. InviteShareRequest fills all of this in onSuccess. Separately, loadData loads
 * the user profile while the LoadingFrame covers the screen, and it runs again from the retry
 * button. The marquee is a loop: showBoardCast slides a board up, the end of that slide starts a
 * five-second MarqueeTimer, the timer slides that board out, and the slide-out's start brings the
 * next item up on the other board. onPause and each data refresh cancel the loop and reset it to
 * the first board.
 */
package com.zenvidor.hongyan.android.function.Invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.common.LoadingFrame;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.Invite.adapter.InviteRecordAdapter;
import com.zenvidor.hongyan.android.function.Invite.request.InviteShareRequest;
import com.zenvidor.hongyan.android.function.Invite.bean.InviteShareBean;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.mine.UserInfoLoader;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InviteDetailActivity extends SystemBarTintActivity implements BaseRequest.ResponseCallback<InviteShareBean> {
    private SimpleActionBar titleBar;
    private TextView coinGetText;
    private TextView coinWithDrawText;
    private TextView drawButton;
    private TextView explanationText;
    private LinearLayout shareFriendLayout;
    private LinearLayout boardCastLayout;
    private LinearLayout boardCastExtraLayout;
    private TextView boardCastOne;
    private TextView boardCastTwo;
    private TextView boardCastOneExtra;
    private TextView boardCastTwoExtra;

    /**
     * Names the board the next showBoardCast call fills: true means boardCastLayout and false
     * means boardCastExtraLayout. It flips on every call, so right after a board is shown it names
     * the other one. MarqueeTimer and the slide-out listener rely on this to tell which board is
     * on screen.
     */
    private boolean showFirstBoard = true;

    private RecyclerView recordList;
    private TextView recordTipsText;

    private InviteShareRequest inviteRequest;
    private InviteShareDialog sharePopup;

    private InviteRecordAdapter recordAdapter;

    private Animation slideOverAnim; // 消失动画
    private Animation slideUpAnim; // 显示动画
    /**
     * Index in marqueeItems of the item on screen; it wraps back to 0 after the last item.
     */
    private int marqueeIndex;
    /**
     * Each item pairs two consecutive strings from the response's marquee list, as built in
     * onSuccess.
     */
    private List<MarqueeItem> marqueeItems;
    private MarqueeTimer marqueeTimer;
    private LoadingFrame loadingFrame;

    public static void start(Context context) {
        Intent starter = new Intent(context, InviteDetailActivity.class);
        context.startActivity(starter);
    }
    /**
     * Last successful invite response. It is null until the first one arrives, which is why both
     * click handlers check it.
     */
    private InviteShareBean shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_detail);
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isExecuting check avoids a second concurrent request. The marquee restarts from the
        // first item each time the screen returns.
        if (inviteRequest != null && !inviteRequest.isExecuting()) {
            inviteRequest.execute();
        }
        restartMarquee();
    }

    private UserBean user;

    private void initViews() {
        loadingFrame = (LoadingFrame) findViewById(R.id.loading_frame);
        loadingFrame.showLoading();
        loadingFrame.setOnRetryListener(new LoadingFrame.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        recordTipsText = (TextView) findViewById(R.id.tv_record_tips);
        recordList = (RecyclerView) findViewById(R.id.rv_record);
        coinGetText = (TextView) findViewById(R.id.tv_coin_get);
        drawButton = (TextView) findViewById(R.id.tv_draw);
        shareFriendLayout = (LinearLayout) findViewById(R.id.ll_share2_friend);
        boardCastOne = (TextView) findViewById(R.id.tv_board_cast_one);
        boardCastTwo = (TextView) findViewById(R.id.tv_board_cast_two);

        inviteRequest = new InviteShareRequest(this);

        recordAdapter = new InviteRecordAdapter(this);
        recordList.setAdapter(recordAdapter);
        recordList.setLayoutManager(new LinearLayoutManager(this));

        explanationText = (TextView) findViewById(R.id.tv_explanation);
        boardCastLayout = (LinearLayout) findViewById(R.id.ll_board_cast);
        coinWithDrawText = (TextView) findViewById(R.id.tv_coin_with_draw);
        boardCastExtraLayout = (LinearLayout) findViewById(R.id.ll_board_cast_extra);
        boardCastOneExtra = (TextView) findViewById(R.id.tv_board_cast_one_extra);
        boardCastTwoExtra = (TextView) findViewById(R.id.tv_board_cast_two_extra);
        marqueeItems = new ArrayList<>();

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any response arrives, the checkout screen opens with 0.
                float money = 0;
                if (shareInfo != null){
                    money = shareInfo.getAvailable_money();
                }
                CheckOutActivity.start(InviteDetailActivity.this, money);
            }
        });

        shareFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the first response do nothing. Each later click builds a fresh
                // dialog with the current QR code URLs.
                if (shareInfo != null) {
                    sharePopup = new InviteShareDialog(InviteDetailActivity.this);
                    sharePopup.setQqImageUrl(shareInfo.getQq_qr_code());
                    sharePopup.setWechatImageUrl(shareInfo.getWx_qr_code());
                    sharePopup.showAtLocation(view.getRootView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });

        // Started before loadData, so loadData's own isExecuting check skips a duplicate while
        // this one is in flight.
        inviteRequest.execute();
        loadData();


        slideOverAnim = AnimationUtils.loadAnimation(this, R.anim.slide_over);
        slideOverAnim.setAnimationListener(new Animation.AnimationListener() {
            // Runs as the old board begins sliding out. It advances marqueeIndex with wrap-around
            // (with 3 items, index 2 goes to 0) and slides the next item up on the other board at
            // the same moment.
            @Override
            public void onAnimationStart(Animation animation) {

                //动画开始前
                // 更换要显示的文字
                marqueeIndex++;
                if (marqueeIndex >= marqueeItems.size()) {
                    marqueeIndex = 0;
                }

                MarqueeItem item = marqueeItems.get(marqueeIndex);
                if (item != null) {
                    showBoardCast(item.firstLine, item.secondLine);
                }

            }

            // showBoardCast has already flipped showFirstBoard in onAnimationStart, so true here
            // means the first board is the one that slid out.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后隐藏掉滑出的条幅
                if (showFirstBoard) {
                    boardCastLayout.setVisibility(View.INVISIBLE);
                } else {
                    boardCastExtraLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The five-second wait starts only once a board has fully slid up, so each item stays
            // up for the slide-up time plus five seconds.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 执行倒计时
                marqueeTimer.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 5000 ms in total with 1000 ms ticks. The ticks are ignored and only onFinish acts.
        marqueeTimer = new MarqueeTimer(this, 5000, 1000);
    }

    /**
     * Also the LoadingFrame retry target. Without a network or a signed-in account, it shows the
     * no-network state and returns before any request. Otherwise the profile result either hides
     * the frame or shows no-network again, while the invite request and the marquee restart
     * proceed on their own.
     */
    public void loadData() {
        loadingFrame.ensureVisible();
        if (!NetworkUtils.isNetworkAvailable(this) || AccountManager.getInstance().getAccountInfo() == null) {
            ToastUtil.showToast(R.string.network_unknow_error);
            loadingFrame.showNoNetwork();
            return;
        }
        // 获得用户信息
        UserInfoLoader infoLoader = new UserInfoLoader(ServerUrls.apiUrl("usercenterbaseV3"), null, new BaseRequest.ResponseCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                user = userBean;
                loadingFrame.hide();
            }

            @Override
            public void onFailure(ApiError apiError) {
                if (isFinishing()) {
                    return;
                }
                loadingFrame.showNoNetwork();
                ToastUtil.showToast(apiError.getFirstMessage());
            }
        });
        // The profile result only touches user and the loading frame; invite data comes through
        // this activity's own onSuccess.
        infoLoader.load();
        if (inviteRequest != null && !inviteRequest.isExecuting()) {
            inviteRequest.execute();
        }
        restartMarquee();
    }


    private void initTitleBar() {
        titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.invite_presents));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onSuccess(InviteShareBean inviteShareBean) {
        // A response can arrive after finish(); the views are left untouched then.
        if (isFinishing()) {
            return;
        }
        shareInfo = inviteShareBean;
        recordAdapter.setItems(inviteShareBean.getDetail());
        // An empty detail list swaps the record list for the tips text.
        if (inviteShareBean.getDetail().size() > 0) {
            recordList.setVisibility(View.VISIBLE);
            recordTipsText.setVisibility(View.GONE);
        } else {
            recordTipsText.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.GONE);
        }

        coinGetText.setText(String.format(getString(R.string.with_float), inviteShareBean.getAll_reward()));
        coinWithDrawText.setText(String.format(getString(R.string.with_float), inviteShareBean.getAvailable_money()));

        // Rules are joined with a newline between each pair and none after the last, so [a, b, c]
        // becomes "a\nb\nc".
        StringBuilder strBuild = new StringBuilder();
        for (int i = 0; i < inviteShareBean.getReward_rules().size(); i++) {
            String item = inviteShareBean.getReward_rules().get(i);
            strBuild.append(item);
            if (i<inviteShareBean.getReward_rules().size() - 1){
                strBuild.append("\n");
            }
        }
        explanationText.setText(strBuild);

        // Marquee strings are paired: string i goes to slot i / 2, the first into firstLine and
        // the next into secondLine. Five strings fill slots 0 to 2, with slot 2 lacking a
        // secondLine. Slots 3 and 4 stay null, and the copy loop below stops at the first null.
        int length = inviteShareBean.getMarquee().size();
        MarqueeItem[] arr = new MarqueeItem[length];
        for (int i = 0; i < length; i++) {
            String item = inviteShareBean.getMarquee().get(i);
            if (arr[i / 2] == null) {
                MarqueeItem marquee = new MarqueeItem();
                marquee.firstLine = item;
                arr[i / 2] = marquee;
            } else {
                arr[i / 2].secondLine = item;
            }
        }
        // The running loop is cancelled and both boards are reset before the list is replaced, so
        // the new items start from index 0 on the first board.
        stopAnimations();
        marqueeItems.clear();
        for (int i = 0; i < arr.length; i++){
            if (arr[i] == null){
                break;
            }
            marqueeItems.add(arr[i]);
        }
        marqueeIndex = 0;
        if (marqueeIndex < marqueeItems.size()) {
            MarqueeItem item = marqueeItems.get(marqueeIndex);
            if (item != null) {
                showBoardCast(item.firstLine, item.secondLine);
            }
        }
    }

    /**
     * Fills the board named by showFirstBoard, makes it visible, slides it up and flips the flag
     * so the next call uses the other board. Both boards share slideUpAnim, whose end starts
     * marqueeTimer.
     */
    private void showBoardCast(String firstLine, String secondLine) {
        if (showFirstBoard) {
            // 先显示第一张
            boardCastOne.setText(firstLine);
            boardCastTwo.setText(secondLine);
            boardCastLayout.setVisibility(View.VISIBLE);
            boardCastLayout.startAnimation(slideUpAnim);
            showFirstBoard = false;
        } else {
            boardCastOneExtra.setText(firstLine);
            boardCastTwoExtra.setText(secondLine);
            boardCastExtraLayout.setVisibility(View.VISIBLE);
            boardCastExtraLayout.startAnimation(slideUpAnim);
            showFirstBoard = true;
        }
    }

    /**
     * 获取数据失败
     *
     * @param apiError 可通过apiError获取错误信息
     */
    @Override
    public void onFailure(ApiError apiError) {
        if (isFinishing()) {
            return;
        }
        // Unlike a failed profile load, this leaves the loading frame and the content already
        // shown unchanged.
        ToastUtil.showToast(apiError.toString());
    }

    /**
     * Stops the loop so no timer or animation callback fires while paused; onResume restarts it
     * from the first item.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (marqueeTimer != null){
            marqueeTimer.cancel();
        }
        stopAnimations();
    }

    /**
     * 停止所有的动画
     */
    private void stopAnimations() {
        // The timer is cancelled after the animations because cancelling a running slide-up fires
        // its end listener, which starts the timer again. Hiding both boards and resetting
        // showFirstBoard makes the next showBoardCast begin on the first board.
        if(slideUpAnim != null){
            slideUpAnim.cancel();
        }

        if (slideOverAnim != null){
            slideOverAnim.cancel();
        }

        if (marqueeTimer != null){
            marqueeTimer.cancel();
        }

        if (boardCastLayout != null) {
            boardCastLayout.setVisibility(View.GONE);
        }
        if (boardCastExtraLayout != null) {
            boardCastExtraLayout.setVisibility(View.GONE);
        }
        showFirstBoard = true;
    }

    /**
     * 重新开始跑马灯
     */
    private void restartMarquee() {
        // Needs at least one item. With none, both boards stay hidden until onSuccess supplies
        // items.
        stopAnimations();
        marqueeIndex = 0;
        if (marqueeItems.size() > 0){
            MarqueeItem item = marqueeItems.get(marqueeIndex);
            if (item != null) {
                showBoardCast(item.firstLine, item.secondLine);
            }
        }
    }

    private class MarqueeItem {
        private String firstLine;
        private String secondLine;
    }

    /**
     * Holds the activity only weakly, so a pending timer does not keep it alive; once the activity
     * is gone, onFinish does nothing.
     */
    private static class MarqueeTimer extends CountDownTimer {
        private WeakReference<InviteDetailActivity> activityRef;
        public MarqueeTimer(InviteDetailActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Slides out the board on screen: showFirstBoard being false means the first board was the
         * last one filled. The slide-out's start listener then brings in the next item.
         */
        @Override
        public void onFinish() {
            if (activityRef.get() != null){
                LinearLayout board1 = activityRef.get().boardCastLayout;
                LinearLayout board2 = activityRef.get().boardCastExtraLayout;
                if (!activityRef.get().showFirstBoard) {
                    board1.startAnimation(activityRef.get().slideOverAnim);
                } else {
                    board2.startAnimation(activityRef.get().slideOverAnim);
                }
            }
        }
    }
}
