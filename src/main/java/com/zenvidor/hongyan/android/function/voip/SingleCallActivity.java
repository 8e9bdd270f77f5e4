/*
 * Runs a one-to-one voice or video call screen for an incoming call, an outgoing call or a
 * quick-match search. onCreate reads the intent extras and builds either the audio panel or the
 * video controller, then either starts matching or starts the call right away. Connection events
 * from CallProxy drive the screen: a connect stops ringing and starts the broadcast ticker, and
 * the first disconnect leaves the channel or runs endCallUi. endCallUi may show a free-time and
 * buy-VIP flow, and reportCall settles the call with the server before finishing or matching
 * again. The flags hasDisconnected and finishing keep disconnect handling and resource release to
 * one run each.
 */
package com.zenvidor.hongyan.android.function.voip;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.MessageWrapper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.BuyVipDialog;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftSvgaQueue;
import com.zenvidor.hongyan.android.function.live.bean.RemainCountEmptyEvent;
import com.zenvidor.hongyan.android.function.recommend.cache.BroadcastMsgCache;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.function.recommend.girl.request.BroadcastMsgRequest;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomActivity;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voip.VoipConstants.CallAction;
import com.zenvidor.hongyan.android.function.voip.VoipConstants.CallMediaType;
import com.zenvidor.hongyan.android.function.voip.VoipConstants.CallSource;
import com.zenvidor.hongyan.android.function.voip.VoipConstants.CallStatus;
import com.zenvidor.hongyan.android.function.voip.bean.CallDisconnectEvent;
import com.zenvidor.hongyan.android.function.voip.bean.CallInfoBean;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.function.voip.controller.VoipCallController;
import com.zenvidor.hongyan.android.function.voip.controller.VoipCallPanel;
import com.zenvidor.hongyan.android.function.voip.manager.CallManager;
import com.zenvidor.hongyan.android.function.voip.manager.ChargingManager;
import com.zenvidor.hongyan.android.function.voip.message.VoipGiftMessage;
import com.zenvidor.hongyan.android.function.voip.quickmatch.QuickMatchView;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ScreenUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.ScrollForeverTextView;
import com.opensource.svgaplayer.SVGAImageView;

import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONObject;

public class SingleCallActivity extends BaseCallActivity {
    /**
     * Set to this activity in onCreate; used as the context for dialogs, the gift queue and
     * CallHelper.
     */
    private Context context;
    /**
     * Comes from the "voipBean" extra, is replaced by the matched bean in onMatchSucceeded and is
     * set back to null by retryQuickMatch; it is null during a quick-match search.
     */
    private VoipBean voipBean;
    /**
     * 0 when the activity starts without a bean, as in a quick match.
     */
    private int targetUserId;
    private String targetUid;
    /**
     * Holds a CallStatus value; it decides between the ring-and-invite path and the prepare path
     * in startCall.
     */
    private int callStatus = 0;

    /**
     * Starts as VIDEO, then is overwritten from the bean or from the "media_type" extra in
     * onCreate.
     */
    private int chatType = CallMediaType.VIDEO.getValue();

    /**
     * initControllers creates only one of these two: the audio panel when chatType is AUDIO, and
     * the video controller for any other value.
     */
    private VoipCallPanel audioController;
    private VoipCallController videoController;
    /**
     * Only created when the call source is QUICK_MATCH; null for direct calls.
     */
    private QuickMatchView quickMatchController;
    /**
     * Created only for outgoing calls; stopRingtone releases it and sets it back to null.
     */
    private MediaPlayer ringPlayer;
    /**
     * Built while the activity is created, so its runnables run on the main thread; onDestroy
     * clears everything posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Counts ring-timer ticks, one each second, toward the 30 s toast and the 60 s timeout.
     */
    private int ringSeconds = 0;
    /**
     * Lets onCallDisconnected act only on the first reason; onMatchSucceeded clears it for the
     * next matched call.
     */
    private boolean hasDisconnected = false;
    /**
     * Guard that lets releaseCallResources run its body once, whether it is reached from
     * endCallUi, reportCall, finish or onDestroy.
     */
    private boolean finishing = false;
    /**
     * Set when the user cancels matching, so a zero-honey result in reportCall finishes instead of
     * matching again.
     */
    private boolean cancelledByUser = false;
    /**
     * Set on match timeout; it makes onCallMediaChanged ignore later media events.
     */
    private boolean noResponseQuickMatch = false;
    /**
     * Marks that onCallMediaChanged has already joined the call channel; retryQuickMatch clears
     * it.
     */
    private boolean chatRoomLeft = false;
    /**
     * Read from the "callSourceId" extra, 0 when the extra is absent.
     */
    private int callSourceId;
    /**
     * The first disconnect reason; endCallUi, the VIP dialogs, reportCall and onResume all read
     * it.
     */
    private VoipConstants.CallAction disconnectReason;
    /**
     * Null until startRingTimer runs; connect, failure and release remove it from the handler.
     */
    private Runnable ringTimeRunnable;
    private GiftSvgaQueue giftAnimationController;//礼物svg播放
    private SVGAImageView svgaImageView;

