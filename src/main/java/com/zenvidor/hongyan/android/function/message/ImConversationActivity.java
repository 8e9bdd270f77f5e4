/*
 * Runs a one-to-one chat screen on the RongIM kit: it hosts an ImConversationFragment for the
 * message list and input, and surrounds it with a header, a balance display, advert icons, a
 * scrolling headline banner and several dialogs. Outgoing text and voice messages are caught in
 * sendListener and held in pendingMessages while a MsgSendRequest is posted; on success they are
 * re-sent with their extra set to "payed", so the second pass goes straight through. Peer data
 * from PublicImShotInfoRequest drives most behaviour: when the own role is 0 and the peer's role
 * is 1, a QinmiLevelTracker is created that later gates sending, counts messages and shows tips.
 * Lifecycle methods pair up background work: onResume starts a 30-second Timer that polls talk
 * limits and blacklist state, plus a throttled headline fetch, and onPause stops them. The
 * onEventMainThread overloads react to purchases, gifts, sent and received messages, and call
 * records.
 */
package com.zenvidor.hongyan.android.function.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.db.ChatDbHelper;
import com.zenvidor.hongyan.android.utils.DisplayUtils;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;
import com.zenvidor.hongyan.android.function.advert.request.AdvertRequest;
import com.zenvidor.hongyan.android.function.buy.BuyPlaceholder;
import com.zenvidor.hongyan.android.function.buy.BuySuccessDialogManager;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.buy.bean.BuyHongyanbiSuccessEvent;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.detail.beauty.AttentionRequest;
import com.zenvidor.hongyan.android.function.detail.bean.VideoStatusBean;
import com.zenvidor.hongyan.android.function.detail.view.PlayingButton;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftSvgaQueue;
import com.zenvidor.hongyan.android.function.gift.SendGiftActivity;
import com.zenvidor.hongyan.android.function.honey.HoneyActivity;
import com.zenvidor.hongyan.android.function.message.adapter.AdvertAdapter;
import com.zenvidor.hongyan.android.function.message.adapter.HongyanMessageAdapter;
import com.zenvidor.hongyan.android.function.message.bean.BeautyStarGiftRankBean;
import com.zenvidor.hongyan.android.function.message.bean.CommonQinmiLevelBean;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean;
import com.zenvidor.hongyan.android.function.message.bean.CountBean;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.function.message.bean.MessageEmptyBean;
import com.zenvidor.hongyan.android.function.message.bean.MessageExtraBean;
import com.zenvidor.hongyan.android.function.message.bean.MessageFlagBean;
import com.zenvidor.hongyan.android.function.message.bean.MessageSendBean;
import com.zenvidor.hongyan.android.function.message.bean.MsgSendBean;
import com.zenvidor.hongyan.android.function.message.bean.SwitchBean;
import com.zenvidor.hongyan.android.function.message.blacklist.BeautyStarGiftRankRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.ChatReplyRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonBlacklistIs2Request;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonBlacklistIsRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonQinmiLevelRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.CommonTalkLimitsRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.MsgSendRequest;
import com.zenvidor.hongyan.android.function.message.blacklist.PublicImShotInfoRequest;
import com.zenvidor.hongyan.android.function.message.model.CallRecord;
import com.zenvidor.hongyan.android.function.message.provide.AudioAndVideoTipsMessage;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.function.message.provide.PrivateConversationItemProvider;
import com.zenvidor.hongyan.android.function.message.provide.VoiceOrVideoCallResultMessage;
import com.zenvidor.hongyan.android.function.message.reply.BeautyReplyManager;
import com.zenvidor.hongyan.android.function.message.reply.ClickUploader;
import com.zenvidor.hongyan.android.function.message.reply.QinmiLevelTracker;
import com.zenvidor.hongyan.android.function.message.reply.UserClickRecorder;
import com.zenvidor.hongyan.android.function.message.view.MoreActionPopupWindow;
import com.zenvidor.hongyan.android.function.message.view.MorePopupWindow;
import com.zenvidor.hongyan.android.function.message.view.ShutUpDialog;
import com.zenvidor.hongyan.android.function.message.view.ShutUpDialog2;
import com.zenvidor.hongyan.android.function.mine.request.GoldRequest;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.function.plugin.PluginManager;
import com.zenvidor.hongyan.android.function.plugin.bean.BeautyVoiceOrVideoInfoBean;
import com.zenvidor.hongyan.android.function.plugin.request.BeautyVoiceOrVideoInfoRequest;
import com.zenvidor.hongyan.android.function.recommend.cache.BroadcastMsgCache;
import com.zenvidor.hongyan.android.function.recommend.girl.WeekStarRankPoller;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.function.recommend.girl.request.BroadcastMsgRequest;
import com.zenvidor.hongyan.android.function.recommend.starbeauty.StarBeautyManager;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;
import com.zenvidor.hongyan.android.function.voicechat.ui.VoiceChatBar;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.BlacklistDialog;
import com.zenvidor.hongyan.android.view.ScrollForeverTextView;
import com.zenvidor.hongyan.android.view.StarRankingDialog;
import com.opensource.svgaplayer.SVGAImageView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the fragment's panel and send-check callbacks, so the fragment asks this activity
 * before sending and reports input-panel height changes; it also receives the AdvertRequest
 * response started in onCreate.
 */
