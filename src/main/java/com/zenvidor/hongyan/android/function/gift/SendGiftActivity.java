/*
 * Shows a paged gift picker and sends the chosen gift to the user passed in girlId, through a
 * queued server request. The caller's extras decide the layout: scene 1 shows the count picker
 * with its own send button, and other scenes show the plain send button. GiftPagerAdapter splits
 * the gift list into pages of eight, each backed by an inner GiftGridAdapter. Every page writes
 * into the shared selectedGift and selectedCellView, and sendGift reads them to build
 * GiftSendParams. Those params go into pendingGifts and are sent one at a time by sendNextGift.
 * Each success updates the local balance, sends an IM gift message when scene is not 0, and posts
 * the gift as an app event.
 */
package com.zenvidor.hongyan.android.function.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.InsufficientFundsText;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.common.bean.UserBasicBean;
import com.zenvidor.hongyan.android.common.request.UserBasicRequest;
import com.zenvidor.hongyan.android.component.CirclePageIndicator;
import com.zenvidor.hongyan.android.component.CustomBasePagerAdapter;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.login.LoginActivity;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.SendGiftRequest;
import com.zenvidor.hongyan.android.function.detail.beauty.UserGoldRequest;
import com.zenvidor.hongyan.android.function.detail.view.DetailGiftCellItemView;
import com.zenvidor.hongyan.android.function.live.view.RepeatSendButton;
import com.zenvidor.hongyan.android.function.live.view.TimerFinishListener;
import com.zenvidor.hongyan.android.function.message.adapter.BaseListAdapter;
import com.zenvidor.hongyan.android.function.message.bean.MessageFlagBean;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.function.mine.request.FormRequest;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.PopupWindowUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.LineGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 送礼物界面
 */
public class SendGiftActivity extends IActivity {

    /**
     * Tag for this class's log output.
     */
    private static final String TAG = SendGiftActivity.class.getSimpleName();
    private RelativeLayout anonymousLayout;
    private ImageView anonymousImage;
    private String girlId;
    private int scene;
    private int relateId;
    /**
     * Read from the "send_repeat" extra; when true, gifts marked as combo gifts count up
     * comboCount and switch to the countdown button.
     */
    private boolean repeatSend;//是否连续送
    /**
     * Quantity picked in the count popup; used only in the balance check before a send.
     */
    private int giftCount = 1;
    /**
     * Set by the first successful send and reported in onDestroy.
     */
    private boolean sentAnyGift = false;
    /**
     * Stays 0 unless a gift of type 6 was sent; onDestroy posts it as the flag count.
     */
    private int maxGiftType = 0;

    private UserGoldRequest balanceRequest;
    private SendGiftRequest sendGiftRequest;