    //buy vip dialog
    private BuyVipDialog buyVipDialog;

    //广播播放器相关
    private View msgLayout;
    /**
     * Scrolls one broadcast message at a time; the end of each scroll pulls the next message.
     */
    private ScrollForeverTextView msgTextView;
    private BroadcastMsgRequest broadcastRequest;
    /**
     * Fixed ticker height from resources, put back when a message leaves the repeat style.
     */
    private int msgBroadcastHeight;

    private long lastBroadcastTime = 0;//加载广播消息时间
    private boolean firstBroadcast = true; //首次加载广播消息
    private boolean broadcastIdle = true; //广播是否空闲
    private int broadcastIntervalMs = 60 * 1000; //加载广播间隔
    /**
     * Root view handed to every controller so each can find its own views.
     */
    private View rootLayout;
    /**
     * Tracks whether the ticker is in the repeat style, so its layout params change only on a
     * switch of style.
     */
    private boolean msgLayoutRepeat = false;

    /**
     * 收到对方的呼叫打开电话界面
     */
    public static void startIncoming(Context activity, VoipBean voip) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the caller may pass a context that is not an
        // Activity, such as the application.
        Intent intent = new Intent(activity, SingleCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("voipBean", voip);
        intent.putExtra("callStatus", CallStatus.INCOMING.getValue());
        activity.startActivity(intent);
    }

