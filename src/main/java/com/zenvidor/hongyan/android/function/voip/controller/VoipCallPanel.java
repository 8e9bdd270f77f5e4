/*
 * Runs the screen for a one-to-one voice call. It inflates a user-info layout and a button layout
 * into the given root view. Signalling goes through signalClient (invite, accept, refuse, join,
 * end, leave), and audio goes through rtcEngine; both come from AbstractVoipCallController.
 * Incoming calls start with reject and accept buttons, and outgoing calls start with a hang-up
 * button. When the RTC join succeeds, the callback registered in initRtcEngine switches to the
 * connected buttons and starts the duration timer. View changes and joins are queued on handler3,
 * which hangUp and dismiss clear. The constructor must run before initCall or inviteUser, because
 * those write into views it looks up.
 */
package com.zenvidor.hongyan.android.function.voip.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.view.ReportActivity;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voip.CallHelper;
import com.zenvidor.hongyan.android.function.voip.CallProxy;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.VoipSendGiftActivity;
import com.zenvidor.hongyan.android.function.voip.bean.DisconnectedBean;
import com.zenvidor.hongyan.android.function.voip.bean.HangupMessageBean;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.DisplayUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.view.WearHeaderView;
import com.google.gson.Gson;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

public class VoipCallPanel extends AbstractVoipCallController {

    /**
     * Built over the two channel frames and only handed out through getAnimationController; this
     * class never drives it.
     */
    private LiveAnimationController2 animationController;

    private TextView titleText;
    private TextView nameText;
    private TextView durationText;

    private RelativeLayout userInfoView;
    private ImageView backgroundImage;
    private WearHeaderView headerView;

    private LinearLayout userInfoContainer;
    private FrameLayout voipButtonContainer;

    private FrameLayout channelFrame1;
    private FrameLayout channelFrame2;
    private RelativeLayout incomingButtonLayout;
    private RelativeLayout connectedButtonLayout;

    private LayoutInflater inflater;

    private View rootView;
    private Context context;
    /**
     * Set by initCall or inviteUser; every signalling call below sends these values, so one of
     * those methods must run before joining, ending or leaving.
     */
    private String targetUid;
    private String channelName;
    private String channelKey;
    /**
     * Compared only with the INCOMING value; it picks the title, the first button layout, and
     * whether the connected buttons replace the incoming ones.
     */
    private int callType = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the panel, so all
     * posted view updates run on that thread; building it on a thread without a looper throws.
     */
    private Handler handler3 = new Handler();

    /**
     * The invite request id received in initCall; acceptInvite sends it back.
     */
    private int requestId;
    /**
     * A snapshot taken at construction. acceptCall may quit the room later, but joinAgoraChannel
     * still uses this value to pick its 2000 ms delay.
     */
    private boolean inChatRoom;

    public VoipCallPanel(Context context, int callType, View rootView) {

        this.context = context;
        inChatRoom = ChatRoomManager.getInstance().isInRoom();
        this.callType = callType;
        this.rootView = rootView;
        inflater = LayoutInflater.from(context);
        signalClient = VoipManager.getInstance().getSignalClient();
        // Needs callType, rootView and inflater, so it must stay after the assignments above.
        initBottomButtons();
    }

    /**
     * Incoming path: it stores the invite data, shows the caller's name, header and background,
     * and then accepts at once through acceptCall, which queues the signalling-channel join.
     */
    public void initCall(int requestId, VoipBean videoBean, String targetUid) {

        this.requestId = requestId;
        this.targetUid = targetUid;
        this.callBean = videoBean;
        channelName = callBean.getChannel_name();
        channelKey = callBean.getChannel_key();
        if (callBean != null) {
            nameText.setText(callBean.getTarget_nickname());

            // 佩戴内容
            headerView.setHeaderUrl(callBean.getTarget_header());
            headerView.setHeaderSize(DisplayUtils.dpToPx(90), DisplayUtils.dpToPx(90));
            headerView.setWearInfo(callBean.getBeautyWearInfoBean(), true);

            ImageLoader.getInstance().displayImage(callBean.getTarget_header(), backgroundImage);

            TextView comeTagView = (TextView) userInfoView.findViewById(R.id.tv_come_tag);
            // A source of 1 shows the source tag text; any other value clears the tag to an empty
            // string.
            String tag = callBean.getSource() == 1 ? ResourceUtils.getString(R.string.title_source_desc) : "";
            comeTagView.setText(tag);
        }

        acceptCall();
    }