public class ImConversationActivity extends SystemBarTintActivity
        implements ConversationFragment.ContentPanelListener, ConversationFragment.SendChecker, BaseRequest.ResponseCallback<AdvertBean>{

    private PreferenceHelper preferences;
    private String selfUid;
    private String selfUserId;
    private TipsHandler tipsHandler;
    /**
     * Animation frames for a dot-style indicator, with dotsInterval as its step in milliseconds
     * and dotsIndex as the current frame.
     */
    private String[] dotFrames = {".    ", ". .  ", ". . ."};
    private long dotsInterval = 3000;
    /**
     * Set to true only by checkBlockState when the server reports the block; it is passed to
     * MoreActionPopupWindow when the more icon is tapped.
     */
    private boolean blockedByOther;
    private TextView sendGiftTipsView;
    /**
     * Read once in initViews from the "isshowsendgifttips" preference; once the send-gift tip has
     * been shown, the preference is written as true, so later screens skip it.
     */
    private boolean showSendGiftTips;
    private LinearLayout sendGiftLayout;
    /**
     * Set once a ChatReplyRequest succeeds, so taoluFirstSend posts at most one successful request
     * per screen.
     */
    private boolean taoluSent = false;
    /**
     * Millisecond time of the last successful headline fetch; requestHeadlines compares against it
     * to throttle requests to one per headlineInterval.
     */
    private long lastHeadlineTime = 0;
    /**
     * firstHeadline and headlineStopped let a fetch result start the banner only when nothing is
     * scrolling yet; otherwise the scroll-end callback pulls the next cached item.
     */
    private boolean firstHeadline = true;
    private boolean headlineStopped = true;
    private int headlineInterval = 60 * 1000;
    /**
     * True while the banner uses the tall, wrap-content style, so updateHeadlineUI changes layout
     * and background only when the style of the next message differs.
     */
    private boolean headlineTall = false;
    private Handler headlineHandler = new Handler();
    /**
     * Posted to headlineHandler for delayed retries and throttled refetches; onPause removes it
     * with every other headlineHandler callback.
     */
    private Runnable headlineRunnable = new Runnable() {
        @Override
        public void run() {
            requestHeadlines();
        }
    };
    private ChatDbHelper chatDb;

    private BeautyVoiceOrVideoInfoBean voiceOrVideoInfo;

    /**
     * Created only in loadUserInfo when the own role is 0 and the peer's role is 1;
     * canSendMessage, message events and refreshQinmiLevel depend on it in that pairing.
     */
    private QinmiLevelTracker qinmiManager;
    private Timer refreshTimer;
    private TimerTask refreshTimerTask;
    /**
     * Counts one-second ticks of loadingTimer; it is reset to 0 in onPause, not when the timer
     * restarts.
     */
    private int dotsIndex = 0;
    private RelativeLayout loadingLayout;
    private int loadingTicks = 0;
    private Timer loadingTimer;
    private TimerTask loadingTimerTask;
    private StarRankingDialog beautyStarRankDialog;
    private ShutUpDialog2 loadingDialog;
    private BlacklistDialog blackListDialog;
    private ImConversationFragment conversationFragment;
    private Uri conversationUri;
    private String targetId;
    private String title;
    private int role;
    private ShutUpDialog shutUpDialog;
    private BroadcastMsgRequest headlineLoader;
    private ImageView moreIcon;
    private ImageView beautySpaceIcon;
    private ImageView seeHerIcon;
    /**
     * Becomes true when a level response arrives; the loading timer shows its overlay only while
     * this is still false.
     */
    private boolean qinmiLoaded = false;
    private LinearLayout backLayout;
    private TextView chatTipsView;
    private TextView shutUpTipsView;
    private TextView unreadCountView;
    private TextView titleView;
    private WeekStarRankPoller starBeautyChecker;
    private TextView girlStarRankView;
    private HongyanImUserInfo imUserInfo;
    private RelativeLayout warnTipsLayout;
    private ImageView warnTipsImage;
    private ImageView honeyLevelIcon;
    private RelativeLayout hongyanbiLayout;
    private ImageView sendGiftIcon;
    private RelativeLayout advertLayout;
    private List<AdvertBean.Advert> adverts = new ArrayList<>();
    private AdvertAdapter wonderfulActivityAdapter;
    private RecyclerView wonderfulActivityRecycler;
    private Dialog wonderfulActivityDialog;
    private AdvertRequest advertLoader;
    private LinearLayout activityIconLayout;
    private View advertDivider;
    private LinearLayout contentRightLayout;
    private ImageView priceTipsImage;
    private TextView priceDetailDescView;
    private TextView vipPriceTipsView;
    private CommonQinmiLevelBean qinmiLevel;
    private PlayingButton playingButton;
    private RongIM.OnSendMessageListener sendListener;
    private boolean sendAgain = false;
    private boolean blockedByMe = false;
    private ScrollForeverTextView msgTextView;
    private View msgLayout;
    private int msgBroadcastHeight;
    private RelativeLayout messageLayout;
    private MorePopupWindow tipsPopup;
    private int hongyanbi;
    private TextView hongyanbiText;
    private boolean waitingPurchase = false;

    /**
     * Recomputed in refreshQinmiLevel as level below top; while false, received and sent messages
     * are no longer passed to qinmiManager.
     */
    private boolean chargeEnabled = true;
    private UserClickRecorder userClickRecorder;
    private VoiceChatBar voiceChatBar;

    /**
     * Text and voice messages waiting for their MsgSendRequest to answer, keyed by the message's
     * hashCode; entries are removed on success and on the balance errors -1 and -2.
     */
    private HashMap<Integer, io.rong.imlib.model.Message> pendingMessages = new HashMap<>();
    private SVGAImageView giftSvgView;
    private GiftSvgaQueue giftAnimator;

    /**
     * The send listener is built first because initViews registers it; initViews must precede
     * initConversation, which touches the views it finds; the advert request (type 15) runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_conversation_layout);
        // Decides for each outgoing message whether RongIM may send it now (return it) or must not
        // (return null); returning null for text and voice defers them until the MsgSendRequest
        // answers.
        sendListener = new RongIM.OnSendMessageListener() {
            @Override
            public io.rong.imlib.model.Message onSend(final io.rong.imlib.model.Message message) {
                // With no network the send is dropped, and a text message's content is copied back
                // into the input box so the user does not lose it.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtil.showToast(R.string.network_unavailable);
                    if (message.getContent() instanceof TextMessage) {
                        TextMessage text = (TextMessage) message.getContent();
                        String str = text.getContent();
                        if (!TextUtils.isEmpty(str) && conversationFragment != null && conversationFragment.getExtension() != null && conversationFragment.getExtension().getInputEditText() != null) {
                            conversationFragment.getExtension().getInputEditText().setText(str);
                        }
                    }
                    return null;
                }

                Log.i("mzh", "message id:" + message.hashCode());
                // For Shenhe status 1 the message is written locally as already SENT and nothing
                // goes over the network.
                if (AccountManager.getInstance().getShenheStatus() == 1) {
                    RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), io.rong.imlib.model.Message.SentStatus.SENT, message.getContent(), null);
                    return null;
                }

                // Target "1000", extension and gift messages skip the paid-send step entirely.
                if ("1000".equals(message.getTargetId()) || message.getContent() instanceof ExtentionMessage
                        || message.getContent() instanceof GiftMessage) {
                    return message;
                }

                // Only text, voice and image content reach the paid path; every other type is
                // passed through.
                if (!(message.getContent() instanceof TextMessage)
                        && !(message.getContent() instanceof VoiceMessage)
                        && !(message.getContent() instanceof ImageMessage)) {
                    return message;
                }

                if (message.getContent() instanceof TextMessage) {
                    // Texts tagged "sign_say_hello" are sent as they are, and the sent-message
                    // handler also ignores them.
                    if ("sign_say_hello".equals(((TextMessage) message.getContent()).getExtra())) {
                        return message;
                    }
                }

                // messageType codes sent to MsgSendRequest: 1 for text, 3 for voice; images never
                // reach the request because they are marked "payed" and returned at once.
                int messageType = 1;
                String type = "";
                if (message.getContent() instanceof TextMessage) {
                    type = ((TextMessage) message.getContent()).getExtra();
                    messageType = 1;
                } else if (message.getContent() instanceof ImageMessage) {
                    ((ImageMessage) message.getContent()).setExtra("payed");
                    return message;
                } else {
                    type = ((VoiceMessage) message.getContent()).getExtra();
                    messageType = 3;
                }
                // A message already tagged "payed" is the second pass made from onSuccess below
                // and is returned so RongIM really sends it; otherwise the request path runs.
                if (!TextUtils.isEmpty(type) && "payed".equals(type)) {
                    Log.i("mzh", "imageMessage or voiceMessage payed");
                } else {
                    // The request carries the peer id, the message type and the current time in
                    // whole seconds, e.g. 1,700,000,123,456 ms becomes 1,700,000,123.
                    final MsgSendRequest sendRequest = new MsgSendRequest(new MessageSendBean(targetId, 1, messageType, System.currentTimeMillis() / 1000), new BaseRequest.ResponseCallback<MsgSendBean>() {
                        @Override
                        public void onSuccess(MsgSendBean msg) {
                            pendingMessages.remove(message.hashCode());

                            // Tagging the content "payed" before re-sending makes onSend return it
                            // unchanged on the second pass instead of posting another request.
                            if (message.getContent() instanceof TextMessage) {
                                ((TextMessage) message.getContent()).setExtra("payed");
                            } else {
                                ((VoiceMessage) message.getContent()).setExtra("payed");
                            }
                            Log.i("mzh", "remove message after hashCode:" + message.hashCode());
                            // Re-enters RongIM's send pipeline with the same Message object, which
                            // calls onSend again.
                            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);

                            Log.i("mzh", "扣费成功！" + pendingMessages.size());
                            // The response's gold value replaces the shown balance.
                            updateHongyanbi(msg.getGold());
                        }

                        @Override
                        public void onError(ApiError error) {
                            // Codes -1 and -2 open ChargeActivity with scene 201 and the peer id
                            // parsed as an int; any other code shows a generic failure toast. In
                            // both cases a text's content is put back into the input box.
                            if (error.getCode() == -1 || error.getCode() == -2) {
                                if (!isFinishing()) {
                                    pendingMessages.remove(message.hashCode());
                                    ChargeActivity.startWithSceneAndBeauty(getApplicationContext(), 201,
                                            Integer.valueOf(message.getTargetId()));
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.str_message_send_faild, Toast.LENGTH_SHORT).show();
                            }
                            if (message.getContent() instanceof TextMessage) {
                                TextMessage text = (TextMessage) message.getContent();
                                String str = text.getContent();
                                if (!TextUtils.isEmpty(str) && conversationFragment != null && conversationFragment.getExtension() != null && conversationFragment.getExtension().getInputEditText() != null) {
                                    conversationFragment.getExtension().getInputEditText().setText(str);
                                }
                            }
                        }
                    });
                    // Stored before posting so the entry exists before the callback can remove it.
                    pendingMessages.put(message.hashCode(), message);
                    sendRequest.post();
                    Log.i("mzh", "发送扣费请求");
                    return null;
                }

                return message;
            }

            @Override
            public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                Log.i("mzh", "onSent...");
                return false;
            }

        };
        // role is the own account's role, checked against 0 in several places to pick the path for
        // a peer whose role is 1.
        role = AccountManager.getInstance().getAccountInfo().getRole();
        chatDb = ChatDbHelper.getInstance();
        conversationUri = getIntent().getData();
        initViews();
        setListeners();
        initConversation();
        advertLoader = new AdvertRequest(this);
        advertLoader.setType(15).get();
    }

    private void initViews() {
        contentRightLayout = (LinearLayout) findViewById(R.id.ll_content_right);
        // The advert bar is inflated without a parent and handed to the fragment in
        // initConversation, so its child views are looked up on advertLayout, not on the activity.
        advertLayout = (RelativeLayout) LayoutInflater.from(ImConversationActivity.this).inflate(R.layout.layout_im_conversation_advert, null);
        sendGiftIcon = (ImageView) advertLayout.findViewById(R.id.ivSendGift);
        seeHerIcon = (ImageView) advertLayout.findViewById(R.id.ivSeeHer);
        activityIconLayout = (LinearLayout) advertLayout.findViewById(R.id.llActivity);
        advertDivider = advertLayout.findViewById(R.id.advertDivider);
        playingButton = (PlayingButton) advertLayout.findViewById(R.id.ll_playing);
        hongyanbiLayout = (RelativeLayout) findViewById(R.id.rl_hongyanbi);
        warnTipsLayout = (RelativeLayout) findViewById(R.id.rl_warn_tips);
        warnTipsImage = (ImageView) findViewById(R.id.warn_tips_img);
        hongyanbiText = (TextView) findViewById(R.id.tv_hongyanbi_num);
        backLayout = (LinearLayout) findViewById(R.id.back_ll);
        titleView = (TextView) findViewById(R.id.title);
        chatTipsView = (TextView) findViewById(R.id.chat_tips_tv);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_rl);
        unreadCountView = (TextView) findViewById(R.id.unread_message_count_tv);
        shutUpTipsView = (TextView) findViewById(R.id.shut_up_tips_tv);
        messageLayout = (RelativeLayout) findViewById(R.id.message_rl);

        moreIcon = (ImageView) findViewById(R.id.more_icon);
        beautySpaceIcon = (ImageView) findViewById(R.id.beauty_space);
        honeyLevelIcon = (ImageView) findViewById(R.id.honey_level_iv);
        preferences = PreferenceHelper.getInstance(this);
        girlStarRankView = (TextView) findViewById(R.id.gril_star_rank);
        // Cached here and not re-read, so the send-gift tip check uses this value for the whole
        // screen.
        showSendGiftTips = preferences.getBoolean("isshowsendgifttips", false);
        sendGiftLayout = (LinearLayout) findViewById(R.id.send_gift_ll);
        sendGiftTipsView = (TextView) findViewById(R.id.sendgifytips_tv);

        // Created before any timer can post to it; resetChatTipsTimer and the sent-message handler
        // rely on it being set.
        tipsHandler = new TipsHandler(sendGiftTipsView, chatTipsView, this);
        // Clears any listener set directly on RongIM and records this activity's listener in
        // RongListenerRegistry; onStop and onDestroy clear the registry only while it still holds
        // this listener, and onResume restores it when the registry is empty.
        RongIM.getInstance().setSendMessageListener(null);
        RongListenerRegistry.setSendListener(sendListener);

        selfUid = AccountManager.getInstance().getAccountInfo().getUid();

        vipPriceTipsView = (TextView) findViewById(R.id.vip_price_tips_tv);
        vipPriceTipsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        vipPriceTipsView.getPaint().setAntiAlias(true);//抗锯齿
        // The underlined VIP price tip is shown only to non-VIP accounts; loadBeautyInfo may still
        // hide it when the server sends no tip text.
        if (AccountManager.getInstance().getAccountInfo().isVip()) {
            vipPriceTipsView.setVisibility(View.GONE);
        } else {
            vipPriceTipsView.setVisibility(View.VISIBLE);
        }

        priceTipsImage = (ImageView) findViewById(R.id.price_tips_img);
        priceDetailDescView = (TextView) findViewById(R.id.tv_price_detail_desc);

        msgTextView = (ScrollForeverTextView) findViewById(R.id.msg_text);
        // Each time the banner text finishes scrolling, the next cached headline is shown, which
        // keeps the banner cycling.
        msgTextView.setOnScrollEndListener(new ScrollForeverTextView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                updateHeadlineUI();
            }
        });

        // Banner width is the screen width minus a 51 dp left padding, used as both max and min
        // width; e.g. 1080 px at density 3 gives 1080 - 153 = 927 px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int messageLayoutLeftPadding = DensityUtils.dp2px(51.0F);
        int maxWidth = screenWidth - messageLayoutLeftPadding;
        msgTextView.setMaxViewWidth(maxWidth);
        msgTextView.setMinWidth(maxWidth);
        // Fixed height restored when the banner returns from the tall style to the normal one.
        msgBroadcastHeight = getResources().getDimensionPixelSize(R.dimen.msg_broadcast_height_v2);
        msgLayout = findViewById(R.id.msg_layout);

        voiceChatBar = new VoiceChatBar(this, messageLayout, R.id.actionbar);

        giftSvgView = (SVGAImageView) findViewById(R.id.svg_img);
        giftAnimator = new GiftSvgaQueue(this, giftSvgView);

        // When Shenhe approval is set, activity icons and the "see her" icon are hidden and the
        // divider keeps its space (INVISIBLE) rather than collapsing.
        if (AccountManager.getInstance().isShenheApproved()) {
            activityIconLayout.setVisibility(View.GONE);
            advertDivider.setVisibility(View.INVISIBLE);
            seeHerIcon.setVisibility(View.GONE);
        } else {
            activityIconLayout.setVisibility(View.VISIBLE);
            advertDivider.setVisibility(View.VISIBLE);
            seeHerIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean canSendMessage(String type, int voiceLen) {
        boolean result = false;
        if (targetId.equals("1000")
                || targetId.equals("1001")
                || targetId.equals("1074609")
                || targetId.equals("20228")) {
            result = true;
        } else {
            if (targetId != null && !AccountManager.getInstance().isShenheApproved()) {
                if (qinmiManager != null) {
                    if (qinmiManager.getLevel() >= 5) {
                        result = true;
                    }
                    if (!result) {
                        Toast.makeText(ImConversationActivity.this, getString(R.string.qin_mi_du_tips), Toast.LENGTH_LONG).show();
                    }
                } else {
                    result = false;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    public String getChatTargetId() {
        return targetId;
    }

    @Override
    public void onPanelShown(int height) {
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentRightLayout.getLayoutParams();
        contentParams.bottomMargin = contentParams.bottomMargin + height;
        contentRightLayout.setLayoutParams(contentParams);
    }

    @Override
    public void onPanelHidden(int height) {
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentRightLayout.getLayoutParams();
        contentParams.bottomMargin = contentParams.bottomMargin - height;
        contentRightLayout.setLayoutParams(contentParams);
    }

    @Override
    public void onSuccess(AdvertBean object) {
        List<AdvertBean.Advert> data = object.getData();
        // A null or empty list leaves the activity row empty and no dialog is built, so the "more"
        // icon can only exist after initWonderfulDialog.
        if (data == null || data.isEmpty()) {
            return;
        }
        initWonderfulDialog(data);
        for (int i = 0; i < data.size(); i++) {
            final AdvertBean.Advert advertBean = data.get(i);
            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_activity_icon, activityIconLayout, false);
            if (data.size() > 4 && i == 3) {
                imageView.setImageResource(R.drawable.ic_more_activity);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wonderfulActivityDialog.show();
                    }
                });
                activityIconLayout.addView(imageView);
                return;
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each icon opens the advert's ext URL in WebviewActivity.
                    WebviewActivity.start(ImConversationActivity.this, advertBean.getExt().getUrl());
                }
            });
            ImageLoader.getInstance().display(advertBean.getSrc(), imageView);
            activityIconLayout.addView(imageView);
        }
    }

    private void initWonderfulDialog(List<AdvertBean.Advert> data) {
        // Bottom dialog listing every advert in a five-column grid; it is full screen width, wraps
        // its height, and closes on an outside touch or the close icon.
        wonderfulActivityDialog = new Dialog(this, R.style.BottomDialogStyle);
        View wonderfulView = View.inflate(this, R.layout.dialog_wonderful_activity, null);
        wonderfulActivityRecycler = (RecyclerView) wonderfulView.findViewById(R.id.rvWonderfulActivity);
        // Adverts are appended to the shared list that backs the adapter.
        adverts.addAll(data);
        wonderfulActivityAdapter = new AdvertAdapter(this, adverts);
        wonderfulActivityRecycler.setAdapter(wonderfulActivityAdapter);
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        manager.setAutoMeasureEnabled(true);
        wonderfulActivityRecycler.setLayoutManager(manager);
        wonderfulView.findViewById(R.id.ivCloseWonderfulActivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wonderfulActivityDialog.dismiss();
            }
        });
        wonderfulActivityDialog.setContentView(wonderfulView);
        wonderfulActivityDialog.setCanceledOnTouchOutside(true);
        Window wd = wonderfulActivityDialog.getWindow();
        WindowManager.LayoutParams lp = wd.getAttributes();
        lp.width = (int) ToastUtils.getScreenSize()[0];
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        wd.setAttributes(lp);
    }

    @Override
    public void onError(ApiError apiError) {

    }

    private void loadHongyanbi() {
        // Fetches the current balance and shows it through updateHongyanbi; failures only show the
        // server's first message as a toast.
        GoldRequest request = new GoldRequest(new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                updateHongyanbi(integer);
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        request.post();
    }


    /**
     * Stores the balance and re-renders the HTML-formatted label, dimming it to 20% alpha for 100
     * ms as a short flash to show the change.
     */
    public void updateHongyanbi(int hongyanbi_num) {
        hongyanbi = hongyanbi_num;
        if (hongyanbiText != null) {
            String hongyanbi = String.format(ResourceUtils.getString(R.string.str_hongyanbi_im), hongyanbi_num);
            hongyanbiText.setText(Html.fromHtml(hongyanbi));
            hongyanbiText.setAlpha(0.2f);
            hongyanbiText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hongyanbiText.setAlpha(1f);
                }
            }, 100);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (imUserInfo == null) {
            loadUserInfo();
        }
    }

    /**
     * Refreshes price tips and the "in room" button on each onResume; views whose tip text is
     * empty are hidden, and the button shows only when in_room is positive and Shenhe approval is
     * not set.
     */
    private void loadBeautyInfo() {

        BeautyVoiceOrVideoInfoRequest beautyInfoRequest = new BeautyVoiceOrVideoInfoRequest(targetId,
                new BaseRequest.ResponseCallback<BeautyVoiceOrVideoInfoBean>() {
                    @Override
                    public void onSuccess(BeautyVoiceOrVideoInfoBean beautyInfo) {
                        if (beautyInfo != null) {
                            // Kept for the playing button and for lookHer; the playing button is
                            // only made visible here, so its click always has this value.
                            voiceOrVideoInfo = beautyInfo;
                            if (priceDetailDescView != null && !TextUtils.isEmpty(voiceOrVideoInfo.getMsg_tips())) {
                                priceDetailDescView.setText(voiceOrVideoInfo.getMsg_tips());
                            } else if (priceDetailDescView != null) {
                                priceDetailDescView.setVisibility(View.GONE);
                            }

                            if (vipPriceTipsView != null && !TextUtils.isEmpty(voiceOrVideoInfo.getVip_msg_tips())) {
                                vipPriceTipsView.setText(voiceOrVideoInfo.getVip_msg_tips());
                            } else if (vipPriceTipsView != null) {
                                vipPriceTipsView.setVisibility(View.GONE);
                            }

                            if (voiceOrVideoInfo.getIn_room() > 0 && !AccountManager.getInstance().isShenheApproved()) {
                                playingButton.setVisibility(View.VISIBLE);
                                playingButton.setPlaying(true);
                            } else {
                                playingButton.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        beautyInfoRequest.post();
    }

    /**
     * Only sets sendAgain.
     */
    public void onEventMainThread(MessageEmptyBean event) {
        Log.i("mzh", "isSendAgain");
        sendAgain = true;
    }

    /**
     * Follow state of the peer, updated from refreshQinmiLevel and SwitchBean events and shown in
     * the more popup.
     */
    private boolean attended;

    private void setListeners() {
        // Title and profile icon route by the peer's role: 1 opens GirlDetailActivity, 0 opens
        // OtherUserActivity; before user info arrives, or for any other role, the tap does
        // nothing.
        findViewById(R.id.title_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imUserInfo != null) {
                    if (imUserInfo.getRole() == 1) {
                        GirlDetailActivity.start(ImConversationActivity.this, targetId);
                    } else if (imUserInfo.getRole() == 0) {
                        OtherUserActivity.launch(ImConversationActivity.this, targetId);
                    }
                }
            }
        });
        beautySpaceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imUserInfo != null) {
                    if (imUserInfo.getRole() == 1) {
                        GirlDetailActivity.start(ImConversationActivity.this, targetId);
                    } else if (imUserInfo.getRole() == 0) {
                        OtherUserActivity.launch(ImConversationActivity.this, targetId);
                    }
                }

            }
        });

        this.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the follow and block flags as they are at tap time; later changes
                // do not reach an open popup.
                MoreActionPopupWindow morePopupWindow = new MoreActionPopupWindow(ImConversationActivity.this, targetId, attended, blockedByOther);
                morePopupWindow.showAt(ImConversationActivity.this);
            }
        });

        girlStarRankView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each tap fetches the rank again; the dialog is created on first success and
                // reused, shown before setRankInfo fills it.
                BeautyStarGiftRankRequest request = new BeautyStarGiftRankRequest(targetId, new BaseRequest.ResponseCallback<BeautyStarGiftRankBean>() {
                    @Override
                    public void onSuccess(BeautyStarGiftRankBean bean) {
                        if (!isFinishing()){
                           if (bean != null){
                               if (beautyStarRankDialog == null){
                                   beautyStarRankDialog = new StarRankingDialog(ImConversationActivity.this);
                               }
                               beautyStarRankDialog.show();
                               beautyStarRankDialog.setRankInfo(bean);
                           }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        ToastUtils.showToast(error.getFirstMessage());
                    }
                });
                request.get();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        honeyLevelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HoneyActivity.start(ImConversationActivity.this, targetId);
            }
        });

        // Debounced so a quick double tap opens one gift screen; targetId must parse as an int
        // here.
        sendGiftIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View view) {
                SendGiftActivity.start(ImConversationActivity.this, targetId, 1, Integer.parseInt(targetId));
            }
        });

        // Unread count is loaded once while listeners are set; later updates come through
        // CountBean events.
        updateUnreadCount();

        seeHerIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View view) {
                lookHer();
            }
        });

        warnTipsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the warning as seen for this peer in the chat database so initConversation
                // hides it on later visits.
                if (chatDb == null) {
                    chatDb = ChatDbHelper.getInstance();
                }
                chatDb.markWarnTipsShown(targetId);
                warnTipsLayout.setVisibility(View.GONE);
            }
        });

        vipPriceTipsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PurchaseActivity.start(getApplicationContext(), 0, 32);
            }
        });

        priceTipsImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the price description for 3 seconds only if it is currently hidden, so
                // taps while it is visible do not stack extra hide callbacks.
                if (priceDetailDescView != null && priceDetailDescView.getVisibility() == View.GONE) {
                    priceDetailDescView.setVisibility(View.VISIBLE);
                    priceDetailDescView.postDelayed(new Runnable() {
                        public void run() {
                            priceDetailDescView.setVisibility(View.GONE);
                        }
                    }, 3 * 1000);
                }
            }
        });

        playingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceChatManager2.enterRoom(ImConversationActivity.this, voiceOrVideoInfo.getIn_room());
            }
        });
    }

    /**
     * Fetches fresh call info, builds a BeautyItemBean from it and from the loaded user info, and
     * hands both to PluginManager with code 101; nothing happens if user info is not loaded yet.
     */
    public void lookHer() {
        BeautyVoiceOrVideoInfoRequest beautyInfoRequest = new BeautyVoiceOrVideoInfoRequest(targetId, new BaseRequest.ResponseCallback<BeautyVoiceOrVideoInfoBean>() {
            @Override
            public void onSuccess(BeautyVoiceOrVideoInfoBean beautyInfo) {
                if (beautyInfo != null) {
                    voiceOrVideoInfo = beautyInfo;
                    BeautyItemBean beautyItemBean = new BeautyItemBean();
                    beautyItemBean.setAge(beautyInfo.getAge());
                    if (imUserInfo != null) {
                        beautyItemBean.setHeader_url(imUserInfo.getHeader());
                        beautyItemBean.setDistance(imUserInfo.getDistance());
                        beautyItemBean.setNickname(imUserInfo.getNickname());
                        try {
                            // A user id that does not parse as an int is only logged, and the bean
                            // keeps its default id.
                            beautyItemBean.setId(Integer.parseInt(imUserInfo.getUserId()));
                        } catch (Exception e) {
                            Logger.debug("ImConversationActivity", "Integer.parseInt(mImUserInfo.getUserId()) fail");
                        }

                        PluginManager.getInstance(getApplicationContext()).prepareBeautyInfo(ImConversationActivity.this, targetId, VoipConstants.CallSource.IM_LOOK_HER.getValue(),
                                voiceOrVideoInfo, 101, beautyItemBean);
                        // Flags that a purchase may follow, so the next BuyPlaceholder event
                        // records the buy and shows a success dialog.
                        waitingPurchase = true;
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                Toast.makeText(ImConversationActivity.this, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        });
        beautyInfoRequest.post();
    }

    /**
     * Posts the follow toggle; the toast is chosen from attended as it was before the refresh, so
     * a peer that was followed gets the "removed" message, and refreshQinmiLevel then updates
     * attended from the server.
     */
    public void toggleAttention() {
        AttentionRequest attentionRequest = new AttentionRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("mzh", "s：" + s);
                refreshQinmiLevel();
                if (attended) {
                    ToastUtil.showToast(getString(R.string.msg_remove_attention));
                } else {
                    ToastUtil.showToast(getString(R.string.attention_success));
                }
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showApiMessage(error);
            }
        }, targetId);

        attentionRequest.post();
    }

    /**
     * Called on every touch through dispatchTouchEvent: for a role-1 peer other than "1000" it
     * hides the chat tip and restarts a 5-minute (300,000 ms) delay after which TipsHandler shows
     * it again.
     */
    public void resetChatTipsTimer() {
        if (targetId != null && !targetId.equals("1000") && imUserInfo != null && imUserInfo.getRole() == 1) {
            chatTipsView.setVisibility(View.GONE);
            tipsHandler.removeMessages(2);
            tipsHandler.sendEmptyMessageDelayed(2, 5 * 60 * 1000);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Runs on the refresh Timer's thread; the result goes through messageHandler (what 1) so
     * handleTalkLimits touches views on the main looper.
     */
    private void loadTalkLimits() {
        CommonTalkLimitsRequest talkLimitsRequest = new CommonTalkLimitsRequest(targetId, new BaseRequest.ResponseCallback<CommonTalkLimitsBean>() {
            @Override
            public void onSuccess(CommonTalkLimitsBean obj) {
                Message message = Message.obtain();
                message.obj = obj;
                message.what = 1;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onError(ApiError error) {
            }
        });

        talkLimitsRequest.get();
    }

    /**
     * A self_shutup value other than "0" shows the blocking dialog, whose dismissal finishes the
     * activity, and stops the chat-tip delay and polling; otherwise a non-"0" other_shutup is
     * parsed as an int and shown as a duration in the banner under the title.
     */
    private void handleTalkLimits(CommonTalkLimitsBean bean) {
        String selfShutupTimestamp = bean.getShutup_data().getSelf_shutup();
        if (!selfShutupTimestamp.equals("0")) {
            showShutUpDialog(selfShutupTimestamp);
            tipsHandler.removeMessages(2);
            stopTimers();
        } else {
            String otherShutupTimestamp = bean.getShutup_data().getOther_shutup();
            if (!otherShutupTimestamp.equals("0")) {
                shutUpTipsView.setVisibility(View.VISIBLE);
                String tips = ToastUtils.formatDuration(Integer.parseInt(otherShutupTimestamp));
                shutUpTipsView.setText(getString(R.string.str_shut_up_desc) + tips);
            }
        }
    }

    /**
     * Stops polling, the star-rank poller and headline callbacks while the screen is not in front;
     * onResume restarts each of them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopTimers();
        if (starBeautyChecker != null) {
            starBeautyChecker.stop();
        }
        loadingTicks = 0;
        headlineHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared send listener only if it is still this activity's, so another chat
        // screen that registered its own is left alone.
        if (RongListenerRegistry.getSendListener() == sendListener) {
            RongListenerRegistry.setSendListener((RongIM.OnSendMessageListener) null);
        }
    }

    /**
     * Cancels the timer and its task and drops pending messageHandler work (talk-limit results and
     * unread refreshes); it does nothing when no timer is running, so repeated calls are harmless.
     */
    public void stopTimers() {
        if (refreshTimer != null) {
            messageHandler.removeCallbacksAndMessages(null);
            refreshTimer.cancel();
            refreshTimer = null;
            if (refreshTimerTask != null) {
                refreshTimerTask.cancel();
                refreshTimerTask = null;
            }
        }
    }

    @Override
    public void onResume() {
        // A new Timer is made on every resume, matching the stopTimers call in onPause.
        startRefreshTimer();
        // The 5-minute chat-tip delay is armed only when user info is already loaded, i.e. on
        // resumes after the first load.
        if (targetId != null && !targetId.equals("1000") && imUserInfo != null && imUserInfo.getRole() == 1) {
            tipsHandler.sendEmptyMessageDelayed(2, 5 * 60 * 1000);
            if (!AccountManager.getInstance().isPurchasedVip()) {
                showNickname(imUserInfo.getNickname());
            }
        }

        // Restarts the star-rank poller stopped in onPause, only when the own role is 0, the
        // peer's role is 1 and the account has purchased.
        if (role == 0) {
            if (imUserInfo != null) {
                if (imUserInfo.getRole() == 1) {
                    if (AccountManager.getInstance().hasPurchased()) {
                        loadStarBeauty();
                    }
                }
            }
        }

        // Puts this activity's send listener back if another screen cleared it in onStop.
        if (RongListenerRegistry.getSendListener() == null) {
            RongListenerRegistry.setSendListener(sendListener);
        }
        super.onResume();
        loadHongyanbi();
        loadBeautyInfo();
        refreshHeadline();
    }

    /**
     * Polls talk limits and blacklist state at once and then every 30,000 ms; for a null target or
     * "1000" the timer is created but nothing is scheduled.
     */
    private void startRefreshTimer() {
        refreshTimer = new Timer();
        refreshTimerTask = new TimerTask() {
            @Override
            public void run() {
                loadTalkLimits();
                checkPulledBlack();
            }
        };
        if (targetId != null && !targetId.equals("1000")) {
            refreshTimer.schedule(refreshTimerTask, 0, 1000 * 30);
        }
    }

    /**
     * Loads the level, updates the level icon, pushes the bean and icon into qinmiManager, and
     * recalculates chargeEnabled and attended; it assumes qinmiManager already exists.
     */
    public void refreshQinmiLevel() {
        CommonQinmiLevelRequest request = new CommonQinmiLevelRequest(targetId, new BaseRequest.ResponseCallback<CommonQinmiLevelBean>() {
            @Override
            public void onSuccess(CommonQinmiLevelBean bean) {
                if (!isFinishing()) {
                    qinmiLoaded = true;
                    qinmiLevel = bean;
                    if (AccountManager.getInstance().isShenheApproved()) {
                        honeyLevelIcon.setVisibility(View.INVISIBLE);
                    } else {
                        honeyLevelIcon.setVisibility(View.VISIBLE);
                    }
                    honeyLevelIcon.setBackgroundResource(LevelUtils.getQinmiLevelIcon(bean.getQinmi().getLevel()));
                    qinmiManager.setQinmiLevel(qinmiLevel);
                    qinmiManager.setLevelView(honeyLevelIcon);
                    if (qinmiLevel != null) {
                        // Example: level 3 with top 10 keeps tracking on; at level 10
                        // chargeEnabled becomes false and message events stop reaching the
                        // tracker.
                        if (role == 0 && imUserInfo.getRole() == 1) {
                            chargeEnabled = qinmiLevel.getQinmi().getLevel() < qinmiLevel.getTop();
                        }

                        if (qinmiLevel.getIf_attend() == 0) {
                            attended = false;
                        } else {
                            attended = true;
                        }

                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                hideLoading();
            }
        });
        request.get();
    }


    private void hideLoading() {
        stopLoadingTimer();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Ticks each second starting at once; the fourth tick (about 3 s in) shows the loading overlay
     * if no level has arrived, then stops the timer. The task runs on the Timer thread, so the
     * view change is posted to the UI thread.
     */
    public void startLoadingTimer() {
        loadingTimer = new Timer();
        loadingTimerTask = new TimerTask() {
            @Override
            public void run() {
                loadingTicks++;
                if (loadingTicks > 3 && !qinmiLoaded) {
                    loadingLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    stopLoadingTimer();
                }
            }
        };
        loadingTimer.schedule(loadingTimerTask, 0, 1000);
    }

    public void stopLoadingTimer() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
            if (loadingTimerTask != null) {
                loadingTimerTask.cancel();
                loadingTimerTask = null;
            }
        }
    }

    /**
     * Loads the peer's profile, fills the title, refreshes RongIM's user cache, and for a role-1
     * peer under own role 0 sets up the level tracker, star rank, video list and click recorder;
     * every other path hides the loading overlay.
     */
    private void loadUserInfo() {
        if (!TextUtils.isEmpty(targetId)) {
            List<String> list = new ArrayList<>();
            list.add(targetId);
            // The loading timer starts before the request so a slow answer shows the overlay; each
            // callback path below hides it, directly or through the tracker's load-failed
            // callback.
            startLoadingTimer();
            PublicImShotInfoRequest recentContactsRequest = new PublicImShotInfoRequest(list,
                    new BaseRequest.ResponseCallback<Map<String, HongyanImUserInfo>>() {
                        @Override
                        public void onSuccess(Map<String, HongyanImUserInfo> stringHongyanUserInfoMap) {
                            if (!isFinishing()) {
                                imUserInfo = stringHongyanUserInfoMap.get(targetId);
                                if (imUserInfo != null) {
                                    titleView.setText(imUserInfo.getNickname());
                                    if (targetId != null && !targetId.equals("1000")) {
                                        if (!AccountManager.getInstance().isPurchasedVip()) {
                                            showNickname(imUserInfo.getNickname());
                                        }

                                        if (role == 0) {
                                            if (imUserInfo.getRole() == 1) {
                                                // The level badge is drawn left of the title only
                                                // when the own role is 0 and the peer's role is 1.
                                                Drawable drawable = getResources().getDrawable(LevelUtils.getLevelIcon(imUserInfo.getLevel()));
                                                // 这一步必须要做,否则不会显示.
                                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                titleView.setCompoundDrawablePadding(DisplayUtils.dpToPx(2));
                                                titleView.setCompoundDrawables(drawable, null, null, null);
                                            }
                                        }
                                    }
                                    String name = imUserInfo.getNickname();
                                    String photo = imUserInfo.getHeader();
                                    Uri mPortraitUri = (photo == null ? null : Uri.parse(photo));
                                    UserInfo toUser = new UserInfo(targetId, name, mPortraitUri);

                                    // Lets RongIM show the peer's current name and portrait in the
                                    // message list.
                                    RongIM.getInstance().refreshUserInfoCache(toUser);
                                }
                                if (role == 0) {
                                    if (imUserInfo != null && imUserInfo.getRole() == 1) {
                                        // The tracker is created once; a retry from the error
                                        // dialog reuses it.
                                        if (qinmiManager == null) {
                                            qinmiManager = new QinmiLevelTracker(ImConversationActivity.this, selfUserId, targetId, new QinmiLevelTracker.LevelListener() {
                                                @Override
                                                public void onChanged() {
                                                    refreshQinmiLevel();
                                                }

                                                @Override
                                                public void onLoadFailed() {
                                                    hideLoading();
                                                }
                                            });
                                        }
                                        if (AccountManager.getInstance().hasPurchased()) {
                                            loadStarBeauty();
                                        }
                                        if (AccountManager.getInstance().getShenheStatus() == 0) {
                                            conversationFragment.messageList.loadMeiNvVideo(imUserInfo, ImConversationActivity.this);
                                        }
                                        RongIM.getInstance().setSendMessageListener(RongListenerRegistry.getDefaultSendListener());
                                        // A click recorder is kept when either the VIP or the
                                        // Youpiao purchase is missing; onDestroy flushes it.
                                        if (!AccountManager.getInstance().isPurchasedVip() || !AccountManager.getInstance().isPurchasedYoupiao()) {
                                            if (userClickRecorder == null) {
                                                userClickRecorder = new UserClickRecorder(ImConversationActivity.this, targetId);
                                            }
                                        }
                                    } else {
                                        // Non-girl peers lose the send-gift row, chat tip and
                                        // level icon.
                                        hideNonGirlViews();
                                        hideLoading();
                                    }
                                } else {
                                    hideLoading();
                                }
                                // Runs for every successful response, passing a null imUserInfo
                                // too when the map lacks the target.
                                conversationFragment.getMessageAdapter().setUserInfo(imUserInfo);
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            hideLoading();
                            showErrorDialog();
                        }
                    });
            recentContactsRequest.post();
        }
    }

    private void showNickname(String nickname) {
    }

    private void hideNonGirlViews() {
        sendGiftLayout.setVisibility(View.GONE);
        chatTipsView.setVisibility(View.GONE);
        honeyLevelIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the input extension and shows the more popup at the bottom; for "1000" only a toast
     * is shown.
     */
    public void onEventMainThread(final MessageExtraBean extraBean) {
        conversationFragment.getExtension().collapseExtension();
        if (targetId != null && !targetId.equals("1000")) {
            tipsPopup = new MorePopupWindow(this, targetId, title, messageLayout, true, true);
            tipsPopup.showAtBottom(this, messageLayout);
        } else {
            ToastUtil.showToast(R.string.str_xiaomishu_lahei_tips);
        }
    }

    /**
     * One reusable error dialog; its confirm button dismisses it and repeats loadUserInfo, which
     * restarts the loading timer.
     */
    private void showErrorDialog() {
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new ShutUpDialog2(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.dismiss();
                        loadUserInfo();
                    }
                });
            }
        }
    }


    /**
     * The dismiss listener is set once on first creation; any later dismissal finishes the
     * activity, so a shut-up state ends the chat screen.
     */
    private void showShutUpDialog(String tipsNum) {
        if (!isFinishing()) {
            if (shutUpDialog == null) {
                shutUpDialog = new ShutUpDialog(this, R.style.ShutUpStyle);
                shutUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ImConversationActivity.this.finish();
                    }
                });
            }

            if (!shutUpDialog.isShowing()) {
                shutUpDialog.show();
                String tips = ToastUtils.formatTimestamp(tipsNum);
                shutUpDialog.setTips(tips);
                adjustDialogWidth(shutUpDialog);
            }
        }
    }

    /**
     * Shows RongIM's unread total for private and system conversations plus the stored
     * "who_see_me" count for this uid; e.g. 3 + 2 shows 5, and a total of 0 or less hides the
     * badge.
     */
    private void updateUnreadCount() {
        if ((RongIM.getInstance() != null) && (null != RongIM.getInstance().getRongIMClient())) {
            Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM};
            RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {

                @Override
                public void onSuccess(Integer integer) {
                    PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ImConversationActivity.this,
                            "preference_im", 0);

                    Integer whoSeeMeUnreadCount = preferenceHelper.getInt("who_see_me_unread_count"
                            + AccountManager.getInstance().getAccountInfo().getUid(), 0);
                    Integer totalUnreadCount = whoSeeMeUnreadCount + integer;
                    if (totalUnreadCount <= 0) {
                        unreadCountView.setVisibility(View.INVISIBLE);
                    } else {
                        unreadCountView.setVisibility(View.VISIBLE);
                        String messageCountString = String.format(getString(R.string.str_message_count), totalUnreadCount);
                        unreadCountView.setText(messageCountString);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            }, conversationTypes);
        }
    }

    @Override
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        super.onEventMainThread(connectionStatus);
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            if (role == 0) {
                if (conversationFragment != null) {
                    stopTimers();
                }
            }
        }
    }

    /**
     * targetId must be read before addFragment, because addFragment starts checkBlockState, which
     * uses it.
     */
    private void initConversation() {
        targetId = conversationUri.getQueryParameter("targetId");
        title = conversationUri.getQueryParameter("title");
        selfUserId = AccountManager.getInstance().getAccountInfo().getUid();
        conversationFragment = new ImConversationFragment();
        conversationFragment.setAdvertView(advertLayout);
        addFragment(conversationFragment);
        conversationFragment.setContentPanelListener((ConversationFragment.ContentPanelListener) this);
        conversationFragment.setSendChecker((ConversationFragment.SendChecker) this);
        // The warning stays hidden for "1000" or once marked seen; a missing target id always
        // shows it.
        if (!TextUtils.isEmpty(targetId) && ("1000".equals(targetId) || chatDb.hasWarnTipsShown(targetId))) {
            warnTipsLayout.setVisibility(View.GONE);
        } else {
            warnTipsLayout.setVisibility(View.VISIBLE);
        }

        if (AccountManager.getInstance().getShenheStatus() == 1) {
            findViewById(R.id.ll_content_check_behind).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_content_check_behind).setVisibility(View.VISIBLE);
        }

        // Target "1000" hides the profile, balance, more and advert views and skips the balance
        // request.
        if (!"1000".equals(targetId)) {
            loadHongyanbi();
        } else {
            beautySpaceIcon.setVisibility(View.GONE);
            hongyanbiLayout.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
            advertLayout.setVisibility(View.GONE);
        }
    }

    private void addFragment(UriFragment fragment) {
        fragment.setUri(conversationUri);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        // commitAllowingStateLoss avoids an exception if the state was already saved when this
        // runs.
        transaction.commitAllowingStateLoss();
        checkBlockState();
    }

    /**
     * Creates the weekly rank poller once and starts it each time; it needs Shenhe approval unset
     * and StarBeautyManager enabled, and onPause stops it.
     */
    private void loadStarBeauty() {
        if (!AccountManager.getInstance().isShenheApproved()) {
            if (StarBeautyManager.getInstance().isEnabled()) {
                if (starBeautyChecker == null) {
                    starBeautyChecker = new WeekStarRankPoller(targetId, new BaseRequest.ResponseCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            if (integer != null) {
                                showStarRank(integer);
                            }
                        }

                        @Override
                        public void onError(ApiError error) {

                        }
                    });

                }
                starBeautyChecker.start();
            }
        }
    }

    /**
     * -100 hides the label; 1 to 10 show "No.n"; any other value, such as 0 or 11, shows the
     * not-in-list text.
     */
    private void showStarRank(int rank) {
        if (rank == -100) {
            if (girlStarRankView.getVisibility() != View.GONE) {
                girlStarRankView.setVisibility(View.GONE);
            }
        } else if (rank >= 1 && rank <= 10) {
            girlStarRankView.setVisibility(View.VISIBLE);
            girlStarRankView.setText("No." + rank);
        } else {
            girlStarRankView.setVisibility(View.VISIBLE);
            girlStarRankView.setText(R.string.not_in_list);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the idle timer for the chat tip before normal dispatch.
        if (chatTipsView != null) {
            resetChatTipsTimer();
        }
        boolean result = false;
        // An exception from normal dispatch is caught and the touch reported as unhandled.
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Main-looper handler: what 1 applies talk limits from the polling thread, what 5 refreshes
     * the unread badge.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CommonTalkLimitsBean bean = (CommonTalkLimitsBean) msg.obj;
                    handleTalkLimits(bean);
                    break;
                case 5:
                    updateUnreadCount();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Debounces unread refreshes: a burst of CountBean events within 500 ms ends in one
     * updateUnreadCount.
     */
    public void onEventMainThread(CountBean bean) {
        messageHandler.removeMessages(5);
        messageHandler.sendEmptyMessageDelayed(5, 500);
    }

    /**
     * Polled every 30 s; any success response shows the blacklist dialog, which ends the screen
     * when dismissed.
     */
    private void checkPulledBlack() {
        CommonBlacklistIs2Request blackistRequest = new CommonBlacklistIs2Request(targetId, new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                showBlackListDialog(R.string.str_you_haved_pull_black);
            }

            @Override
            public void onError(ApiError error) {

            }
        });
        blackistRequest.post();
    }

    /**
     * Checked once when the fragment is added; success also sets blockedByOther for the more
     * popup.
     */
    private void checkBlockState() {
        CommonBlacklistIsRequest request = new CommonBlacklistIsRequest(targetId, new BaseRequest.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                blockedByOther = true;
                showBlackListDialog(R.string.str_you_haved_pull_black_2);
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        request.post();
    }

    /**
     * One shared dialog for both block cases; it shows only if not already visible, and its
     * dismissal finishes the activity.
     */
    private void showBlackListDialog(int tipsStringId) {
        if (!isFinishing()) {
            if (blackListDialog == null) {
                blackListDialog = new BlacklistDialog(this);
                blackListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ImConversationActivity.this.finish();
                    }
                });
            }

            if (!blackListDialog.isShowing()) {
                blackListDialog.show();
                blackListDialog.showMessage(tipsStringId);
            }
        }
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        io.rong.imlib.model.Message message = event.getMessage();

        // Only incoming messages in the role-0 / role-1 pairing are handled: the tracker counts
        // those from this target while charging is on and chat is not limited, and gift messages
        // queue an SVGA animation.
        if (role == 0) {
            if (imUserInfo != null && imUserInfo.getRole() == 1) {
                if (message.getMessageDirection().equals(io.rong.imlib.model.Message.MessageDirection.RECEIVE)) {
                    if (chargeEnabled && !imUserInfo.isChatLimit() && targetId.equals(message.getTargetId())) {
                        qinmiManager.onMessageReceived();
                    }
                    if (giftAnimator != null && message.getContent() instanceof GiftMessage) {
                        giftAnimator.enqueue(message);
                    }
                }
            }
        }
    }

    /**
     * After a purchase, the gift icon is shown and the VIP price tip hidden; if the purchase
     * followed lookHer, the buy is recorded and a success dialog shown once.
     */
    public void onEventMainThread(BuyPlaceholder placeholder) {
        sendGiftIcon.setVisibility(View.VISIBLE);
        if (vipPriceTipsView != null && vipPriceTipsView.getVisibility() == View.VISIBLE) {
            vipPriceTipsView.setVisibility(View.GONE);
        }
        if (waitingPurchase) {
            if (userClickRecorder != null) {
                userClickRecorder.addBuyVip();
            }
            waitingPurchase = false;
            // PayManager.money 101 shows the success dialog directly; other amounts go through
            // showBuyDialog, which also needs PayManager.isDialogShown().
            if (PayManager.money == 101) {
                BuySuccessDialogManager.getInstance().showBuySuccessDialog(this, 1);
            } else {
                showBuyDialog(1);
            }
        }
    }

    private void showBuyDialog(int state) {
        if (!isFinishing() && PayManager.isDialogShown()) {
            BuySuccessDialogManager.getInstance().showBuySuccessDialog(this, state);
        }
    }

    public void onEventMainThread(VideoStatusBean statusBean) {
        switch (statusBean.type) {
            case 12://已经拉黑
                // Type 12 with playing false marks the block and shows the blacklist dialog;
                // playing true clears blockedByMe.
                if (statusBean.playing) {
                    blockedByMe = false;
                } else {
                    blockedByMe = true;
                    showBlackListDialog(R.string.str_you_haved_pull_black_2);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Follow state pushed from elsewhere; it is read the next time the more popup or the attention
     * toast uses it.
     */
    public void onEventMainThread(SwitchBean bean) {
        if (bean.isEnabled()) {
            attended = true;
        } else {
            attended = false;
        }
    }

    /**
     * Posts one ChatReplyRequest when the adapter's last item is tagged "taolu", skipped if the
     * preference keyed by the own uid is true or one already succeeded here.
     */
    private void taoluFirstSend(io.rong.imlib.model.Message sendedMessage) {
        if (preferences.getBoolean(selfUid, false) || taoluSent) {
            return;
        }
        HongyanMessageAdapter adapter = conversationFragment.getMessageAdapter();
        // Reads the item at index count - 1, so an empty adapter does nothing.
        if (adapter.getCount() - 1 >= 0) {
            UIMessage firstMessage = (UIMessage) adapter.getItem(adapter.getCount() - 1);
            boolean isTaolu = false;
            int messageType = -1;
            String content = "";

            if (firstMessage != null) {
                if (firstMessage.getContent() instanceof TextMessage) {
                    TextMessage text = (TextMessage) firstMessage.getContent();
                    isTaolu = (text.getExtra() != null ? text.getExtra().equals("taolu") : false);
                } else if (firstMessage.getContent() instanceof VoiceMessage) {
                    VoiceMessage voiceMessage = (VoiceMessage) firstMessage.getContent();
                    isTaolu = (voiceMessage.getExtra() != null ? voiceMessage.getExtra().equals("taolu") : false);
                } else if (firstMessage.getContent() instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) firstMessage.getContent();
                    isTaolu = (imageMessage.getExtra() != null ? imageMessage.getExtra().equals("taolu") : false);
                }
                // Reply type codes differ from the MsgSendRequest ones: text 0, image 1, voice 2.
                // Text is cut to its first 200 characters, e.g. 250 characters send 200; voice and
                // image send empty content.
                if (sendedMessage != null) {
                    if (sendedMessage.getContent() instanceof TextMessage) {
                        messageType = 0;
                        TextMessage text = (TextMessage) sendedMessage.getContent();
                        if (text.getContent().length() > 200) {
                            content = text.getContent().substring(0, 200);
                        } else {
                            content = text.getContent();
                        }
                    } else if (sendedMessage.getContent() instanceof VoiceMessage) {
                        messageType = 2;
                        content = "";
                    } else if (sendedMessage.getContent() instanceof ImageMessage) {
                        messageType = 1;
                        content = "";
                    }
                }
            }
            if (isTaolu) {
                ChatReplyRequest request = new ChatReplyRequest(targetId, messageType, content, new BaseRequest.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        taoluSent = true;
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
                request.post();
            }
        }
    }

    public void onEventMainThread(BuyHongyanbiSuccessEvent event) {
        if (event.isSuccess()) {
            loadHongyanbi();
        }
    }

    /**
     * callRecord.type is taken as seconds since the epoch and shown as local HH:mm; the long cast
     * stops the ×1000 from overflowing an int, e.g. 1,700,000,000 × 1000. Nothing is shown when
     * Shenhe approval is set.
     */
    public void onEventMainThread(CallRecord callRecord) {
        if (!AccountManager.getInstance().isShenheApproved()) {
            Date d = new Date(callRecord.type * (long) 1000);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);

            voiceChatBar.showCallRecord(callRecord.header,
                    String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)),
                    callRecord.time, callRecord.state, callRecord.count);
        }
    }

    //消息发送
    public void onEventMainThread(io.rong.imlib.model.Message message) {
        // Hello messages and peers with a chat limit are ignored entirely.
        boolean isHelloMessage = (message.getContent() instanceof TextMessage) && "sign_say_hello".equals(((TextMessage) message.getContent()).getExtra());
        if (imUserInfo != null && !imUserInfo.isChatLimit() && !isHelloMessage) {
            UIMessage sendedMessage = UIMessage.obtain(message);
            MessageContent content = sendedMessage.getContent();

            if (role == 0) {
                if (imUserInfo != null && imUserInfo.getRole() == 1) {
                    // The follow-up steps run only for messages this side sent that RongIM reports
                    // as SENT.
                    if (sendedMessage.getMessageDirection().equals(io.rong.imlib.model.Message.MessageDirection.SEND)
                            && sendedMessage.getSentStatus().equals(io.rong.imlib.model.Message.SentStatus.SENT)) {
                        Logger.debug("dza", "---------------message.getMessageDirection().equals(Message.MessageDirection.SEND) after------------------");
                        if (sendedMessage.getContent() instanceof TextMessage || sendedMessage.getContent() instanceof VoiceMessage
                                || sendedMessage.getContent() instanceof ImageMessage) {
                            Logger.debug("dza", "---------------taoluFirstSend before------------------");
                            taoluFirstSend(message);
                        }

                        if (sendedMessage.getContent() instanceof TextMessage || sendedMessage.getContent() instanceof VoiceMessage
                                || sendedMessage.getContent() instanceof ImageMessage || sendedMessage.getContent() instanceof VoiceOrVideoCallResultMessage) {
                            // Marks the conversation as replied-to in the provider's shared map
                            // and pins it to the top, except for "1000"; call result messages
                            // count here too.
                            HashMap<String, Boolean> replyFlag = PrivateConversationItemProvider.getReplyFlags();
                            if (replyFlag != null && !"1000".equals(sendedMessage.getTargetId())) {
                                replyFlag.put(sendedMessage.getTargetId(), true);
                                RongIM.getInstance().setConversationToTop(sendedMessage.getConversationType(), sendedMessage.getTargetId(), true, null);
                            }
                        }

                        // call result and call tip messages are not counted here
                        if (AccountManager.getInstance().isPaying()
                                && !(sendedMessage.getContent() instanceof VoiceOrVideoCallResultMessage)
                                && !(sendedMessage.getContent() instanceof AudioAndVideoTipsMessage)) {
                            Log.i("mzh", "insert message");
                            BeautyReplyManager.getInstance().start(targetId);
                        }

                        // A sent gift changes the balance, so it is reloaded.
                        if (sendedMessage.getContent() instanceof GiftMessage) {
                           loadHongyanbi();
                        }
                    }

                    // Tracking also needs chargeEnabled; a tips message triggers a level-only
                    // reload.
                    if (chargeEnabled && !imUserInfo.isChatLimit()) {
                        if (sendedMessage.getMessageDirection().equals(io.rong.imlib.model.Message.MessageDirection.SEND)
                                && sendedMessage.getSentStatus().equals(io.rong.imlib.model.Message.SentStatus.SENT)) {
                            qinmiManager.onMessage(message);
                            if (content instanceof AudioAndVideoTipsMessage) {
                                loadQinmiAfterCharge();
                            }
                            if (content instanceof TextMessage
                                    || content instanceof VoiceMessage
                                    || content instanceof ImageMessage) {
                                // The send-gift tip appears once when the tracker's send count
                                // reaches exactly 15 for a VIP account; the preference is saved
                                // and TipsHandler hides the tip after 5 s (what 256).
                                if (!showSendGiftTips && qinmiManager.getSendCount() == 15 && AccountManager.getInstance().getAccountInfo().isVip()) {
                                    preferences.putBoolean("isshowsendgifttips", true);
                                    preferences.commit();
                                    sendGiftTipsView.setVisibility(View.VISIBLE);
                                    tipsHandler.sendEmptyMessageDelayed(256, 5000);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * On count 6 the peer profile is fetched again and pushed into the message list and adapter
     * without touching the title or tracker.
     */
    public void onEventMainThread(MessageFlagBean messageFlagBean) {
        if (messageFlagBean.enabled) {
            if (messageFlagBean.count == 6) {
                if (!TextUtils.isEmpty(targetId)) {
                    List<String> list = new ArrayList<>();
                    list.add(targetId);
                    PublicImShotInfoRequest recentContactsRequest = new PublicImShotInfoRequest(list,
                            new BaseRequest.ResponseCallback<Map<String, HongyanImUserInfo>>() {
                                @Override
                                public void onSuccess(Map<String, HongyanImUserInfo> stringHongyanUserInfoMap) {
                                    imUserInfo = stringHongyanUserInfoMap.get(targetId);
                                    conversationFragment.messageList.updateUserInfo(imUserInfo);
                                    conversationFragment.getMessageAdapter().setUserInfo(imUserInfo);
                                }

                                @Override
                                public void onError(ApiError error) {
                                }
                            });

                    recentContactsRequest.post();
                }
            }
        }
    }

    /**
     * Only gifts with an SVGA address and send scene 1 are animated here.
     */
    public void onEventMainThread(GiftBean bean) {
        if (!TextUtils.isEmpty(bean.getSvg()) && bean.getSend_gift_scene() == 1) {
            if (giftAnimator != null) {
                giftAnimator.enqueue(bean.getSvg());
            }
        }
    }

    /**
     * Level-only refresh: updates the icon and qinmiLevel but not chargeEnabled, attended or the
     * tracker.
     */
    private void loadQinmiAfterCharge() {
        CommonQinmiLevelRequest request = new CommonQinmiLevelRequest(targetId, new BaseRequest.ResponseCallback<CommonQinmiLevelBean>() {
            @Override
            public void onSuccess(CommonQinmiLevelBean bean) {
                honeyLevelIcon.setBackgroundResource(LevelUtils.getQinmiLevelIcon(bean.getQinmi().getLevel()));
                qinmiLevel = bean;
            }

            @Override
            public void onError(ApiError error) {

            }
        });
        request.get();
    }


    /**
     * Static, so it holds no implicit reference to the activity; each message checks activityRef
     * before changing a view. What 2 shows the chat tip and what 256 hides the send-gift tip.
     */
    static class TipsHandler extends Handler {
        TextView sendGiftTipsView;
        TextView chatTipsView;
        WeakReference<Activity> activityRef;

        public TipsHandler(TextView sendGiftTipsView, TextView chatTipsView, Activity activity) {
            this.sendGiftTipsView = sendGiftTipsView;
            this.chatTipsView = chatTipsView;
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (activityRef.get() != null) {
                        chatTipsView.setText(R.string.str_chat_tips);
                        chatTipsView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 256:
                    if (activityRef.get() != null) {
                        sendGiftTipsView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Tears down in order: pending handler work, recorder flush followed by the upload start, the
     * shared send listener if still ours, both timers, dialog references and the tracker.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tipsHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        if (userClickRecorder != null) {
            userClickRecorder.flush();
            ClickUploader.getInstance().start();
        }
        if (RongListenerRegistry.getSendListener() == sendListener) {
            RongListenerRegistry.setSendListener((RongIM.OnSendMessageListener) null);
        }
        stopTimers();
        stopLoadingTimer();
        loadingDialog = null;
        blackListDialog = null;
        shutUpDialog = null;
        if (qinmiManager != null) {
            qinmiManager.release();
        }
    }

    /**
     * Headlines are skipped entirely when Shenhe approval is set.
     */
    public void refreshHeadline() {
        if (AccountManager.getInstance().isShenheApproved()) {
            return;
        }
        requestHeadlines();
    }

    /**
     * Fetches at most once per 60 s: e.g. 20,000 ms after the last success it reposts itself for
     * the remaining 40,000 ms. Only one loader exists, and a fetch already in flight is not
     * repeated.
     */
    private void requestHeadlines() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastHeadlineTime < headlineInterval) {
            headlineHandler.removeCallbacks(headlineRunnable);
            headlineHandler.postDelayed(headlineRunnable, (headlineInterval - (currentTime - lastHeadlineTime)));
            Logger.debug("dza", "===requestHeadlineData ===" + (headlineInterval - (currentTime - lastHeadlineTime)));
            return;
        }
        if (headlineLoader == null) {
            headlineLoader = new BroadcastMsgRequest(new BaseRequest.ResponseCallback<List<BroadcastMsg>>() {
                @Override
                public void onSuccess(List<BroadcastMsg> broadcastMsgs) {
                    // A success starts the throttle window and appends items to the shared cache;
                    // the banner is started only if nothing is scrolling yet.
                    lastHeadlineTime = System.currentTimeMillis();
                    Logger.debug("dza", "===requestHeadlineData onSuccess===");
                    if (broadcastMsgs != null && broadcastMsgs.size() > 0) {
                        msgLayout.setVisibility(View.VISIBLE);
                        BroadcastMsgCache.getInstance().addAll(broadcastMsgs);
                    }

                    if (firstHeadline || headlineStopped) {
                        Logger.debug("dza", "===requestHeadlineData isFirstGetMsg || isStopScroll===");
                        updateHeadlineUI();
                        firstHeadline = false;
                    }

                    Logger.debug("dza", "===requestHeadlineData isFirstGetMsg || isStopScroll after===");
                }

                @Override
                public void onError(ApiError error) {
                    // On failure the same fetch is retried after a full interval.
                    headlineHandler.postDelayed(headlineRunnable, headlineInterval);
                }
            });
        }

        if (!headlineLoader.isLoading()) {
            Logger.debug("dza", "===requestHeadlineData get===");
            headlineLoader.get();
        }
    }


    /**
     * Shows the cache head and removes it; when exactly 5 items remain before removal, a refill is
     * requested ahead of time. With an empty cache the banner hides, marks itself stopped and
     * requests more, and the next success restarts it.
     */
    private void updateHeadlineUI() {
        if (BroadcastMsgCache.getInstance().getMessages() != null && BroadcastMsgCache.getInstance().getMessages().size() > 0) {
            Logger.debug("dza", "===updateMsgUI if===");
            if (BroadcastMsgCache.getInstance().getMessages().size() == 5) {
                refreshHeadline();
            }
            BroadcastMsg msg = BroadcastMsgCache.getInstance().getMessages().remove(0);
            msgTextView.setScrollText(Html.fromHtml(msg.getContent()));
            msgTextView.startScroll();
            headlineStopped = false;
            // Style 1 selects the tall banner; the layout changes only when the style differs from
            // the one currently shown.
            boolean toTall = (msg.getExt() != null && msg.getExt().getStyle() == 1) ? true : false;
            if (!headlineTall && toTall) {
                headlineTall = true;
                ViewGroup.LayoutParams params = msgLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgLayout.setBackgroundResource(R.drawable.recommend_msg_bg_repeat);
                msgLayout.setLayoutParams(params);
            } else if (headlineTall && !toTall) {
                headlineTall = false;
                ViewGroup.LayoutParams params = msgLayout.getLayoutParams();
                params.height = msgBroadcastHeight;
                msgLayout.setBackgroundColor(ResourceUtils.getColor(R.color.transparent_black_fifty_percent));
                msgLayout.setLayoutParams(params);
            }
        } else {
            Logger.debug("dza", "===updateMsgUI else===");
            msgLayout.setVisibility(View.GONE);
            headlineStopped = true;
            refreshHeadline();
        }
    }
}