    /**
     * Same as the five-argument start with repeat sending turned off.
     */
    public static void start(Context context, String girlid, int scene, int relateid) {
        start(context, girlid, scene, relateid, false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity context such as the application;
     * the extra keys must match the ones onCreate reads.
     */
    public static void start(Context context, String girlid, int scene, int relateid, boolean repeatsend) {
        Intent intent = new Intent(context, SendGiftActivity.class);
        intent.putExtra("girlId", girlid);
        intent.putExtra("scene", scene);
        intent.putExtra("relateid", relateid);
        intent.putExtra("send_repeat", repeatsend);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private TextView sendButton;

    private TextView chargeText;
    private TextView balanceText;

    //礼物分页ViewPager
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;


    private List<GiftBean> gifts;
    private GiftPagerAdapter giftPagerAdapter;
    private DetailGiftCellItemView selectedCellView;

    //IM发送控件
    private RepeatSendButton repeatSendButton;
    private View imSendLayout;
    private TextView giftCountText;
    private TextView imSendButton;
    private View giftCountLayout;
    private PopupWindow tipsPopup;

    /**
     * Position on the center page to preselect; -1 means none. Each new page adapter clamps it to
     * its own size.
     */
    private int selectedPageIndex;
    /**
     * Page whose adapter receives selectedPageIndex when created; setGifts resets it to 0, or -1
     * when there are no pages.
     */
    private int centerPageIndex;

    private GiftBean selectedGift;
    private int balance = 0;
    private boolean balanceLoaded = false;
    private UserBasicBean userBasic;
    /**
     * Set from the count popup as the tapped row's distance from the bottom of the list, and sent
     * as GiftSendParams.position.
     */
    private int positionOffset = 0;

    /**
     * Combo counter for repeat sends; it becomes the count in GiftSendParams, and repeat taps stop
     * once it reaches 9999.
     */
    private int comboCount = 1;
    /**
     * Id of the last combo gift sent; it starts at -1 and is compared with the next gift to decide
     * whether the combo goes on.
     */
    private int preId = -1;
    /**
     * Time of the last combo send, checked against the 3 second window in sendGift.
     */
    private long curTime = Long.MAX_VALUE;

    /**
     * Holds the values for one queued send. The two-value constructor leaves extraOne and extraTwo
     * null.
     */
    public static class GiftSendParams {
        public GiftBean gift;
        public int count;
        public int scene;
        public int position;
        public String girlId;
        public int relateId;

        public String extraOne; //扩展参数1
        public String extraTwo; //扩展参数2

        public GiftSendParams(GiftBean gift, int count, int scene, int position, String girlId, int relateId) {
            this.gift = gift;
            this.count = count;
            this.scene = scene;
            this.position = position;
            this.girlId = girlId;
            this.relateId = relateId;
        }

        public GiftSendParams(GiftBean gift, int count, int scene, int position, String girlId, int relateId,
                              String extraOne,
                              String extraTwo
        ) {
            this.gift = gift;
            this.count = count;
            this.scene = scene;
            this.position = position;
            this.girlId = girlId;
            this.relateId = relateId;
            this.extraOne = extraOne;
            this.extraTwo = extraTwo;
        }

    }

    /**
     * FIFO queue of sends waiting for the single sendGiftRequest; sendGift adds to it, and
     * sendNextGift takes from the head.
     */
    private List<GiftSendParams> pendingGifts = new ArrayList<GiftSendParams>();

    /**
     * Message 0 reloads the balance and message 1 closes the tip popup. Both check isFinishing so
     * delayed messages do nothing once the screen is closing. Case 1 falls into default, which
     * only breaks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!isFinishing()) {
                        loadBalance();
                    }
                    break;
                case 1:
                    if (!isFinishing()) {
                        if (tipsPopup != null && tipsPopup.isShowing()) {
                            tipsPopup.dismiss();
                        }
                    }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_send_gift);
        notifyEnabled = false;
        // Keys match those written by start; scene and relateid default to 0 and send_repeat to
        // false.
        girlId = getIntent().getStringExtra("girlId");
        scene = getIntent().getIntExtra("scene", 0);
        relateId = getIntent().getIntExtra("relateid", 0);
        repeatSend = getIntent().getBooleanExtra("send_repeat", false);
        showShutUpDialog();

    }

    /**
     * Looks up every view, sets up the send controls for the scene, and then starts loading gifts
     * and wiring clicks. Those last two calls come after the views exist because their callbacks
     * use them.
     */
    public void showShutUpDialog() {

        sendButton = (TextView) findViewById(R.id.btn_send_gift_give);
        chargeText = (TextView) findViewById(R.id.tv_charge);
        balanceText = (TextView) findViewById(R.id.tv_user_account_balance);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

        //repeat发送动画
        repeatSendButton = (RepeatSendButton) findViewById(R.id.repeat_send);
        // When the combo countdown ends, the plain send button comes back in place of the repeat
        // button.
        repeatSendButton.setOnTimerFinishListener(new TimerFinishListener() {
            @Override
            public void onFinish() {
                sendButton.setVisibility(View.VISIBLE);
                repeatSendButton.setVisibility(View.GONE);
            }
        });
        imSendLayout = findViewById(R.id.im_send_layout);

        giftCountText = (TextView) findViewById(R.id.tv_gift_count);
        giftCountText.setText("1");

        imSendButton = (TextView) findViewById(R.id.btn_im_send);

        giftCountLayout = findViewById(R.id.gift_count_layout);
        // The first time scene 1 opens, a tip is shown above the count layout. A layout-change
        // listener is used because the anchor's window position is only known after layout. The
        // listener removes itself so the tip shows once, and message 1 closes it after 3 seconds.
        if (scene == 1) {
            PreferenceHelper preferences = PreferenceHelper.get(this, "preference_settings",
                    Context.MODE_PRIVATE);


            boolean hasShowSendCountTips = preferences.getBoolean("has_show_send_numbers_gift_tips", false);
            if (!hasShowSendCountTips) {

                giftCountLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        showRepeatTips(giftCountLayout);
                        handler.sendEmptyMessageDelayed(1, 3 * 1000);
                    }
                });


                // The flag is saved right away, before the tip is actually shown.
                preferences.putBoolean("has_show_send_numbers_gift_tips", true);
                preferences.apply();
            }
        }

        if (scene == 1) {
            imSendLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            imSendLayout.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
        // Both send buttons stay disabled until a gift is picked in a grid page.
        sendButton.setEnabled(false);
        imSendButton.setEnabled(false);

        anonymousLayout = (RelativeLayout) findViewById(R.id.rl_anonymous_layout);
        anonymousLayout.setVisibility(View.VISIBLE);
        // Only VIP accounts can switch anonymous sending; other accounts get a toast.
        anonymousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getAccountInfo().isVip()){
                    toggleAnonymous();
                }else {
                    ToastUtil.showToast(getString(R.string.str_funtion_vip_use));
                }
            }
        });
        anonymousImage = (ImageView) findViewById(R.id.anonymous_img);

        loadGifts();
        bindClickListeners();
    }


    /**
     * Flips hide_give between 0 and 1 on the server. It does nothing while user info is not yet
     * loaded or when hide_give holds any other value. The local value and icon change only after
     * the server succeeds; on error, user info is fetched again so the icon matches the server.
     */
    private void toggleAnonymous() {
        if (userBasic == null) {
            return;
        }

        final int isAnonymous;
        if (userBasic.getHide_give() == 0) {
            isAnonymous = 1;
        } else if (userBasic.getHide_give() == 1) {
            isAnonymous = 0;
        } else {
            return;
        }

        new FormRequest(ServerUrls.apiUrl("updateuser"), "hide_give", isAnonymous + "",
                new BaseRequest.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        userBasic.setHide_give(isAnonymous);
                        if (isAnonymous == 0) {
                            anonymousImage.setImageResource(R.drawable.anonymous_unchecked);
                        } else {
                            anonymousImage.setImageResource(R.drawable.anonymous_checked);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        loadUserInfo();
                    }
                }).execute();
    }

    /**
     * Fetches user info and the gift id list side by side. Scenes 0 and 7 ask for gift type 0, and
     * every other scene asks for type 1. The ids are turned into showable gifts; if that returns
     * null, the pager is left without an adapter.
     */
    private void loadGifts() {
        loadUserInfo();
        int giftType;
        if (scene == 0 || scene == 7) {
            giftType = 0;
        } else {
            giftType = 1;
        }

        GiftManager.getInstance().requestSendList(giftType, new GiftManager.SendListCallback() {
            @Override
            public void onLoaded(int[] ids) {
                gifts = GiftManager.getInstance().getShowableGiftsByIds(ids);
                if (gifts != null) {
                    setGifts(gifts);
                }
            }
        });
    }


    //加载用户信息，刷新匿名送礼状态
    private void loadUserInfo() {
        // On success, stores the user and sets the anonymous icon from hide_give, where 0 shows
        // unchecked and anything else checked. On error, the anonymous row is hidden.
        new UserBasicRequest(new BaseRequest.ResponseCallback<UserBasicBean>() {

            @Override
            public void onSuccess(UserBasicBean userBasic) {
                if (userBasic != null) {
                    SendGiftActivity.this.userBasic = userBasic;
                    if (SendGiftActivity.this.userBasic.getHide_give() == 0) {
                        anonymousImage.setImageResource(R.drawable.anonymous_unchecked);
                    } else {
                        anonymousImage.setImageResource(R.drawable.anonymous_checked);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                anonymousLayout.setVisibility(View.GONE);
            }
        }).load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is reloaded on every resume, for example when coming back from the charge
        // screen.
        loadBalance();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("cdc", "onAttachedToWindow");
    }

    /**
     * Creates the request once and reuses it, and skips the call while one is already running, so
     * bursts of calls cause at most one request at a time. An error still sets balanceLoaded, so
     * the send check then uses the last known balance, which is 0 if nothing has loaded yet.
     */
    private void loadBalance() {

        if (balanceRequest == null) {
            balanceRequest = new UserGoldRequest(new BaseRequest.ResponseCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    balance = integer;
                    balanceLoaded = true;
                    balanceText.setText(integer.toString());
                }

                @Override
                public void onError(ApiError error) {
                    balanceLoaded = true;
                }
            });
        }

        if (!balanceRequest.isRunning()) {
            balanceRequest.execute();
        }
    }

    /**
     * One debounced listener handles charge, count and all send buttons, and tells them apart by
     * view id.
     */
    private void bindClickListeners() {

        sendButton.setOnClickListener(sendClickListener);
        repeatSendButton.setOnClickListener(sendClickListener);

        chargeText.setOnClickListener(sendClickListener);
        findViewById(R.id.rl_send_gift_layout).setOnClickListener(finishClickListener);
        // A tap on bottom_layout matches no branch in finishClickListener, so only
        // rl_send_gift_layout closes the screen.
        findViewById(R.id.bottom_layout).setOnClickListener(finishClickListener);
        giftCountLayout.setOnClickListener(sendClickListener);
        imSendButton.setOnClickListener(sendClickListener);
    }

    /**
     * 退出礼物界面
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_send_gift_layout) {
                finish();
            }
        }
    };

    /**
     * 发送事件
     */
    private View.OnClickListener sendClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_charge) {
                ChargeActivity.startWithScene(getBaseContext(), 2);
            } else if (id == R.id.btn_send_gift_give || id == R.id.btn_im_send) {
                // The funds check runs only once the balance has loaded; before that, the send
                // goes straight to the server. Example: gold 10, count 5, balance 30, and 30 < 50
                // opens the charge screen instead of sending.
                if (balanceLoaded) {
                    if (selectedGift != null && balance < selectedGift.getGold() * giftCount) {
                        ChargeActivity.startWithScene(getBaseContext(), 2);
                        return;
                    }
                }
                sendGift();
            } else if (id == R.id.repeat_send) {
                // Repeat taps check the balance against one gift's gold rather than gold times
                // count, and stop at a combo of 9999 with a hint.
                if (comboCount < 9999) {
                    if (selectedGift != null && balance >= selectedGift.getGold()) {
                        sendGift();
                    }
                } else {
                    repeatSendButton.showLimitHint();
                }
            } else if (id == R.id.gift_count_layout) {
                showCountPopup(v);
            }
        }
    };

    /**
     * 设置礼物
     */
    private void setGifts(List<GiftBean> gifts) {

        // Reuses the pager adapter if there is one, and sets it on the ViewPager again in both
        // cases so pages are rebuilt. Selection is reset to none on page 0; with zero pages the
        // min gives -1.
        this.gifts = gifts;
        if (giftPagerAdapter == null) {
            giftPagerAdapter = new GiftPagerAdapter(this.gifts);
            viewPager.setAdapter(giftPagerAdapter);
        } else {
            giftPagerAdapter.setGifts(this.gifts);
            viewPager.setAdapter(giftPagerAdapter);
        }

        centerPageIndex = 0;
        selectedPageIndex = -1;
        centerPageIndex = Math.min(centerPageIndex, giftPagerAdapter.getCount() - 1);

        pageIndicator.setViewPager(viewPager);
        pageIndicator.setSnap(true);
        pageIndicator.setCurrentItem(centerPageIndex);
    }

    /**
     * Called once for each successful send, with the gift the server returned. It lowers the shown
     * balance by one gift's gold right away, then schedules a real balance reload. removeMessages
     * first merges several successes within 100 ms into a single reload.
     */
    private void onGiftSent(GiftBean gift) {
        sentAnyGift = true;
        if (maxGiftType != 6 && gift.getType() == 6) {
            maxGiftType = 6;
        }

        if (!repeatSend) {
            ToastUtil.showToast(R.string.send_gift_success);
        }
        if (scene != 0) {
            sendGiftMessage(gift);
        }
        sfApplication.postEvent(gift);
        balance -= gift.getGold();
        balanceText.setText(Integer.toString(balance));
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Maps the first error message to an action: "nologin" opens login, the insufficient funds
     * text opens charging, and any other non-empty text is toasted. An empty message does nothing.
     */
    private void handleError(ApiError error) {
        String message = error.getFirstMessage();
        if (!TextUtils.isEmpty(message)) {
            if (message.equals("nologin")) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if (message.equals(InsufficientFundsText.insufficientFundsMessage)) {
                ChargeActivity.startWithScene(this, 2);
            } else {
                ToastUtil.showToastAtBottom(message);
            }
        }
    }

    /**
     * Builds one send from the current selection and queues it. Scene 7 is sent as scene 0. For
     * combo gifts in repeat mode, the same gift sent again within 3 seconds raises comboCount.
     * Example: sends at 0 s and 2 s give counts 1 and 2, and a third at 6 s goes back to 1. Any
     * other send uses count 1.
     */
    private void sendGift() {
        if (selectedGift == null) {
            return;
        }

        int giftScene = scene;
        if (scene == 7) {
            giftScene = 0;
        }
        if (repeatSend && selectedGift.isLianGift()) {
            // 3秒内连续送同一连发礼物时累加连击数
            if (preId == selectedGift.getId() && System.currentTimeMillis() - curTime <= 3 * 1000) {
                comboCount++;
            } else {
                comboCount = 1;
            }
            preId = selectedGift.getId();
            curTime = System.currentTimeMillis();
        } else {
            comboCount = 1;
        }
        GiftSendParams params = new GiftSendParams(selectedGift, comboCount, giftScene, positionOffset, girlId, relateId);

        pendingGifts.add(params);
        sendNextGift();

        // Combo gifts swap the send button for the countdown button, which starts from the current
        // combo count.
        if (repeatSend && selectedGift.isLianGift()) { //是连发礼物
            sendButton.setVisibility(View.GONE);
            repeatSendButton.setVisibility(View.VISIBLE);
            repeatSendButton.startCountdown(comboCount);
        }
    }

    /**
     * Sends the queue one entry at a time through one reused request. When the request is busy,
     * the new entry waits until the running call's success or error comes back to this method.
     * Error codes 1, 2 and 5 move on to the next entry, and every other code drops the whole
     * queue.
     */
    private void sendNextGift() {
        if (pendingGifts.size() > 0) {
            if (sendGiftRequest == null) {
                sendGiftRequest = new SendGiftRequest(new BaseRequest.ResponseCallback<GiftBean>() {

                    @Override
                    public void onSuccess(GiftBean response) {
                        onGiftSent(response);
                        sendNextGift();
                    }


                    @Override
                    public void onError(ApiError error) {
                        handleError(error);
                        int errorCode = error.getFirstCode();
                        if (errorCode == 3 ||
                                errorCode == 4) {
                            clearPendingGifts();
                        } else if (errorCode == 2 ||
                                errorCode == 5 ||
                                errorCode == 1) {
                            sendNextGift();
                        } else {
                            clearPendingGifts();
                        }
                    }
                });
            }

            if (!sendGiftRequest.isRunning()) {
                // The head is taken off before execute, so a failed entry is never retried.
                GiftSendParams params = pendingGifts.remove(0);
                sendGiftRequest.loadParams(params);
                sendGiftRequest.execute();
            }

        }

    }

    /**
     * Measures the tip at its natural width and a fixed 42 dp height, then places it centered
     * above the anchor, 8 dp above the anchor's top. Example: anchor x 300 and width 100 with a
     * 200-wide tip gives x 250, so both centers sit at 350. The popup is kept so message 1 or
     * onDestroy can close it.
     */
    private void showRepeatTips(View anchor) {
        if (!isFinishing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.send_numbers_gift_tips, null);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(DensityUtils.dip2px(42), View.MeasureSpec.EXACTLY);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int width = view.getMeasuredWidth(); // used to calculate position correctly
            int height = view.getMeasuredHeight();

            final PopupWindow popup = PopupWindowUtils.createPopupWindow(view, width, height);

            int[] anchorPos = new int[2];
            anchor.getLocationInWindow(anchorPos);
            popup.showAtLocation(anchor, Gravity.START | Gravity.TOP, anchorPos[0] - ((width - anchor.getWidth()) / 2), anchorPos[1] - height - DensityUtils.dip2px(8));

            tipsPopup = popup;

        }
    }

    /**
     * Shows the package-level GiftGridAdapter's count choices above the anchor, centered in the
     * same way as the tip. The list is scrolled to its last row. Picking a row sets giftCount and
     * its label, and stores positionOffset counted from the bottom. Example: 6 rows, tapping
     * position 1 gives 6 - 1 - 1 = 4.
     */
    private void showCountPopup(View anchor) {
        if (!isFinishing()) {
            ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.popup_listview_bottom, null);
            int width = getResources().getDimensionPixelSize(R.dimen.gift_count_dialog_width);
            int height = getResources().getDimensionPixelSize(R.dimen.gift_count_dialog_height);

            final PopupWindow popup = PopupWindowUtils.createPopupWindow(listView, width, height);
            final com.zenvidor.hongyan.android.function.gift.GiftGridAdapter adapter = new com.zenvidor.hongyan.android.function.gift.GiftGridAdapter(this);
            listView.setAdapter(adapter);

            listView.setSelection(adapter.getCount() - 1);

            int[] anchorPos = new int[2];
            anchor.getLocationInWindow(anchorPos);
            popup.showAtLocation(anchor, Gravity.START | Gravity.TOP, anchorPos[0] - ((width - anchor.getWidth()) / 2), anchorPos[1] - height - DensityUtils.dip2px(8));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    com.zenvidor.hongyan.android.function.gift.GiftGridAdapter.GiftCount giftCount = adapter.getItem(position);
                    SendGiftActivity.this.giftCount = giftCount.count;

                    SendGiftActivity.this.giftCountText.setText(Integer.toString(giftCount.count));
                    positionOffset = adapter.getCount() - position - 1;
                    popup.dismiss();
                }
            });
        }
    }


    /**
     * Builds and sends a private RongIM gift message to girlId. Its icon field carries the gift id
     * as text, and its push text is the sender's nickname plus the gift tag. getHoney must be an
     * integer string, since it is parsed with Integer.parseInt. Nothing is sent while RongIM has
     * no instance.
     */
    private void sendGiftMessage(GiftBean gift) {
        String fromName = AccountManager.getInstance().getAccountInfo().getNickname();

        String customMessageTitle = getString(R.string.gift_message_title);
        String customMessageContent = getString(R.string.gift_message_content, String.valueOf(gift.getCount()), gift.getName());
        String customMessageHoney = getString(R.string.gift_message_reward,
                gift.getHoney());

        String customMessageIcon = Integer.toString(gift.getId());
        String customMessageCount = String.valueOf(gift.getCount());
        // 推送提示内容
        String pushContent = fromName + ":" + getString(R.string.gift_tag);

        int currentQinmiLevel = 0;
        if (gift.getQinmi_upgrade_gift() != null) {
            currentQinmiLevel = gift.getQinmi_upgrade_gift().getCurrent_qinmi_level();
        }
        final GiftMessage giftMessage = new GiftMessage(customMessageTitle,
                customMessageContent, customMessageHoney, "1", customMessageIcon, customMessageCount, gift.getLargeGiftImage(), Integer.parseInt(gift.getHoney()), currentQinmiLevel);
        giftMessage.setSvgaGiftUrl(gift.getSvg());
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, girlId,
                    giftMessage, pushContent, pushContent, null, null);
        }
    }

    /**
     * Pages the gift list eight at a time, with one cached GiftGridAdapter per page index so
     * selection state lives in the adapter rather than the recycled view.
     */
    public class GiftPagerAdapter extends CustomBasePagerAdapter {

        private SparseArray<GiftGridAdapter> pageAdapters;
        private int pageCount = 0;
        private List<GiftBean> gifts;

        public GiftPagerAdapter(List<GiftBean> gifts) {
            this.gifts = gifts;
            computePageCount();
            this.pageAdapters = new SparseArray<>();
        }

        public void setGifts(List<GiftBean> gifts) {
            this.gifts = gifts;
            computePageCount();
            notifyDataSetChanged();
        }

        /**
         * Pages are the gift count divided by eight, rounded up: 16 gifts give 2 pages and 17 give
         * 3.
         */
        private void computePageCount() {
            if (gifts == null) {
                pageCount = 0;
            }
            int row = gifts.size();
            if (row % 8 == 0) {
                pageCount = row / 8;
            } else {
                pageCount = row / 8 + 1;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup container) {

            if (gifts == null) {
                return null;
            }

            // Takes the page's slice of the list; for 17 gifts, page 2 covers indices 16 to 17,
            // which is a single gift.
            int end = Math.min((index + 1) * 8, gifts.size());
            List<GiftBean> subList = gifts.subList(index * 8, end);

            LineGridView listView = null;
            if (convertView == null) {
                listView = (LineGridView) LayoutInflater.from(getBaseContext()).inflate(
                        R.layout.layout_gift_gridview, container, false);
            } else {
                listView = (LineGridView) convertView;
            }

            // A new page adapter clamps selectedPageIndex to its size and applies it only on the
            // center page. A cached adapter just gets its items replaced and keeps its own
            // selection.
            GiftGridAdapter adapter = pageAdapters.get(index);
            if (adapter == null) {
                adapter = new GiftGridAdapter(getBaseContext());

                adapter.addAll(subList);
                selectedPageIndex = Math.min(selectedPageIndex, (subList == null ? 0 : subList.size()) - 1);
                if (index == centerPageIndex) {
                    adapter.setSelectedPosition(SendGiftActivity.this.selectedPageIndex);
                }

                pageAdapters.put(index, adapter);
            } else {
                adapter.replaceAll(subList);
            }

            adapter.setPageIndex(index);
            adapter.setSelectListener(pageSelectListener);
            listView.setAdapter(adapter);
            // Every page but the last draws a right border, and a page with four or fewer gifts
            // draws a bottom border.
            listView.setDrawRightBorder(index != getCount() - 1);
            listView.setDrawBottomBorder(adapter.getCount() <= 4);
            listView.setOnItemClickListener(adapter);

            return listView;
        }

        //NOTE: should deselect selected items in other pages
        private GiftSelectListener pageSelectListener = new GiftSelectListener() {
            @Override
            public void onGiftSelected(GiftGridAdapter selectedPage) {
                if (pageAdapters != null) {
                    int pageSize = pageAdapters.size();

                    for (int i = 0; i < pageSize; ++i) {
                        GiftGridAdapter adapter = pageAdapters.valueAt(i);
                        if (adapter != selectedPage) {
                            adapter.clearSelection();
                        }
                    }
                }
                sendButton.setEnabled(true);
                imSendButton.setEnabled(true);
            }
        };
    }

    /**
     * Grid adapter for one page. It keeps the selected index for that page and reports taps to the
     * pager through selectListener.
     */
    public class GiftGridAdapter extends BaseListAdapter<GiftBean> implements AdapterView.OnItemClickListener {
        private int pageIndex;
        private int selectedPosition = -1;
        private GiftSelectListener selectListener;

        public GiftGridAdapter(Context context) {
            super(context);
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public void clearSelection() {
            selectedPosition = -1;
        }

        public void setSelectListener(GiftSelectListener selectListener) {
            this.selectListener = selectListener;
        }

        @Override
        protected View createView(Context context, int index, ViewGroup parent) {
            return new DetailGiftCellItemView(context);
        }

        /**
         * The selected index is clamped to the item count, and the cell at that index is selected
         * as it binds, so a preselection takes effect once the page draws.
         */
        @Override
        protected void bindView(View view, int index, GiftBean data) {
            DetailGiftCellItemView cellView = (DetailGiftCellItemView) view;
            selectedPosition = Math.min(selectedPosition, getCount() - 1);
            if (selectedPosition == index) {
                selectGift(cellView, getItem(index));
            }
            cellView.setGift(data, repeatSend);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedPosition = position;
            if (selectedCellView != view) {
                repeatSendButton.cancelAnimator();
                //切换礼物后，显示默认的送出按钮
                if (scene != 1) {
                    sendButton.setVisibility(View.VISIBLE);
                    repeatSendButton.setVisibility(View.GONE);
                }
            }
            selectGift((DetailGiftCellItemView) view, getItem(position));
            if (this.selectListener != null) {
                this.selectListener.onGiftSelected(this);
            }
        }

        /**
         * Does nothing when the gift is already selected. Otherwise it unchecks the previous cell,
         * which may be on another page, checks the new one, and stores both in the activity's
         * shared fields.
         */
        private void selectGift(DetailGiftCellItemView selectedView, GiftBean selectedGift) {
            if (SendGiftActivity.this.selectedGift != selectedGift) { // reselect
                if (SendGiftActivity.this.selectedCellView != null) {
                    SendGiftActivity.this.selectedCellView.setChecked(false);
                }
                SendGiftActivity.this.selectedCellView = selectedView;
                SendGiftActivity.this.selectedCellView.setChecked(true);
                SendGiftActivity.this.selectedGift = selectedGift;
                SendGiftActivity.this.sendButton.setEnabled(true);
            }
        }
    }

    /**
     * Lets a page adapter tell the pager that one of its cells was picked.
     */
    public interface GiftSelectListener {
        void onGiftSelected(GiftGridAdapter selectedPage);
    }

    @Override
    protected void onDestroy() {
        // Drops pending balance reloads and tip dismissals, so no handler message runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
        // Reports on the app event bus whether any gift was sent and the highest gift type noted,
        // which is 0 or 6.
        MessageFlagBean flagBean = new MessageFlagBean();
        flagBean.enabled = sentAnyGift;
        flagBean.count = maxGiftType;
        sfApplication.postEvent(flagBean);
        super.onDestroy();
    }

    /**
     * Drops every queued send that has not started yet; a request already in flight is not
     * affected.
     */
    private void clearPendingGifts() {
        pendingGifts.clear();
    }
}