    /**
     * Finds the container views and picks the first buttons from callType. The connected layout is
     * always inflated so that showConnectedState can reuse it later.
     */
    private void initBottomButtons() {
        voipButtonContainer = (FrameLayout) rootView.findViewById(R.id.voip_btn);
        userInfoContainer = (LinearLayout) rootView.findViewById(R.id.voip_user_info);

        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_voip_bg);
        backgroundImage.setVisibility(View.VISIBLE);

        initUserInfo();

        // 80 while ringing or dialling; showConnectedState lowers it to 30 once audio is
        // connected.
        setBottomMargin(voipButtonContainer, 80);

        channelFrame1 = (FrameLayout) rootView.findViewById(R.id.channel1);
        channelFrame2 = (FrameLayout) rootView.findViewById(R.id.channel2);
        animationController = new LiveAnimationController2(channelFrame1, channelFrame2);

        // Inflated with no parent. Outgoing calls add it right away; incoming calls keep it
        // detached until showConnectedState swaps it in.
        connectedButtonLayout = (RelativeLayout) inflater.inflate(R.layout.voip_voice_call_bottom_connected_button_layout, null);

        // incomingButtonLayout is created only in this branch. joinChannel calls
        // showConnectingState, which reads it, only when callType is INCOMING.
        if (callType == VoipConstants.CallStatus.INCOMING.getValue()) {
            incomingButtonLayout = (RelativeLayout) inflater.inflate(R.layout.voip_call_bottom_incoming_button_layout, null);
            Button rejectBtn = (Button) incomingButtonLayout.findViewById(R.id.btn_reject);
            Button receiptBtn = (Button) incomingButtonLayout.findViewById(R.id.btn_receipt);
            receiptBtn.setOnClickListener(clickListener);
            rejectBtn.setOnClickListener(clickListener);
            voipButtonContainer.addView(incomingButtonLayout);
        } else {
            Button hangupBtn = (Button) connectedButtonLayout.findViewById(R.id.btn_hangup);
            hangupBtn.setOnClickListener(clickListener);
            hangupBtn.setText(ResourceUtils.getString(R.string.btn_hangup));
            voipButtonContainer.addView(connectedButtonLayout);
        }
    }

    /**
     * Inflates the header, name and duration views into the user-info container. The title reads
     * as a received call for incoming calls and as calling for every other callType.
     */
    private void initUserInfo() {
        userInfoView = (RelativeLayout) inflater.inflate(R.layout.layout_call_user_info, null);
        titleText = (TextView) userInfoView.findViewById(R.id.tv_title);
        headerView = (WearHeaderView) userInfoView.findViewById(R.id.cv_beauty);
        nameText = (TextView) userInfoView.findViewById(R.id.tv_name);
        durationText = (TextView) userInfoView.findViewById(R.id.tv_took_time);
        if (callType == VoipConstants.CallStatus.INCOMING.getValue()) {
            titleText.setText(ResourceUtils.getString(R.string.title_voice_call));
        } else {
            titleText.setText(ResourceUtils.getString(R.string.title_voice_calling));
        }
        userInfoContainer.addView(userInfoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Outgoing path: it stores the bean in VoipManager, forces the audio media type, shows the
     * target, and sends the invite with a payload written from the target's side.
     */
    public void inviteUser(VoipBean videoBean, String targetUid) {

        callBean = videoBean;
        VoipManager.getInstance().setVoipBean(videoBean);
        channelName = videoBean.getChannel_name();
        channelKey = videoBean.getChannel_key();
        videoBean.setChat_type(VoipConstants.CallMediaType.AUDIO.getValue());
        this.targetUid = targetUid;

        nameText.setText(videoBean.getTarget_nickname());

        // 佩戴内容
        headerView.setHeaderUrl(videoBean.getTarget_header());
        headerView.setHeaderSize(DisplayUtils.dpToPx(90), DisplayUtils.dpToPx(90));
        headerView.setWearInfo(videoBean.getBeautyWearInfoBean(), true);

        ImageLoader.getInstance().displayImage(videoBean.getTarget_header(), backgroundImage);
        // 对方视角的呼叫信息：本方与对方字段互换
        VoipBean targetVideoBean = (VoipBean) videoBean.clone();
        // Example: caller A invites B. The copy puts B's key in channel_key and A's key in
        // target_channel_key, and swaps nicknames and headers the same way, so B reads the payload
        // as though B were the local side.
        targetVideoBean.setChannel_key(videoBean.getTarget_channel_key());
        targetVideoBean.setNickname(videoBean.getTarget_nickname());
        targetVideoBean.setHeader(videoBean.getTarget_header());
        targetVideoBean.setTarget_nickname(videoBean.getNickname());
        targetVideoBean.setTarget_header(videoBean.getHeader());
        targetVideoBean.setTarget_channel_key(videoBean.getChannel_key());
        // The target uid in the payload becomes the current user's uid, so the receiver sees the
        // caller as its target.
        targetVideoBean.setTarget_uid(AccountManager.getInstance().getCurrentUser().getUid());

        // The mirrored bean goes out as JSON text through Gson, on the signalling channel named in
        // the caller's bean.
        signalClient.channelInviteUser2(channelName, targetUid, new Gson().toJson(targetVideoBean));
    }

    /**
     * Posted to handler3 so the view change and the join run on the handler's thread. hangUp or
     * dismiss can drop the runnable if it has not run yet.
     */
    public void joinChannel() {
        handler3.post(new Runnable() {
            @Override
            public void run() {
                // Only incoming calls show the connecting state, because only they have
                // incomingButtonLayout.
                if (VoipCallPanel.this.callType == VoipConstants.CallStatus.INCOMING.getValue()) {
                    showConnectingState();
                }
                VoipCallPanel.this.signalClient.channelJoin(VoipCallPanel.this.channelName);
            }
        });
    }

    /**
     * Sends back the requestId that initCall stored, together with the channel and target.
     */
    public void acceptInvite() {
        signalClient.channelInviteAccept(channelName, targetUid, requestId);
    }

    /**
     * While connecting, the accept button is hidden and the reject button becomes hang-up. Its
     * listener is replaced so that a tap calls hangUp instead of rejectCall.
     */
    private void showConnectingState() {
        Button rejectBtn = (Button) incomingButtonLayout.findViewById(R.id.btn_reject);
        Button receiptBtn = (Button) incomingButtonLayout.findViewById(R.id.btn_receipt);
        receiptBtn.setVisibility(View.GONE);
        titleText.setText(R.string.title_agora_connecting);
        rejectBtn.setText(ResourceUtils.getString(R.string.btn_hangup));
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hangUp();
            }
        });
    }

    /**
     * Joins the RTC audio channel with channelKey as the token and the current user's uid; the
     * delay comes from inChatRoom.
     */
    public void joinAgoraChannel() {

        // 在聊天室中时延迟 2 秒再加入
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Must come first: it fetches rtcEngine and registers the callback that reacts to
                // the join result.
                initRtcEngine();
                rtcEngine.enableAudio();
                rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
                // The uid string is turned into an int with Integer.valueOf, which throws
                // NumberFormatException if the uid is not numeric. The empty string fills the
                // optional info argument.
                int joinResult = rtcEngine.joinChannel(channelKey, channelName, "", Integer.valueOf(AccountManager.getInstance().getCurrentUser().getUid()));
                Logger.debug("hhq", "channelkey:" + channelKey + ",joinResult:" + joinResult);
            }
        }, inChatRoom ? 2000 : 0);

    }

    /**
     * Toggles the speaker button's selected state and routes audio to match: selected means
     * speakerphone on. initRtcEngine starts it off.
     */
    @Override
    void setupLocalView(View view) {

        Button speakerBtn = (Button) view;
        if (speakerBtn.isSelected()) {
            speakerBtn.setSelected(false);
        } else {
            speakerBtn.setSelected(true);
        }
        rtcEngine.setEnableSpeakerphone(speakerBtn.isSelected());
    }

    public void openReport(View view) {
        ReportActivity.start(context, targetUid);
    }

    /**
     * Toggles the mute button's selected state; selected stops sending the local microphone
     * stream.
     */
    @Override
    void setupRemoteView(View view) {

        Button muteAudioBtn = (Button) view;
        if (muteAudioBtn.isSelected()) {
            muteAudioBtn.setSelected(false);
        } else {
            muteAudioBtn.setSelected(true);
        }
        rtcEngine.muteLocalAudioStream(muteAudioBtn.isSelected());
    }

    /**
     * Opens the gift screen for the target with this call's channel id.
     */
    @Override
    void setupStatusView(View view) {
        int channelId = callBean.getChannel_id();
        VoipSendGiftActivity.start(context, targetUid, 2, channelId, true);
    }

    /**
     * Sends the refusal with a DisconnectedBean(0) JSON payload, then finishes the call locally
     * with the REJECT action.
     */
    public void rejectCall() {
        signalClient.channelInviteRefuse(channelName, targetUid, 0, new Gson().toJson(new DisconnectedBean(0)));

        CallProxy.getInstance().finishCall(VoipConstants.CallAction.REJECT);

    }

    /**
     * Quits any chat room first, marks the call as in progress and active in VoipManager, and then
     * queues the signalling join.
     */
    public void acceptCall() {

        if (ChatRoomManager.getInstance().isInRoom())
            ChatRoomService.quitRoom();
        VoipManager.getInstance().setInCall(true);
        VoipManager.getInstance().setCallActive(true);
        joinChannel();
    }

    /**
     * Clears queued runnables first, so a pending delayed RTC join or UI update will not run after
     * hang-up.
     */
    public void hangUp() {
        handler3.removeCallbacksAndMessages(null);
        if (signalClient != null) {
            // Only an online client (isOnline() == 1) on a connected call sends channelInviteEnd
            // to the peer. Otherwise the call is finished locally, as HANGUP for the caller and
            // CANCEL for the callee.
            if (signalClient.isOnline() == 1 && VoipManager.getInstance().isCallConnected()) {
                signalClient.channelInviteEnd(channelName, targetUid, 0);
            } else {
                if (VoipManager.getInstance().isCaller()) {
                    CallProxy.getInstance().finishCall(VoipConstants.CallAction.HANGUP);
                } else {
                    CallProxy.getInstance().finishCall(VoipConstants.CallAction.CANCEL);
                }
            }
        }

        // The caller also sends a hangup message carrying the channel name, in either case above
        // and even when signalClient is null.
        if (VoipManager.getInstance().isCaller()) {
            HangupMessageBean bodyContent = new HangupMessageBean(callBean.getChannel_name(),
                    HangupMessageBean.REASON_HANGUP);
            CallHelper.sendHangupMessage(targetUid, bodyContent);
        }
    }

    /**
     * Publishes callBean to VoipManager and reuses any engine already held. It starts with the
     * speaker off and registers the callbacks that move the call between states.
     */
    public void initRtcEngine() {

        VoipManager.getInstance().setVoipBean(callBean);
        if (rtcEngine == null) {
            rtcEngine = VoipManager.getInstance().getRtcEngine();
        }

        if (rtcEngine != null) {
            rtcEngine.setEnableSpeakerphone(false);
            VoipManager.getInstance().setCallback(new VoipManager.VoipCallback() {

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    Logger.debug("hhq", "on join channel success channel:" + channel);
                    // Switches the UI through handler3, then reports the joined uid to CallProxy.
                    showConnectedState();
                    CallProxy.getInstance().onJoinChannelSuccess(uid);
                }

                @Override
                public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

                    CallProxy.getInstance().onChannelLeft();
                }

                @Override
                public void onQualityChanged(int reason, int rxBytes, int txBytes, int duration) {
                }

                @Override
                public void onConnectionLost() {
                    Logger.debug("hhq", "onConnectionLost ");
                    // A lost RTC connection ends the call with the HANGUP action.
                    CallProxy.getInstance().finishCall(VoipConstants.CallAction.HANGUP);
                }
            });
        }
    }

    /**
     * Posted so that the view changes run on handler3's thread, whichever thread delivers the join
     * callback.
     */
    private void showConnectedState() {

        handler3.post(new Runnable() {
            @Override
            public void run() {

                // Starts the call timer shown in durationText and hides the title.
                startTimer(durationText);
                titleText.setVisibility(View.INVISIBLE);
                // 设置按钮区布局
                LinearLayout layout = (LinearLayout) connectedButtonLayout.findViewById(R.id.ll_handle_audio);
                Button speakerBtn = (Button) connectedButtonLayout.findViewById(R.id.btn_speaker);
                Button muteAudioBtn = (Button) connectedButtonLayout.findViewById(R.id.btn_muteAudio);
                Button sendGiftBtn = (Button) connectedButtonLayout.findViewById(R.id.btn_sendGift);
                Button reportBtn = (Button) connectedButtonLayout.findViewById(R.id.btn_report);

                reportBtn.setOnClickListener(clickListener);
                speakerBtn.setOnClickListener(clickListener);
                muteAudioBtn.setOnClickListener(clickListener);
                sendGiftBtn.setOnClickListener(clickListener);
                layout.setVisibility(View.VISIBLE);
                // 设置挂断按钮
                Button hangupBtn = (Button) connectedButtonLayout.findViewById(R.id.btn_hangup);
                hangupBtn.setOnClickListener(clickListener);
                // Clears the text that outgoing calls set on this button in initBottomButtons.
                hangupBtn.setText(null);

                // Outgoing calls already show connectedButtonLayout. Incoming calls replace the
                // incoming buttons here; adding the layout again without removing first would fail
                // because it already has a parent.
                if (callType == VoipConstants.CallStatus.INCOMING.getValue()) {
                    voipButtonContainer.removeAllViews();
                    voipButtonContainer.addView(connectedButtonLayout);
                }
                // Connected state uses the smaller 30 bottom margin.
                setBottomMargin(voipButtonContainer, 30);
            }
        });
    }

    /**
     * One listener serves every button. Hang-up is handled first and always works. Other taps are
     * ignored without a signalClient, and speaker, mute, gift and report taps are also ignored
     * until rtcEngine exists.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_hangup) {
                hangUp();
                return;
            }
            if (signalClient == null || (rtcEngine == null && v.getId() != R.id.btn_receipt && v.getId() != R.id.btn_reject)) return;
            switch (v.getId()) {
                case R.id.btn_speaker:
                    setupLocalView(v);
                    break;
                case R.id.btn_muteAudio:
                    setupRemoteView(v);
                    break;
                case R.id.btn_sendGift:
                    setupStatusView(v);
                    break;
                case R.id.btn_receipt:
                    acceptCall();
                    break;
                case R.id.btn_reject:
                    rejectCall();
                    break;
                case R.id.btn_report:
                    openReport(v);
                default:
                    break;
            }
        }
    };

    public LiveAnimationController2 getAnimationController() {
        return animationController;
    }

    /**
     * Leaves the RTC channel, then the signalling channel. The signalling leave is skipped while
     * channelName is empty, for example before initCall or inviteUser.
     */
    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        if (signalClient != null && !TextUtils.isEmpty(channelName)) {
            signalClient.channelLeave(channelName);
        }
    }

    /**
     * Clears queued runnables before release so that no delayed join or UI change runs on a
     * dismissed panel.
     */
    public void dismiss() {
        handler3.removeCallbacksAndMessages(null);
        release();
    }
}