    /**
     * 呼叫
     */
    public static void startOutgoing(Context activity, VoipBean voip) {
        // Same extras as startIncoming but marked OUTGOING, so onCreate takes the ring-and-invite
        // path.
        Intent intent = new Intent(activity, SingleCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callStatus", CallStatus.OUTGOING.getValue());
        intent.putExtra("voipBean", voip);
        activity.startActivity(intent);
    }

    // The names callers use for startIncoming, startOutgoing and startQuickMatch.
    public static void start(Context activity, VoipBean voip) { startIncoming(activity, voip); }
    public static void startWithBean(Context activity, VoipBean voip) { startOutgoing(activity, voip); }
    public static void startSingle(Context activity, int mediaType) { startQuickMatch(activity, mediaType); }

    /**
     * No bean is sent here, so onCreate falls back to OUTGOING for callStatus and takes chatType
     * from "media_type".
     */
    public static void startQuickMatch(Context activity, int mediaType) {
        Intent intent = new Intent(activity, SingleCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callSourceId", CallSource.QUICK_MATCH.getValue());
        intent.putExtra("media_type", mediaType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtils.setupWindow(this);
        setContentView(R.layout.activity_singlecall);
        // Clears the VoipManager callback, turns chat-room voice off, registers this activity with
        // CallProxy and marks a call in progress, all before any controller exists.
        VoipManager.getInstance().setVoipCallback((VoipManager.VoipCallback) null);
        ChatRoomService.setVoiceEnabled(false);
        CallProxy.getInstance().setCallListener(this);
        VoipManager.getInstance().setInCall(true);
        context = this;

        Logger.log("devtag", "oncreate" + this);

        rootLayout = findViewById(R.id.layout_singlecall);

        // A quick-match start carries no bean, so targetUserId falls back to 0 and targetUid stays
        // null until a match supplies one.
        voipBean = (VoipBean) getIntent().getSerializableExtra("voipBean");
        targetUserId = voipBean != null ? voipBean.getUid() : 0;
        callStatus = getIntent().getIntExtra("callStatus", CallStatus.OUTGOING.getValue());
        callSourceId = getIntent().getIntExtra("callSourceId", 0);
        // A bean's chat type wins; "media_type" is read only when there is no bean and the source
        // is QUICK_MATCH, defaulting to 0.
        if (voipBean != null) {
            targetUid = voipBean.getTarget_uid();
            chatType = voipBean.getChat_type();
        } else if (callSourceId == CallSource.QUICK_MATCH.getValue()) {
            chatType = getIntent().getIntExtra("media_type", 0);
        }

        // Every charging error is shown as a toast; code 1 ends the call as CHARGING_FAILURE, code
        // 0 as INSUFFICIENT_BALANCE, and any other code only shows the toast. releaseCallResources
        // and onDestroy remove this listener.
        ChargingManager.getInstance().setErrorListener(new ChargingManager.ErrorListener() {
            @Override
            public void onError(int code, String error) {
                ToastUtil.showToast(error);
                if (code == 1) {//充值失败
                    onCallDisconnected(CallAction.CHARGING_FAILURE);
                } else if (code == 0) {// 余额不足
                    onCallDisconnected(CallAction.INSUFFICIENT_BALANCE);
                }
            }
        });

        //初始化广播播放器
        msgTextView = (ScrollForeverTextView) findViewById(R.id.msg_text);
        msgTextView.setOnScrollEndListener(new ScrollForeverTextView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                showNextBroadcast();
            }
        });
        // Ticker width is the screen width minus 51 dp; for example a 1080 px screen at density 3
        // gives 1080 - 153 = 927 px, used as both its minimum and maximum width.
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(51.0F);
        msgTextView.setMaxViewWidth(width);
        msgTextView.setMinWidth(width);
        msgBroadcastHeight = getResources().getDimensionPixelSize(R.dimen.msg_broadcast_height_v2);
        msgLayout = findViewById(R.id.msg_layout);

        svgaImageView = (SVGAImageView) findViewById(R.id.svg_img);
        giftAnimationController = new GiftSvgaQueue(context, svgaImageView);


        // Must run after msgTextView is set, because the video branch sets its scroll speed.
        initControllers();
    }

    /**
     * Builds the media controller for chatType, then starts either a quick-match search or the
     * call itself; a match success later calls startCall with the matched bean.
     */
    private void initControllers() {
        // 语音 obj
        if (chatType == CallMediaType.AUDIO.getValue()) {
            audioController = new VoipCallPanel(this, callStatus, rootLayout);
        } else { //视频 obj
            videoController = new VoipCallController(this, callStatus, rootLayout);
            msgTextView.setScrollSpeed(4);
        }

        // 快速聊天 obj
        if (callSourceId == CallSource.QUICK_MATCH.getValue()) {
            quickMatchController = new QuickMatchView(this, chatType, rootLayout);
            if (chatType == CallMediaType.VIDEO.getValue()) {
                // Only the video flow has a face toggle; it mutes or unmutes local video through
                // videoController, which exists whenever chatType is VIDEO.
                quickMatchController.setFaceListener(new QuickMatchView.FaceToggleListener() {
                    @Override
                    public void onFaceModeChanged(boolean shield) {
                        videoController.setVideoMuted(shield);
                    }
                });
            }
            quickMatchController.setMatchListener(new QuickMatchView.MatchListener() {
                @Override
                public void onMatchSucceeded(VoipBean voip) {
                    // A match turns this into an outgoing call to the matched user and clears the
                    // flags left by any earlier attempt, so the new call can disconnect and report
                    // normally.
                    voipBean = voip;
                    callStatus = CallStatus.OUTGOING.getValue();
                    noResponseQuickMatch = false;
                    hasDisconnected = false;
                    startCall();
                }

                @Override
                public void onMatchCancelled() {
                    cancelledByUser = true;
                    onCallDisconnected(CallAction.CANCEL);
                }

                @Override
                public void onMatchTimeout() {
                    noResponseQuickMatch = true;
                    onCallDisconnected(CallAction.QUICK_MATCH_NO_RESPONSE);
                }
            });
            quickMatchController.startMatching();
        } else {
            startCall();
        }
    }

    /**
     * Loops the outgoing ring until stopRingtone; only startCall's outgoing branch plays it.
     */
    private void playRingtone() {
        ringPlayer = MediaPlayer.create(this, R.raw.voip_outgoing_ring);
        ringPlayer.setLooping(true);
        ringPlayer.start();
    }

    /**
     * The 60-second ring timer runs only outside quick match. Outgoing calls ring and send the
     * invite through bindCallBean; incoming calls hand the received bean to the controller and
     * need voipBean to be non-null.
     */
    private void startCall() {
        if (quickMatchController == null) {
            startRingTimer();
        }
        if (callStatus == CallStatus.OUTGOING.getValue()) {
            playRingtone();
            bindCallBean(voipBean);
        } else {
            chatType = voipBean.getChat_type();
            if (videoController != null) {
                videoController.prepareCall(targetUserId, voipBean, targetUid);
            }
            if (audioController != null) {
                audioController.initCall(targetUserId, voipBean, targetUid);
            }
        }
    }

    /**
     * 绑定呼叫状态
     */
    private void bindCallBean(VoipBean bean) {
        // Records the bean as VoipManager's current call and invites the target through the
        // controller matching chatType. It then saves a CallInfoBean that holds only the channel
        // id and time, with the other fields zero.
        voipBean = bean;
        VoipManager.getInstance().setCurrentCall(voipBean);
        if (chatType == CallMediaType.AUDIO.getValue()) {
            if (audioController != null) {
                audioController.inviteUser(voipBean, voipBean.getTarget_uid());
            }
        } else {
            // For video calls the bean's chat type is overwritten with chatType before the invite,
            // so a quick-match bean carries the chosen media type.
            voipBean.setChat_type(chatType);
            if (videoController != null) {
                videoController.inviteUser(voipBean, voipBean.getTarget_uid());
            }
        }
        CallInfoBean callInfoBean = new CallInfoBean(voipBean.getChannel_id(), voipBean.getChannel_time(), 0, 0, 0L, 0);
        CallManager.getInstance().saveCallInfo(callInfoBean);
    }

    //KEY:对方接听成功回调
    @Override
    public void onCallConnected(final int mediaType) {
        // Stops ringing and the ring timer, clears the matching UI, starts the broadcast ticker
        // and marks VoipManager as connected. A remaining count above zero drops by one, and
        // reaching zero posts RemainCountEmptyEvent; for example 1 becomes 0 and posts the event,
        // while 0 stays 0.
        super.onCallConnected(mediaType);
        stopRingtone();
        handler.removeCallbacks(ringTimeRunnable);

        if (quickMatchController != null) {
            // Posted to the handler so stopMatching runs on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    quickMatchController.stopMatching(false);
                }
            });
        }

        scheduleBroadcast();
        VoipManager.getInstance().setConnected(true);
        if (AccountManager.getInstance().getRemainCount() > 0) {
            AccountManager.getInstance().setRemainCount(AccountManager.getInstance().getRemainCount() - 1);
            if (AccountManager.getInstance().getRemainCount() == 0) {
                sfApplication.postEvent(new RemainCountEmptyEvent());
            }
        }
    }

    //KEY:对方挂断回调
    @Override
    public void onCallDisconnected(CallAction reason) {
        // The ringtone stops on every call; everything else runs only for the first reason while
        // hasDisconnected is false.
        super.onCallDisconnected(reason);
        Logger.log("devtag", "on disconn reason:" + reason.getValue());

        stopRingtone();
        if (!hasDisconnected) {
            hasDisconnected = true;
            disconnectReason = reason;
            // A match timeout, or a cancel on a quick-match bean, hangs up through the controller
            // picked by chatType rather than by a null check.
            if (reason == CallAction.QUICK_MATCH_NO_RESPONSE ||
                    (voipBean != null && voipBean.getSource() == CallSource.QUICK_MATCH.getValue() &&
                            reason == CallAction.CANCEL)) {
                if (chatType == CallMediaType.VIDEO.getValue()) {
                    videoController.hangUp();
                } else {
                    audioController.hangUp();
                }
            }

            //离开rtm、房间后挂断
            if (VoipManager.getInstance().isInCallChannel() && !ChatRoomManager.getInstance().isRoomLoaded()) {
                if (videoController != null) {
                    videoController.leaveChannel();
                } else if (audioController != null) {
                    audioController.leaveChannel();
                }
            } else {
                if (VoipManager.getInstance().isSignalReady() && voipBean != null) {
                    VoipManager.getInstance().getSignal().channelLeave(voipBean.getChannel_name());
                }
                endCallUi();
            }
        }
    }

    /**
     * Acts only with a quick-match controller and outside a call channel. With a remaining count
     * above zero it clears the old bean, resets the matching UI and searches again; otherwise the
     * activity finishes.
     */
    private void retryQuickMatch() {
        if (quickMatchController != null && !VoipManager.getInstance().isInCallChannel()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (quickMatchController.getMatchBean() != null && quickMatchController.getMatchBean().getRemain_count() > 0) {
                        chatRoomLeft = false;
                        voipBean = null;
                        quickMatchController.stopMatching(false);// 先清ui
                        quickMatchController.startMatching();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void endCallUi() {
        super.endCallUi();
        runOnUiThread(new Runnable() { // all done in main thread
            @Override
            public void run() {
                if (audioController != null) {
                    audioController.showHangupReason(disconnectReason);
                }
                if (videoController != null) {
                    videoController.showHangupReason(disconnectReason);
                }
                sfApplication.postEvent(new CallDisconnectEvent());
                // The dialog path needs a remote connection, a bean, a non-VIP account and a
                // positive limit_time; for example limit_time 0 goes straight to reportCall.
                if (remoteConnected && voipBean != null &&
                        !AccountManager.getInstance().getAccount().isVip() && voipBean.getLimit_time() > 0) {
                    // Resources are released before the dialog shows, so the call stops while the
                    // user decides; voipBean is left in place for the later reportCall.
                    releaseCallResources();
                    final CommonDialog2 dialog = new CommonDialog2(context);
                    String title, ok;
                    // A local HANGUP gets the second pair of title and button strings; every other
                    // reason gets the first pair.
                    if (disconnectReason == CallAction.HANGUP) { //主动挂断
                        title = ResourceUtils.getString(R.string.title_voip_freetime_usedup2);
                        ok = ResourceUtils.getString(R.string.title_continue_voip2);
                    } else {
                        title = ResourceUtils.getString(R.string.title_voip_freetime_usedup);
                        ok = ResourceUtils.getString(R.string.title_continue_voip);
                    }
                    // The dialog cannot be dismissed by touch or back, so OK is the only way on,
                    // and it leads to the buy-VIP dialog.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(title);
                    dialog.setOkButton(ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            showBuyVipDialog(disconnectReason);
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                } else if (voipBean != null) {
                    reportCall(disconnectReason);
                } else {
                    finish();
                }
            }
        });
    }

    //显示买vip
    private void showBuyVipDialog(final CallAction disconnectReason) {
        // Loads the VIP config before showing the dialog and shows it only if the activity is not
        // finishing. A failed load reports the call at once. Dismissing reports the call unless a
        // payment order is in progress, in which case onResume reports it later.
        buyVipDialog = new BuyVipDialog(context, 0, 2);
        if (!buyVipDialog.isShowing()) {
            buyVipDialog.showHeaderText(ResourceUtils.getString(R.string.title_buyvip_tips_info));
            buyVipDialog.loadConfig(new BuyVipDialog.VipLoadListener() {
                @Override
                public void onSuccess() {
                    if (!isFinishing()) {
                        buyVipDialog.show();
                    }
                }

                @Override
                public void onFailure() {
                    reportCall(disconnectReason);
                }
            });
        }
        buyVipDialog.setDismissListener(new BuyVipDialog.VipDismissListener() {
            @Override
            public void onDismiss() {
                if (!PayManager.isOrderInProgress()) {
                    reportCall(disconnectReason);
                }
            }
        });
    }

    //呼叫用户失败
    @Override
    public void onCallFailed(String content) {
        // Stops ringing and the ring timer; for an incoming call the controller's acceptInvite is
        // then called, and an outgoing failure does nothing more here.
        super.onCallFailed(content);
        stopRingtone();
        handler.removeCallbacks(ringTimeRunnable);
        if (callStatus == CallStatus.INCOMING.getValue()) {
            if (videoController != null) {
                videoController.acceptInvite();
            } else if (audioController != null) {
                audioController.acceptInvite();
            }
        }

    }

    //视频语音切换
    @Override
    public void onCallMediaChanged(int targetUserId, CallMediaType callMediaType) {
        // Ignored after a disconnect, after one earlier run (chatRoomLeft) or after a match
        // timeout. A loaded chat room screen is closed and its voice turned off before joining the
        // call.
        super.onCallMediaChanged(targetUserId, callMediaType);

        //挂断or通话中,不处理
        if (hasDisconnected || chatRoomLeft || noResponseQuickMatch) return;
        if (ChatRoomManager.getInstance().isRoomLoaded()) {
            ActivityStack.getInstance().finishActivity(ChatRoomActivity.class.getName());
            ChatRoomService.setVoiceEnabled(false);
        }
        chatRoomLeft = true;

        // The calling side joins both the signaling channel and the media channel; the called side
        // joins only the media channel.
        if (chatType == CallMediaType.AUDIO.getValue()) { // 变成语音通话
            if (callStatus == CallStatus.OUTGOING.getValue()) { // 我方呼叫
                audioController.joinChannel();
                audioController.joinAgoraChannel();
            } else { // 对方呼叫
                audioController.joinAgoraChannel();
            }
        } else { // 变成视频通话
            if (callStatus == CallStatus.OUTGOING.getValue()) { // 我方呼叫
                videoController.joinChannelRoom();
                // Exceptions from the delayed join are printed and swallowed, so the screen stays
                // open.
                try {
                    videoController.delayedJoinChannel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    videoController.delayedJoinChannel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * endType is 1 for source 2 and 2 otherwise. Duration, charged minutes and start time come
     * from the active controller, or are all 0 without one. Source 2 sends the record with zero
     * honey and finishes without a server call. Other sources send finishCall and act on the
     * returned honey.
     */
    private void reportCall(final CallAction callAction) {
        if (voipBean != null) {
            final int endType;
            if (voipBean.getSource() == 2) {
                endType = 1;
            } else {
                endType = 2;
            }
            final int result = callAction.getValue();
            final int finalEndType;
            final int callCost;
            long startTime;
            if (videoController != null) { // 计算视频费用
                finalEndType = videoController.getAdjustedDuration(callAction);
                callCost = videoController.getChargedMinutes(callAction);
                startTime = videoController.getCallStartTime();
            } else if (audioController != null) { // 计算语音费用
                finalEndType = audioController.getAdjustedDuration(callAction);
                callCost = audioController.getChargedMinutes(callAction);
                startTime = audioController.getCallStartTime();
            } else {
                finalEndType = 0;
                callCost = 0;
                startTime = 0;
            }
            if (voipBean.getSource() == 2) {
                sendEndCallRecord(0, endType, result, finalEndType);
                finish();
            } else {
                // Resources are released now unless this is a quick match with matches still
                // remaining, which keeps the controllers for a retry.
                if (voipBean.getSource() != CallSource.QUICK_MATCH.getValue() ||
                        (quickMatchController != null && quickMatchController.getMatchBean() != null && quickMatchController.getMatchBean().getRemain_count() == 0)) {
                    releaseCallResources();
                }
                int type = CallManager.getInstance().toResultCode(callAction);
                // The listener is set before finishCall is sent. In a quick match with honey 0 and
                // no user cancel, the screen matches again; honey 5, or a cancel, finishes. A
                // request error always finishes.
                CallManager.getInstance().setFinishListener(new CallManager.FinishCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            int honey = jsonObject.optInt("honey");
                            sendEndCallRecord(honey, endType, result, finalEndType);
                            if (voipBean.getSource() != CallSource.QUICK_MATCH.getValue()) {
                                finish(); //非快速聊天,退出界面
                            } else if (voipBean.getSource() == CallSource.QUICK_MATCH.getValue()) { //快速聊天,条件不达成再匹配
                                if (honey <= 0 && !cancelledByUser) {
                                    retryQuickMatch();
                                } else {
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        finish(); // 关闭界面
                    }
                });
                CallManager.getInstance().finishCall(voipBean.getChannel_id(), voipBean.getChannel_time(), callCost, type, startTime, finalEndType);
            }
        }
    }

    /**
     * Copies the call's ids, media type, source and limit together with the given result values
     * into an EndCallBean and passes it to CallHelper.finishCall; does nothing without a bean.
     */
    private void sendEndCallRecord(int honey, int endType, int result, int finalEndType) {
        if (voipBean != null) {
            EndCallBean endCallBean = new EndCallBean();
            endCallBean.setTargetId(voipBean.getTarget_uid());
            endCallBean.setMedia_type(chatType);
            endCallBean.setChannel_id(voipBean.getChannel_id());
            endCallBean.setChannel_time(voipBean.getChannel_time());
            endCallBean.setCall_type(endType);
            endCallBean.setEnd_type(result);
            endCallBean.setCall_totalTime(finalEndType);
            endCallBean.setHoney(honey);
            endCallBean.setInvite_id(voipBean.getInviteId());
            endCallBean.setCallSourceId(voipBean.getSource());
            endCallBean.setLimit_time(voipBean.getLimit_time());
            Logger.log("devtag", "endcallbean:" + endCallBean);
            CallHelper.finishCall(context, endCallBean);
        }
    }

    /**
     * Called with the main-thread naming of the event bus; only VoipGiftMessage contents are
     * passed on, to whichever controller's animation controller exists and to the SVGA queue.
     */
    public void onEventMainThread(MessageWrapper wrapper) {
        Logger.log("devtag", "message:" + wrapper.getMessage().getContent());
        if (wrapper.getMessage().getContent() instanceof VoipGiftMessage) {
            Message message = wrapper.getMessage();
            if (videoController != null && videoController.getLiveAnimationController() != null) {
                videoController.getLiveAnimationController().addGiftMessage(message);
            }
            if (audioController != null && audioController.getAnimationController() != null) {
                audioController.getAnimationController().addGiftMessage(message);
            }
            if (giftAnimationController != null) {
                giftAnimationController.enqueue(message);
            }
        }
    }

    /**
     * Same fan-out for a GiftBean; the SVGA queue gets only the gift's SVG.
     */
    public void onEventMainThread(GiftBean gift) {
        if (videoController != null && videoController.getLiveAnimationController() != null) {
            videoController.getLiveAnimationController().addGift(gift);
        }
        if (audioController != null && audioController.getAnimationController() != null) {
            audioController.getAnimationController().addGift(gift);
        }
        if (giftAnimationController != null) {
            giftAnimationController.enqueue(gift.getSvg());
        }
    }

    /**
     * Reposts itself every 1000 ms. At 30 ticks it shows a toast, and at 60 it ends the call as
     * NO_RESPONSE when incoming or REMOTE_NO_RESPONSE when outgoing, then stops reposting.
     */
    private void startRingTimer() {
        ringTimeRunnable = new Runnable() {

            @Override
            public void run() {
                ringSeconds++;
                Logger.log("devtag", "ring time runnable time:" + ringSeconds);
                if (ringSeconds == 30) {
                    ToastUtils.show(getString(R.string.str_please_call_later));
                }
                if (ringSeconds >= 60) {
                    if (callStatus == CallStatus.INCOMING.getValue()) {
                        onCallDisconnected(CallAction.NO_RESPONSE);
                    } else {
                        onCallDisconnected(CallAction.REMOTE_NO_RESPONSE);
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(ringTimeRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a 500 ms delay it reports the call if a buy-VIP dialog was created, no payment
        // order is in progress, a disconnect reason is set and the source is not quick match. This
        // settles a call left unreported while a payment was pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (buyVipDialog != null && !PayManager.isOrderInProgress() && disconnectReason != null &&
                        voipBean.getSource() != CallSource.QUICK_MATCH.getValue()) {
                    reportCall(disconnectReason);
                }
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        // Stops the ringtone whenever the screen leaves the foreground; it is not restarted on
        // resume.
        super.onPause();
        stopRingtone();
    }

    @Override
    public void finish() {
        Logger.log("devtag", "on finish");
        releaseCallResources();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * stop can throw IllegalStateException in some player states; the catch releases that player
     * and puts a fresh one in its place, so the release and null below still act on a valid
     * object.
     */
    private void stopRingtone() {
        if (ringPlayer != null) {
            try {
                ringPlayer.stop();
            } catch (IllegalStateException e) {
                ringPlayer.release();
                ringPlayer = new MediaPlayer();
            }
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log("devtag", "onDestroy" + this);
        releaseCallResources();
        CallManager.getInstance().setFinishListener((CallManager.FinishCallback) null);
        ChargingManager.getInstance().setErrorListener(null);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Runs once, guarded by finishing: it stops ringing and the timer, resets VoipManager, leaves
     * chat-room state if a room is loaded, releases whichever controller exists and unregisters
     * from CallProxy and ChargingManager.
     */
    private void releaseCallResources() {
        if (!finishing) {
            finishing = true;
            stopRingtone();
            handler.removeCallbacks(ringTimeRunnable);
            VoipManager.getInstance().resetCallState();
            if (ChatRoomManager.getInstance().isRoomLoaded()) {
                //退出房间状态
                ChatRoomService.startRoomStatus(context, true, false);
            }
            if (videoController != null) {
                videoController.release2();
            }
            if (audioController != null) {
                audioController.dismiss();
            }
            CallProxy.getInstance().setCallListener(null);
            ChargingManager.getInstance().setErrorListener(null);
        }
    }

    /**
     * Entry point for broadcast loading, used on connect, when the cache runs low and when it runs
     * empty.
     */
    public void scheduleBroadcast() {
        loadBroadcastMessages();
    }

    /**
     * Throttles requests to one per broadcastIntervalMs. If the last successful load was 20 s ago,
     * the runnable is posted for 60000 - 20000 = 40000 ms. lastBroadcastTime starts at 0, so the
     * first call always requests. One request object is created and reused, and a request already
     * loading is not repeated.
     */
    private void loadBroadcastMessages() {
        final long nowTime = System.currentTimeMillis();
        final long duration = nowTime - lastBroadcastTime;
        if (duration < broadcastIntervalMs) {
            // Removing first keeps a single pending reload, however often this is called within
            // the interval.
            handler.removeCallbacks(broadcastRunnable);
            handler.postDelayed(broadcastRunnable, broadcastIntervalMs - duration);
        } else {
            if (broadcastRequest == null) {
                broadcastRequest = new BroadcastMsgRequest(new BaseRequest.ResponseCallback<List<BroadcastMsg>>() {

                    @Override
                    public void onSuccess(List<BroadcastMsg> list) {
                        // Only a successful load moves the timestamp, so failures do not delay the
                        // next throttled load.
                        lastBroadcastTime = System.currentTimeMillis();
                        if (list != null && list.size() > 0) {
                            msgLayout.setVisibility(View.VISIBLE);
                            BroadcastMsgCache.getInstance().addMessages(list);
                        }
                        // The display is started only for the first load or when the ticker has
                        // gone idle; otherwise the scroll-end listener picks up the new messages.
                        if (firstBroadcast || broadcastIdle) {
                            showNextBroadcast();
                            firstBroadcast = false;
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // A failed load tries again after a full interval.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadBroadcastMessages();
                            }
                        }, broadcastIntervalMs);
                    }
                });
            }
            if (!broadcastRequest.isLoading()) {
                broadcastRequest.request();
            }
        }
    }

    /**
     * Field initializer runs during construction, so it exists before any throttled reschedule
     * uses it.
     */
    private Runnable broadcastRunnable = new Runnable() {
        @Override
        public void run() {
            loadBroadcastMessages();
        }
    };

    /**
     * Takes the head of the shared cache and scrolls it. When the cache holds exactly 5 before
     * removal, a load is started early. An empty cache hides the ticker, marks it idle and
     * schedules a load, and the next successful load restarts display.
     */
    private void showNextBroadcast() {
        if (BroadcastMsgCache.getInstance().getMessages() != null && BroadcastMsgCache.getInstance().getMessages().size() > 0) {
            //剩5条的时候，提前请求后台数据
            if (BroadcastMsgCache.getInstance().getMessages().size() == 5) {
                scheduleBroadcast();
            }
            BroadcastMsg broadcastMsg = BroadcastMsgCache.getInstance().getMessages().remove(0);
            msgTextView.setScrollText(Html.fromHtml(broadcastMsg.getContent()));
            msgTextView.startScroll();
            broadcastIdle = false;


            boolean repeat = false;
            // Style 1 gives the repeat look: wrap-content height and the repeat background.
            // Leaving style 1 puts back the fixed height and the plain color, and layout params
            // change only when the style switches.
            if (broadcastMsg.getExt() != null && broadcastMsg.getExt().getStyle() == 1) {
                repeat = true;
            }

            if (!msgLayoutRepeat && repeat) {
                msgLayoutRepeat = true;

                ViewGroup.LayoutParams params = msgLayout.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgLayout.setBackgroundResource(R.drawable.recommend_msg_bg_repeat);
                msgLayout.setLayoutParams(params);

            } else if (msgLayoutRepeat && !repeat) {
                msgLayoutRepeat = false;

                ViewGroup.LayoutParams params = msgLayout.getLayoutParams();
                params.height = msgBroadcastHeight;
                msgLayout.setBackgroundColor(ResourceUtils.getColor(R.color.transparent_black_fifty_percent));
                msgLayout.setLayoutParams(params);
            }
        } else {
            scheduleBroadcast();
            msgLayout.setVisibility(View.GONE);
            broadcastIdle = true;
        }
    }

}
