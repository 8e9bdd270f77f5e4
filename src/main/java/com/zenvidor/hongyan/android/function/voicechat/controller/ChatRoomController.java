/*
 * Drives the screen of a voice chat room: it binds a room detail bean to the header views, joins
 * the Agora channel as an audience member and keeps the grid of microphone seats in step with the
 * server. Seat data arrives by two paths. Heartbeats replace microPosList wholesale through
 * updateFromHeartBeat, and Rong messages patch single seats in onRongMessage; both end by handing
 * the list to MicroPosAdapter. currentMicroNum records the seat the local user holds (-1 for none)
 * and decides whether the RTC role is broadcaster and whether local audio may be unmuted. bindRoom
 * must run before most other calls because they read roomDetail, while releaseRoom and exitRoom
 * undo the registrations and the channel join.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.contributionrank.ContributionRankActivity;
import com.zenvidor.hongyan.android.function.family.FamilyActivity;
import com.zenvidor.hongyan.android.function.gift.GiftSvgaQueue;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupFull;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupLite;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupMinimal;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupSimple;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupWithHookUp;
import com.zenvidor.hongyan.android.function.message.bean.MessageStatusBean;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomActivity;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.RoomDetailCallback;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatCallback;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;
import com.zenvidor.hongyan.android.function.voicechat.adapter.MicroPosAdapter;
import com.zenvidor.hongyan.android.function.voicechat.bean.AuthBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKActBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.message.BlockMicroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.DownMicroNotifyMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ForbideMircroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.KickOffUserMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PadLockMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.UpperMicroNotifyMessage;
import com.zenvidor.hongyan.android.function.voicechat.request.ClearMicrophoneRequest;
import com.zenvidor.hongyan.android.function.voicechat.request.EnterRoomCallbackRequest;
import com.zenvidor.hongyan.android.function.voicechat.request.GetMicrophoneRequest;
import com.zenvidor.hongyan.android.function.voicechat.request.QuitRoomRequest;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voicechat.ui.MicWearHeaderView;
import com.zenvidor.hongyan.android.function.voicechat.ui.RoomMorePopupWindow;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.VoipSendGiftActivity;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements four callback interfaces so the fragment, the heartbeat manager and other managers
 * can push events into it. The constructor registers it with VoiceChatManager2, and bindRoom
 * registers it with RoomHeartBeatManager.
 */
public class ChatRoomController implements ChatRoomDetailFragment.PanelVisibilityListener,
        RoomHeartBeatManager.HeartBeatListener, VoiceChatCallback,
        RoomDetailCallback {
    private static final String TAG = ChatRoomController.class.getSimpleName();
    /**
     * A static handler on the main looper. RTC volume reports and the channel join are posted
     * through it, so the posted work runs on the UI thread, where views may be touched.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ChatRoomDetailFragment fragment;
    private Context context;
    private View rootView;
    private RoomAnnouncementPanel announcementController;

    private LinearLayout announcementListView;

    /**
     * Local copy of the room's online user count. bindRoom seeds it, each heartbeat overwrites it,
     * and changeOnlineCount steps it without taking it below zero.
     */
    private int onlineCount;

    private TextView roomNameView;
    private TextView roomInfoView;

    private RecyclerView microRecyclerView;
    private MicroPosAdapter microSeatAdapter;
    private GridLayoutManager microLayoutManager;

    private ImageView micButton;
    private ImageView speakerButton;

    private LinearLayout announcementLayout;
    private RelativeLayout rankLayout;
    private TextView rankScoreView;
    private TextView familyTagView;
    private LinearLayout familyTagLayout;
    private TextView memberCountView;
    private ImageView shineRingView;
    private AnimatorSet rankShineAnimator;

    private FrameLayout channelOneLayout;
    private FrameLayout channelTwoLayout;

    // 红包和礼物
    private ImageView redEnvelopeButton;
    private ImageView msgTipsButton;
    private TextView msgNumView;
    private RoomMorePopupWindow roomMenuDialog;
    private CircleImageView rankAvatarView;
    private ViewStub microTipsStub;
    private ViewStub guideTips1Stub;
    private ViewStub guideTips2Stub;
    private View microTipsView;
    private View guideTips1View;
    private View guideTips2View;

    /**
     * Permission entries whose ids are handed to the room menu; a null or empty list gives the
     * menu an empty permission list.
     */
    private List<AuthBean> authList;
    private TextView hiderView;

    private View microPosView;

    /**
     * PK team members, turned into seat beans by loadTeams and offered first as gift recipients;
     * the list is cleared and rebuilt on every heartbeat.
     */
    private List<MicroPosBean> teamPosList = new ArrayList<>();
    /**
     * The current seat list. Each heartbeat replaces it by reference and Rong messages change its
     * beans in place. Its index is used as the adapter position when onAudioVolume looks up seat
     * views.
     */
    private List<MicroPosBean> microPosList = new ArrayList<>();

    private boolean isExiting;

    private ChatRoomSendGiftAnimationController giftAnimationController;
    private GiftSvgaQueue giftController;
    private SVGAImageView svgaImageView;

    /**
     * Kept in a field so joinMicro can refuse to start a second seat request while one is still in
     * flight.
     */
    private GetMicrophoneRequest joinMicroRequest;
    private ClearMicrophoneRequest leaveMicroRequest;
    private EnterRoomCallbackRequest updateMicroRequest;

    // 当前所在的麦位，-1 表示不在麦上
    private int currentMicroNum = -1;
    /**
     * The card currently shown for a tapped seat; showInfoCard dismisses it and builds a new one
     * on every tap.
     */
    private InfoCardPopup infoCardPopup = null;

    private RtcEngine rtcEngine;

    /**
     * Null until bindRoom runs. Click handling and showRoomMenu return early while it is null, and
     * exitRoom then skips the quit request.
     */
    private ChatRoomDetailBean roomDetail;

    /**
     * Sets up the RTC engine from the VoipManager singleton before any views are looked up, then
     * builds the views and wires the listeners. Registering with VoiceChatManager2 here means its
     * callbacks can reach this controller before bindRoom has set roomDetail.
     */
    public ChatRoomController(ChatRoomDetailFragment fragment, View view) {
        this.fragment = fragment;
        context = fragment.getContext();
        rootView = view;

        rtcEngine = VoipManager.getInstance().getRtcEngine();
        rtcEngine.enableAudio();

        rtcEngine.setChannelProfile(1);
        rtcEngine.setAudioProfile(2, 1);

        // Turns on periodic speaker-volume reports in the engine, with a 200 ms interval and a
        // smoothing factor of 3.
        rtcEngine.enableAudioVolumeIndication(200, 3);

        announcementController = new RoomAnnouncementPanel(context, rootView);
        announcementController.setListener(new RoomAnnouncementPanel.AnnouncementListener() {
        });

        VoiceChatManager2.getInstance().setListener(this);

        initViews();
        bindClickListeners();
    }

    /**
     * Looks up every view this controller drives and builds helpers around them. The seat grid has
     * four columns, so adapter position 4 is the first cell of the second row;
     * adjustGuideTipsPosition places the first guide tip next to that cell.
     */
    private void initViews() {
        microRecyclerView = (RecyclerView) rootView.findViewById(R.id.layout_micro_pos);
        announcementListView = (LinearLayout) rootView.findViewById(R.id.ic_ann_list);
        roomNameView = (TextView) rootView.findViewById(R.id.tv_room_name);
        roomInfoView = (TextView) rootView.findViewById(R.id.tv_room_info);
        microSeatAdapter = new MicroPosAdapter(context);
        microLayoutManager = new GridLayoutManager(context, 4);

        micButton = (ImageView) rootView.findViewById(R.id.btn_microphone);
        // The button's selected state mirrors the stored mute flag. Selected means muted, and
        // later code reads isSelected as the user's own mute choice.
        micButton.setSelected(VoipManager.getInstance().isMicMuted());

        speakerButton = (ImageView) rootView.findViewById(R.id.btn_speaker);
        speakerButton.setSelected(VoipManager.getInstance().isSpeakerMuted());

        announcementLayout = (LinearLayout) rootView.findViewById(R.id.ll_announcement);
        microPosView = rootView.findViewById(R.id.ic_micro_pos);
        announcementLayout = (LinearLayout) rootView.findViewById(R.id.ll_announcement);
        rankLayout = (RelativeLayout) rootView.findViewById(R.id.ll_list);
        rankScoreView = (TextView) rootView.findViewById(R.id.tv_bangdan);
        familyTagView = (TextView) rootView.findViewById(R.id.tv_family_tag);
        familyTagLayout = (LinearLayout) rootView.findViewById(R.id.ll_family_tag);
        memberCountView = (TextView) rootView.findViewById(R.id.tv_member_count);

        microPosView = rootView.findViewById(R.id.ic_micro_pos);

        rankAvatarView = (CircleImageView) rootView.findViewById(R.id.iv_bangdan);
        shineRingView = (ImageView) rootView.findViewById(R.id.iv_shine_ring);

        channelOneLayout = (FrameLayout) rootView.findViewById(R.id.channel1);
        channelTwoLayout = (FrameLayout) rootView.findViewById(R.id.channel2);
        giftAnimationController = new ChatRoomSendGiftAnimationController(
                    channelOneLayout, channelTwoLayout
            );

        redEnvelopeButton = (ImageView) rootView.findViewById(R.id.iv_red_envelope_presents);
        msgTipsButton = (ImageView) rootView.findViewById(R.id.iv_msg_tips);
        msgNumView = (TextView) rootView.findViewById(R.id.tv_msg_num);

        hiderView = (TextView) rootView.findViewById(R.id.tv_hider);
        microTipsStub = (ViewStub) rootView.findViewById(R.id.vs_chatroom_micro_tips);
        // The two-step guide is inflated only while the preference flag is unset. The flag is
        // written when the first tip is tapped, so a user who leaves without tapping sees the
        // guide again on the next entry.
        if (!sfApplication.getInstance().preferences.getBoolean("is_chatroom_guide_show", false)) {
            guideTips1Stub = (ViewStub) rootView.findViewById(R.id.ly_chatroom_guide_tips1);
            guideTips2Stub = (ViewStub) rootView.findViewById(R.id.ly_chatroom_guide_tips2);

            guideTips1View = guideTips1Stub.inflate();
            guideTips1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the first tip stops a second tap from calling inflate on the
                    // second stub again; a ViewStub can be inflated only once.
                    guideTips1View.setEnabled(false);
                    guideTips1View.setVisibility(View.GONE);
                    guideTips2View = guideTips2Stub.inflate();
                    guideTips2View.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guideTips2View.setVisibility(View.GONE);
                        }
                    });

                    sfApplication.getInstance().preferences.putBoolean("is_chatroom_guide_show", true);
                    sfApplication.getInstance().preferences.commit();
                }
            });
        }


        // Must run before any bindRoom call, because updateRankScore starts or cancels
        // rankShineAnimator and expects it to exist.
        startShineAnimation(shineRingView);

        svgaImageView = (SVGAImageView) rootView.findViewById(R.id.svg_img);
        // The SVGA gift queue is built around the room's single SVGA view and handed out through
        // getGiftController.
        giftController = new GiftSvgaQueue(context, svgaImageView);
    }

    // 只创建动画，由 updateRankScore 启动或取消
    private void startShineAnimation(View view) {
        rankShineAnimator = new AnimatorSet();

        // Both axes shrink to 80% and return over one second and repeat forever. Played together
        // they make the ring pulse evenly.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1f);

        anim1.setRepeatCount(ObjectAnimator.INFINITE);
        anim2.setRepeatCount(ObjectAnimator.INFINITE);

        anim1.setDuration(1000);
        anim2.setDuration(1000);
        rankShineAnimator.setInterpolator(new LinearInterpolator());
        rankShineAnimator.play(anim1).with(anim2);

    }

    /**
     * One click handler serves every header and bottom control. It ignores taps until bindRoom has
     * set roomDetail, so even the mic and speaker buttons do nothing before a room is bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (roomDetail == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_microphone:
                    // The selected state is flipped first and then applied. Because selected means
                    // muted, the same boolean drives muteMicro and the flag stored in VoipManager.
                    // muteMicro(false) unmutes only when the current seat allows it.
                    ChatRoomController.this.micButton.setSelected(
                            !ChatRoomController.this.micButton.isSelected());
                    muteMicro(ChatRoomController.this.micButton.isSelected());
                    VoipManager.getInstance().setMicMuted(ChatRoomController.this.micButton.isSelected());
                    break;
                case R.id.btn_speaker:
                    ChatRoomController.this.speakerButton.setSelected(
                            !ChatRoomController.this.speakerButton.isSelected());
                    // Silences or restores every remote stream. Speaker selected means muted, and
                    // the choice is stored so bindRoom can apply it again on the next entry.
                    rtcEngine.muteAllRemoteAudioStreams(
                            ChatRoomController.this.speakerButton.isSelected());
                    VoipManager.getInstance().setSpeakerMuted(ChatRoomController.this.speakerButton.isSelected());
                    break;
                case R.id.ll_announcement:
                    announcementController.show(roomDetail.getRoom_id(),
                            roomDetail.getAnnouncement(), false);
                    break;
                case R.id.ll_list:
                    ContributionRankActivity.start(context, String.valueOf(roomDetail.getRoom_id()));
                    break;

                case R.id.ll_family_tag:
                    // The room id is turned into a string by concatenation for the family screen.
                    FamilyActivity.start(context, roomDetail.getFamily_id(), roomDetail.getRoom_id() + "");
                    break;

                case R.id.iv_red_envelope_presents:
                    showSendGiftDialog(true);
                    break;
                case R.id.iv_msg_tips:
                    ((ChatRoomActivity) context).handleExit(true);
                    sfApplication.postEvent(new MessageStatusBean());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Besides the click wiring, it installs the RoomStateManager callback. When a join succeeds,
     * that callback reports the room with seat 0, the same value the heartbeat sends while the
     * user holds no seat.
     */
    private void bindClickListeners() {
        micButton.setOnClickListener(clickListener);
        speakerButton.setOnClickListener(clickListener);
        announcementLayout.setOnClickListener(clickListener);
        rankLayout.setOnClickListener(clickListener);
        familyTagLayout.setOnClickListener(clickListener);
        RoomStateManager.getInstance().setCallback(new RoomStateManager.ChatRoomCallback() {
            @Override
            public void onJoinSuccess() {
                // roomDetail is already set here, because bindRoom assigns it before calling
                // RoomStateManager.joinRoom.
                requestMicro(roomDetail.getRoom_id(), 0);
            }
        });

        redEnvelopeButton.setOnClickListener(clickListener);

        msgTipsButton.setOnClickListener(clickListener);
    }

    /**
     * Entry point once room data is known. It joins the room through RoomStateManager, skips the
     * RTC channel join when fromCache is true, fills the header and the seat grid, starts the
     * heartbeat, reapplies the stored mute choices and waits until the grid has a size before
     * placing the guide.
     */
    public void bindRoom(ChatRoomDetailBean roomDetailItem, boolean fromCache) {
        roomDetail = roomDetailItem;
        onlineCount = roomDetailItem.getOnline_users();

        RoomStateManager.getInstance().addAnnouncement(roomDetailItem.getAnnouncement());

        RoomStateManager.getInstance().joinRoom(roomDetailItem.getRoom_id(), fromCache);
        if (!fromCache) {
            joinAgoraChannel();
        }

        roomNameView.setText(roomDetailItem.getRoom_name());
        roomInfoView.setText(context.getString(R.string.chat_room_info,
                roomDetailItem.getRoom_id(), onlineCount));
        microRecyclerView.setLayoutManager(microLayoutManager);
        microRecyclerView.setAdapter(microSeatAdapter);
        RoomHeartBeatManager.getInstance().addListener(this);

        // The heartbeat sends seat 0 while the user has no seat (-1); seat 3 is sent as 3.
        RoomHeartBeatManager.getInstance().startHeartBeat(roomDetailItem.getRoom_id(),
                currentMicroNum==-1?0:currentMicroNum,roomDetailItem.getHeartbeat_interval());

        // Reapplies the stored mute choices to the engine, so a room entered again starts in the
        // state the buttons show.
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(VoipManager.getInstance().isMicMuted());
            rtcEngine.muteAllRemoteAudioStreams(VoipManager.getInstance().isSpeakerMuted());
        }

        // findViewByPosition needs laid-out children, so guide placement waits for the first
        // layout pass with a non-zero size. The listener is then removed so it runs only once.
        microRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = microRecyclerView.getWidth();
                int height = microRecyclerView.getHeight();
                if(width > 0 && height > 0) {
                    // 这里主动调用ViewTreeObserver实例的removeOnGlobalLayoutListener方法来取消该监听
                    microRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adjustGuideTipsPosition();
                }
            }
        });

        updateRankScore(roomDetailItem.getScore(), roomDetailItem.getTop_user_avatar());
        updateFamilyInfo(roomDetailItem.getFamily_id(), roomDetailItem.getFamily_name(), roomDetailItem.getFamily_member_count());
    }

    /**
     * A positive score shows the number, the top user's avatar, the highlighted ring and the
     * pulse. Zero or a negative score hides the number, shows the hider label, cancels the pulse
     * and restores the default avatar with the no-data ring colour. Heartbeats call this again
     * each time.
     */
    private void updateRankScore(int score, String avartar) {
        if (score > 0) {
            hiderView.setVisibility(View.GONE);
            rankScoreView.setText(String.valueOf(score));
            rankScoreView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(avartar, rankAvatarView);
            rankShineAnimator.start();
            shineRingView.setVisibility(View.VISIBLE);
            rankAvatarView.setBorderColor(context.getResources().getColor(R.color.chat_room_rank_ring));
        } else {
            rankScoreView.setVisibility(View.GONE);
            hiderView.setVisibility(View.VISIBLE);
            rankShineAnimator.cancel();
            shineRingView.setVisibility(View.GONE);
            rankAvatarView.setBorderColor(context.getResources().getColor(R.color.chat_room_rank_ring_no_data));
            rankAvatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_room_rank_default));

        }
    }

    /**
     * A family id of 0 hides the family tag; any other id shows the family name and the member
     * count.
     */
    private void updateFamilyInfo(int familyId, String familyName, int memberCount) {
        if (familyId != 0) {
            familyTagLayout.setVisibility(View.VISIBLE);
            familyTagView.setText(familyName);
            memberCountView.setText(memberCount + "");
        } else {
            familyTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list of gift recipients: PK team entries first, then each occupied seat (uid not
     * 0) whose uid differs from the local account. With nobody to offer it shows a toast and
     * stops. The first entry is the default recipient. For example, with no teams and seat uids
     * [0, 7 (self), 9], uid 9 is preselected.
     */
    public void showSendGiftDialog(boolean anonymityEnabled) {
        List<MicroPosBean> userinfoRetInfos = new ArrayList<>();

        // 遍历PK团队信息
        for (MicroPosBean team : teamPosList) {
            userinfoRetInfos.add(team);
        }

        // 遍历麦位信息，发送给礼物给麦上的非自己
        for (MicroPosBean userInfoRetInfo : microPosList) {
            if (userInfoRetInfo.getUid() != 0) {
                // The account uid is a string, so the seat's int uid is turned into text before
                // the comparison.
                if (!AccountManager.getInstance().getAccountInfo().getUid()
                        .equals(String.valueOf(userInfoRetInfo.getUid()))) {
                    userinfoRetInfos.add(userInfoRetInfo);
                }
            }
        }

        if (userinfoRetInfos.size() == 0) {
            ToastUtil.showToast(context.getString(R.string.chat_room_send_gift_nobody_tips));
            return;
        }

        String toUserId = String.valueOf(userinfoRetInfos.get(0).getUid());
        VoipSendGiftActivity.startWithMicroBeans(context, toUserId, roomDetail.getRoom_id(),
                true, userinfoRetInfos, anonymityEnabled);
    }

    // 根据是否显示active调整布局
    public void updateLayoutMargins(boolean isShown, boolean isNeedLoadData) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(10);
        params.rightMargin = DensityUtils.dp2px(10);

        if (isShown) {
            params.topMargin = DensityUtils.dp2px(170);
            announcementListView.setVisibility(View.GONE);
        } else {
            params.topMargin = DensityUtils.dp2px(90);
            announcementListView.setVisibility(View.VISIBLE);
        }

        if (microPosView != null) {
            microPosView.setLayoutParams(params);
        }

        // When a reload is asked for, teams are cleared until the next heartbeat fills them again,
        // the heartbeat restarts and the role drops to audience. currentMicroNum is not changed
        // here.
        if (isNeedLoadData) {
            this.teamPosList.clear();
            sendHeartBeat(roomDetail.getRoom_id());
            setClientRole(false);
        }
    }

    /**
     * Increments when plus is true. Otherwise it decrements only while the count is at least 1, so
     * 0 stays 0. It reads roomDetail for the label, so it must follow bindRoom.
     */
    public void changeOnlineCount(boolean plus) {
        if(plus) {
            onlineCount ++;
        }else if( onlineCount >= 1) {
            onlineCount -- ;
        }
        if(roomInfoView != null) {
            roomInfoView.setText(context.getString(R.string.chat_room_info,
                    roomDetail.getRoom_id(), onlineCount));
        }
    }

    @Override
    public void onPanelVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            announcementListView.setVisibility(View.GONE);
        } else {
            announcementListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAudioVolume(final IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, final int totalVolume) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (totalVolume > 60) {
                    for (int i = 0; i < audioVolumeInfos.length; i ++) {
                        if (audioVolumeInfos[i].uid == 0) {
                            audioVolumeInfos[i].uid = Integer.valueOf(AccountManager.getInstance()
                                    .getAccountInfo().getUid());
                        }
                        Logger.debug(TAG,"speaker uid:" + audioVolumeInfos[i].uid + ",speaker vol:" +
                                audioVolumeInfos[i].volume + ",num:" + i);
                        if (audioVolumeInfos[i].volume > 60) {
                            // Any speaker above 60 is reported to the room info controller,
                            // whether or not they sit on a seat.
                            fragment.getRoomInfoController().onUserSpeaking(audioVolumeInfos[i].uid);
                        }
                        if (microPosList != null && audioVolumeInfos[i].volume > 60 && microLayoutManager != null) {
                            for (int j=0; j < microPosList.size(); j ++) {
                                if (microPosList.get(j).getUid() == audioVolumeInfos[i].uid &&
                                        microLayoutManager.findViewByPosition(j) != null && microPosList.get(j).getStatus() == 0) {
                                    MicWearHeaderView view = (MicWearHeaderView) microLayoutManager.findViewByPosition(j)
                                            .findViewById(R.id.avatar_user);
                                    view.showBeautyDialog();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Posted to the main thread. It joins as audience; taking a seat later switches the role to
     * broadcaster. Nothing happens if the account uid is empty. The numeric account uid becomes
     * the RTC uid, which lets onAudioVolume match speakers to seat uids.
     */
    public void joinAgoraChannel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String uid = AccountManager.getInstance().getAccountInfo().getUid();
                if (!TextUtils.isEmpty(uid)) {
                    rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
                    int joinResult = rtcEngine.joinChannel(roomDetail.getChannel_key(),
                            roomDetail.getChannel_name(), "", Integer.valueOf(uid));
                    Logger.debug("rtc_debug", "channelkey:" + roomDetail.getChannel_name() + ",joinResult:" + joinResult);
                }
            }
        });
    }

    /**
     * Delegates to VoipManager, which owns the channel.
     */
    public void leaveAgoraChannel() {
        VoipManager.getInstance().leaveChannel();
        Logger.debug("rtc_debug","doLeaveChannel");
    }

    /**
     * Detaches this controller from VoiceChatManager2, RoomHeartBeatManager and RoomStateManager,
     * and stops the pulse. It does not leave the RTC channel; exitRoom does that.
     */
    public void releaseRoom(){
        VoiceChatManager2.getInstance().setListener(null);
        RoomHeartBeatManager.getInstance().removeListener(this);
        RoomStateManager.getInstance().setCallback(null);
        rankShineAnimator.cancel();
    }

    public void showMoreMenu() { showRoomMenu(); }
    public void setBottomBarVisible(boolean isShown, boolean isNeedLoadData) { updateLayoutMargins(isShown, isNeedLoadData); }

    /**
     * The popup is created once and reused. Each show passes in the current permission ids, screen
     * status, owner uid and room id, so the menu reflects the latest state.
     */
    public void showRoomMenu() {
        if (roomDetail == null) {
            return;
        }
        if (roomMenuDialog == null) {
            roomMenuDialog = new RoomMorePopupWindow((Activity) context);
            roomMenuDialog.setMoreListener(new RoomMorePopupWindow.RoomMoreListener() {
                @Override
                public void onMoreAction() {
                    ((ChatRoomActivity) context).handleExit(false);
                }
            });
        }
        List<Integer> rightsAbove = new ArrayList<>();
        if (authList != null && authList.size() > 0) {
            for (int j = 0; j < authList.size(); j ++) {
                rightsAbove.add(authList.get(j).getId());
            }
        }
        roomMenuDialog.applyPermissions(rightsAbove, roomDetail.getScreen_status(),
                String.valueOf(roomDetail.getOwner_uid()), roomDetail.getRoom_id());
        roomMenuDialog.showAt(rootView);
    }

    public ChatRoomSendGiftAnimationController getGiftAnimationController() {
        return giftAnimationController;
    }

    public GiftSvgaQueue getGiftController() {
        return giftController;
    }

    /**
     * Stores the inverse of the flag: true becomes 0 and false becomes 1. This matches
     * updateFromHeartBeat, where screen status 0 leaves the comment button unselected unless
     * sending is disabled.
     */
    public void setScreenStatus(boolean screenStatus) {
        roomDetail.setScreen_status(screenStatus ? 0 : 1);
    }

    /**
     * Tears down in order: it marks the exit, drops VoIP callbacks, resets the heartbeat, clears
     * the loaded flag, switches to audience, leaves the channel and calls the two ChatRoomService
     * starters with false flags. Only when a room was bound does it send the quit request. Errors
     * from that request show a toast and success needs no action.
     */
    public void exitRoom() {
        isExiting = true;
        VoipManager.getInstance().setCallback(null);
        RoomHeartBeatManager.getInstance().reset();
        ChatRoomManager.getInstance().setRoomLoaded(false);

        rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        leaveAgoraChannel();
        ChatRoomService.startRoomNotification(context, false);
        ChatRoomService.startRoomStatus(context, false, true);

        if (roomDetail == null)
            return;

        QuitRoomRequest quitRoomRequest = new QuitRoomRequest(roomDetail.getRoom_id(),
                new BaseRequest.ResponseCallback<JSONObject>() {

                    @Override
                    public void onError(ApiError error) {
                        ToastUtil.showToast(error.getFirstMessage());
                    }

                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                });

        quitRoomRequest.send();

    }

    /**
     * Records the seat, or -1, and mirrors it into ChatRoomManager. For -1 it sets the audience
     * role. Otherwise, if a seat in the list has that number, it sets the broadcaster role and
     * mutes when the seat's status is not 0. It always ends with a heartbeat that carries the new
     * seat and reads roomDetail.
     */
    public void changeMicroNum(int num) {
        currentMicroNum = num;

        ChatRoomManager.getInstance().setCurrentTagId(currentMicroNum);

        if (num == -1) {
            setClientRole(false);
        } else {
            if (microPosList != null) {
                for (int i = 0; i < microPosList.size(); i++) {
                    if (microPosList.get(i).getNum() == num) {
                        setClientRole(true);
                        muteMicro(microPosList.get(i).getStatus() != 0);
                    }
                }
            }
        }

        sendHeartBeat(roomDetail.getRoom_id());

    }

    /**
     * Returns at once while an earlier seat request is still in flight. On success it records the
     * seat, becomes broadcaster, mutes when the status passed in is not 0, announces the move
     * through RoomStateManager and restarts the heartbeat. Error code 2 opens the recharge dialog,
     * 3 the acknowledge dialog and 4 the family purchase dialog; any other code shows a toast.
     */
    public void joinMicro(final int roomId, final int num, final int status) {
        if (joinMicroRequest != null && joinMicroRequest.isRequesting()) {
            return;
        }
        joinMicroRequest = new GetMicrophoneRequest(roomId, num,
                new BaseRequest.ResponseCallback<JSONObject>() {

                    @Override
                    public void onError(ApiError error) {
                        if (error.getFirstCode() == 2) {
                            showRechargeDialog(error.getFirstMessage());
                        } else if (error.getFirstCode() == 3) {
                            showKnownDialog(error.getFirstMessage());
                        } else if (error.getFirstCode() == 4) {
                            showBuyFamilyDialog(error.getFirstMessage());
                        } else {
                            ToastUtil.showToast(error.getFirstMessage());
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        currentMicroNum = num;
                        ChatRoomManager.getInstance().setCurrentTagId(currentMicroNum);
                        setClientRole(true);
                        muteMicro(status != 0);
                        RoomStateManager.getInstance().sendUpperMicroMessage(roomId, num);
                        sendHeartBeat(roomId);
                    }

                });

        if (!joinMicroRequest.isRequesting()) {
            joinMicroRequest.send();
        }
    }

    /**
     * Only the refuse button dismisses this dialog. The charge button opens PurchaseActivity with
     * fixed arguments and leaves the dialog up.
     */
    private void showRechargeDialog(String message) {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setMessage(message);
        dialog.setCancelButton(R.string.btn_refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkButton(R.string.title_go_to_charge, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseActivity.start(context, 1, 202);
            }
        });
        dialog.show();
    }

    private void showKnownDialog(String message) {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setMessage(message);
        dialog.setOkButton(R.string.str_ikown, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The buy button opens the family screen for the bound room's family, using the room id as a
     * string.
     */
    private void showBuyFamilyDialog(String message) {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setMessage(message);
        dialog.setCancelButton(R.string.btn_refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkButton(R.string.btn_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyActivity.start(context,
                        roomDetail.getFamily_id(), String.valueOf(roomDetail.getRoom_id()));
            }
        });
        dialog.show();
    }

    /**
     * Unlike joinMicro, it has no guard against a request already in flight; each call builds and
     * sends a new request. On success it returns to no seat and audience only when the vacated
     * seat is the user's own. In either case it sends a down-mic message and restarts the
     * heartbeat.
     */
    public void leaveMicro(final int roomId, final MicroPosBean microPos) {
        leaveMicroRequest = new ClearMicrophoneRequest(roomId, microPos.getNum(),
                new BaseRequest.ResponseCallback<JSONObject>() {

                    @Override
                    public void onError(ApiError error) {
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        // 退麦成功，如果人是在麦位上，则退麦后设置为观众
                        if (microPos.getNum() == currentMicroNum) {
                            currentMicroNum = -1;
                            ChatRoomManager.getInstance().setCurrentTagId(currentMicroNum);
                            setClientRole(false);
                        }
                        RoomStateManager.getInstance().sendDownMicroMessage(roomId, microPos);
                        sendHeartBeat(roomId);
                    }

                });

        if (!leaveMicroRequest.isRequesting()) {
            leaveMicroRequest.send();
        }
    }

    /**
     * Applies one room message to microPosList and adjusts local audio or role when the message
     * names the user's seat. It then gives the adapter a new list object that holds the same bean
     * objects.
     */
    public void onRongMessage(Message message) {
        if (message.getContent() instanceof ForbideMircroMessage) {
            ForbideMircroMessage forbideMircroMessage = ((ForbideMircroMessage)message.getContent());
            updateMicroByMessage(forbideMircroMessage, forbideMircroMessage.getMicroID());

            // When the user's own seat is forbidden, local audio is muted for forbidden 1 and
            // unmuted otherwise, but only while the mic button is not selected. Lifting a forbid
            // therefore never overrides the user's own mute.
            if (currentMicroNum == forbideMircroMessage.getMicroID() && rtcEngine != null) {
                if (!micButton.isSelected()) {
                    rtcEngine.muteLocalAudioStream(((ForbideMircroMessage)message.getContent()).getForbidden() == 1 ? true : false);
                }
            }
        } else if (message.getContent() instanceof BlockMicroMessage) {
            updateMicroByMessage(message.getContent(), ((BlockMicroMessage)message.getContent()).getMicroID());

            if (currentMicroNum == ((BlockMicroMessage)message.getContent()).getMicroID()) {
                // A block on the user's seat returns them to no seat, which also sets audience and
                // sends a heartbeat. setClientRole then runs with block == 0. When it is true,
                // currentMicroNum is already -1, so the broadcaster switch inside it is skipped.
                changeMicroNum(-1);
                setClientRole(((BlockMicroMessage)message.getContent()).getBlock() == 0 ?
                        true : false);
            }
         } else if (message.getContent() instanceof UpperMicroNotifyMessage) {
            updateMicroByMessage(message.getContent(), ((UpperMicroNotifyMessage)message.getContent()).getMicroID());

            // The account uid string is parsed for the comparison. Only when the message names the
            // local user does the seat become theirs through changeMicroNum.
            if (Integer.valueOf(AccountManager.getInstance().getAccountInfo().getUid()) ==
                    ((UpperMicroNotifyMessage)message.getContent()).getUserID()) {
                changeMicroNum(((UpperMicroNotifyMessage)message.getContent()).getMicroID());
            }
        } else if (message.getContent() instanceof DownMicroNotifyMessage) {
            // Clears the seat by user id, not by seat number. If the message names the user's own
            // seat, they return to no seat and audience.
            clearMicroUser(((DownMicroNotifyMessage)message.getContent()).getUserID());
            if (currentMicroNum == ((DownMicroNotifyMessage)message.getContent()).getMicroID()) {
                changeMicroNum(-1);
                setClientRole(false);
            }
         } else if (message.getContent() instanceof KickOffUserMessage) {
            // Kick and padlock messages only clear that user from any seat; currentMicroNum is
            // left as it is.
            clearMicroUser(((KickOffUserMessage)message.getContent()).getUserID());
        } else if (message.getContent() instanceof PadLockMessage) {
            clearMicroUser(((PadLockMessage)message.getContent()).getUserID());
        }

        microSeatAdapter.onDataChanged(new ArrayList<MicroPosBean>(microPosList));
    }

    /**
     * Sets uid to 0 on every seat held by userId, which is how the rest of the class tests for an
     * empty seat. Avatar and nickname keep their old values.
     */
    private void clearMicroUser(int userId) {
        for (int i=0; i < microPosList.size(); i ++) {
            if (microPosList.get(i).getUid() == userId)
                microPosList.get(i).setUid(0);
        }
    }

    /**
     * For an upper-mic message it first clears the moving user from any seat they held, then fills
     * the target seat. For example, user 9 moving from seat 2 to seat 5 leaves seat 2 with uid 0
     * and seat 5 with user 9's profile. Because the clear comes first within the same index, a
     * user already on the target seat ends up refilled. A forbid maps forbidden 1 to status 1, a
     * block maps block 1 to status 2, and any other value resets the status to 0.
     */
    private void updateMicroByMessage(MessageContent messageContent, int microId) {
        for (int i=0; i < microPosList.size(); i ++) {
            if (messageContent instanceof UpperMicroNotifyMessage &&
                    ((UpperMicroNotifyMessage) messageContent).getUserID() == microPosList.get(i).getUid()) {
                microPosList.get(i).setUid(0);
            }

            if (microPosList.get(i).getNum() == microId) {
                if (messageContent instanceof ForbideMircroMessage) {
                    microPosList.get(i).setStatus(((ForbideMircroMessage)messageContent).
                            getForbidden() == 1 ? 1 : 0);
                } else if (messageContent instanceof BlockMicroMessage) {
                    microPosList.get(i).setStatus(((BlockMicroMessage)messageContent).
                            getBlock() == 1 ? 2 : 0);
                } else if (messageContent instanceof UpperMicroNotifyMessage) {
                    UpperMicroNotifyMessage message = (UpperMicroNotifyMessage) messageContent;
                    microPosList.get(i).setUid(message.getUserID());
                    microPosList.get(i).setAvatar(message.getHeader());
                    microPosList.get(i).setNickname(message.getNickName());
                    microPosList.get(i).setRole(message.getRole());
                    // Wear info is parsed from the userExt JSON only when it is present; otherwise
                    // the seat keeps its earlier wear info.
                    if (!TextUtils.isEmpty(message.getUserExt())) {
                        microPosList.get(i).setWear_gift_info(new Gson().
                                fromJson(message.getUserExt(), BeautyWearInfoBean.class));
                    }
                }
            }

        }
    }

    /**
     * With true it shows the first-time tips, becomes broadcaster only while holding a seat,
     * applies the mic button's mute state and, inside a voice room, reports a role to the room
     * info controller. Seats 1, 2, 5 and 6 report 1 and all others 2, so seat 3 reports 2. With
     * false it only switches to audience.
     */
    public void setClientRole(boolean bUpper){
        if(rtcEngine != null){
            if(bUpper){
                showMicroTips();
                if(currentMicroNum != -1){
                    rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
                }
                rtcEngine.muteLocalAudioStream(micButton.isSelected());
                if ((ChatRoomManager.getInstance().isInVoiceRoom()) && fragment != null) {
                    int client_role = 2;
                    if (currentMicroNum == 1 || currentMicroNum == 2 || currentMicroNum == 5 || currentMicroNum == 6) {
                        client_role = 1;
                    }
                    fragment.getRoomInfoController().updateRole(client_role, 1);
                }

            }
            else{
                rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
            }
        }
    }

    /**
     * Muting always applies at once. Unmuting happens only when the mic button is not selected and
     * the user's current seat has status 0, so a user mute or a forbidden or blocked seat keeps
     * audio off. With currentMicroNum at -1 no seat matches, and an unmute does nothing.
     */
    public void muteMicro(boolean mute) {
        if(rtcEngine != null){
            if(mute){
                rtcEngine.muteLocalAudioStream(mute);
            }
            else{
                if (!micButton.isSelected()) {
                    if (microPosList != null) {
                        for (MicroPosBean microPos : microPosList) {
                            if (microPos.getNum() == currentMicroNum &&
                                    microPos.getStatus() == 0) {
                                rtcEngine.muteLocalAudioStream(false);
                            }

                        }
                    }

                }
            }
        }
    }

    /**
     * The tip is inflated at most once per controller, and only until the user taps it away, which
     * stores the preference.
     */
    private void showMicroTips() {
        if (microTipsView == null && !sfApplication.getInstance().preferences.getBoolean("is_has_micro_tips", false)) {
            microTipsView = microTipsStub.inflate();
            microTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    microTipsView.setVisibility(View.GONE);
                    sfApplication.getInstance().preferences.putBoolean("is_has_micro_tips", true);
                    sfApplication.getInstance().preferences.commit();
                }
            });
        }
    }

    /**
     * Restarts the heartbeat with the current seat, sending 0 for -1. It needs roomDetail for the
     * interval.
     */
    public void sendHeartBeat(int roomId) {
        RoomHeartBeatManager.getInstance().startHeartBeat(roomId,
                currentMicroNum==-1?0:currentMicroNum,roomDetail.getHeartbeat_interval());
    }

    public void dismissInfoCard() {
        if (infoCardPopup != null && infoCardPopup.isShowing()) {
            infoCardPopup.dismiss();
        }
    }

    /**
     * Picks the action from the tapped seat and the user's own seat. Holding no seat and tapping
     * an empty one requests that seat directly and shows no card. Holding a seat and tapping an
     * empty one gives the minimal card, and tapping one's own seat the simple card. Another user
     * with role 0 gets the lite card; otherwise seat 1 gets the hook-up card and other seats the
     * full card, each with avatar, name and uid. Every card gets the seat number, the bean and the
     * room id.
     */
    private void showInfoCard(View view, final List<MicroPosBean> microPosItems, final int position) {
        if (infoCardPopup != null) {
            infoCardPopup.dismiss();
        }
        infoCardPopup = null;

        // For example, with currentMicroNum -1 and a tap on an empty seat 4, joinMicro asks for
        // seat 4 and infoCardPopup stays null, so nothing is shown.
        if (currentMicroNum == -1 && microPosItems.get(position).getUid() == 0) {
            joinMicro(roomDetail.getRoom_id(), microPosItems.get(position).getNum(),
                    microPosItems.get(position).getStatus());
        } else {
            if (microPosItems.get(position).getUid() == 0 && currentMicroNum != -1) {
                infoCardPopup = new CardPopupMinimal(context);
            } else if (microPosItems.get(position).getNum() == currentMicroNum) {
                infoCardPopup = new CardPopupSimple(context);
            } else {
                if (microPosItems.get(position).getRole() == 0) {
                    infoCardPopup = new CardPopupLite(context);
                } else {
                    if (microPosItems.get(position).getNum() == 1) {
                        infoCardPopup = new CardPopupWithHookUp(context);
                    } else {
                        infoCardPopup = new CardPopupFull(context);
                    }
                }
                infoCardPopup.putExtra("user_icon", microPosItems.get(position).getAvatar());
                infoCardPopup.putExtra("user_name", microPosItems.get(position).getNickname());
                infoCardPopup.putExtra("user_id", microPosItems.get(position).getUid());
            }
            infoCardPopup.putExtra("micro_pos", microPosItems.get(position).getNum());
            infoCardPopup.putExtra("micro_bean", microPosItems.get(position));
            infoCardPopup.putExtra("room_id", roomDetail.getRoom_id());
        }

        if (infoCardPopup != null) {
            infoCardPopup.build();
            infoCardPopup.showAsDropDown(view);
        }
    }

    /**
     * Takes the heartbeat's list by reference, then settles audio for the user's recorded seat. An
     * occupied seat with status 0 tries to unmute, status 1 mutes and status 2 leaves the mute as
     * it is. If that seat is found empty, the role drops to audience while currentMicroNum keeps
     * its value.
     */
    private void updateMicroList(final List<MicroPosBean> microPosItems) {
        microPosList = microPosItems;
        if (rtcEngine != null) {
            for (MicroPosBean microPosBean : microPosItems) {
                if (microPosBean.getNum() == currentMicroNum) {
                    if (microPosBean.getUid() != 0) {
                        if (microPosBean.getStatus() == 0) {
                            muteMicro(false);
                        } else if (microPosBean.getStatus() == 1) {
                            muteMicro(true);
                        }
                    } else {
                        setClientRole(false);
                    }
                }
            }
        }

        microSeatAdapter.onDataChanged(microPosItems);
        // The click listener is installed again on every update so taps see the newest list passed
        // in.
        microSeatAdapter.setOnMicroPosClickListener(new MicroPosAdapter.OnMicroPosClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    showInfoCard(view, microPosItems, position);
                }
            }
        });
    }

    /**
     * Runs only when the first guide tip was inflated. It places the tip beside the avatar in grid
     * cell 4, using screen coordinates: top margin = avatar top - 12 px, left margin = avatar left
     * + 10dp. For example, an avatar at (300, 600) gives top 588.
     */
    private void adjustGuideTipsPosition() {
        if (guideTips1View != null) {
            int[] location = new int[2];
            microLayoutManager.findViewByPosition(4).findViewById(R.id.avatar_user).getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideTips1View.findViewById(R.id.guide_tips1).getLayoutParams();
            params.topMargin = y - 12;
            params.leftMargin = x + DensityUtils.dp2px(10);

            guideTips1View.findViewById(R.id.guide_tips1).setLayoutParams(params);
        }
    }

    @Override
    public void onMicroPosUpdate(int microId, MicroPosBean microPos) {
        leaveMicro(microId, microPos);
    }

    @Override
    public void onRoomEvent(int roomId, int microId, int gagJoin) {
        joinMicro(roomId, microId, gagJoin);
    }

    /**
     * Reports the room entry with a seat number. Success restarts the heartbeat and errors show a
     * toast. Each call builds a new request, so the isRequesting check applies to that new object.
     */
    public void requestMicro(final int roomId, final int microId) {
        updateMicroRequest = new EnterRoomCallbackRequest(roomId, microId, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                sendHeartBeat(roomId);
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        if (!updateMicroRequest.isRequesting()) {
            updateMicroRequest.send();
        }
    }

    /**
     * Counts from 1 to 99 show as they are, anything above 99 is capped to "99", and zero or less
     * hides the badge. For example, 150 shows 99.
     */
    public void updateMsgCount(int unreadCount) {
        if (unreadCount <= 99 && unreadCount > 0) {
            msgNumView.setText(String.valueOf(unreadCount));
            msgNumView.setVisibility(View.VISIBLE);
        } else if (unreadCount > 99) {
            msgNumView.setText("99");
            msgNumView.setVisibility(View.VISIBLE);
        } else {
            msgNumView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoomDetail(ChatRoomDetailBean roomDetailBean) {
    }

    @Override
    public void onHeartBeat(RoomHeartBeatBean roomHeart) {
        updateFromHeartBeat(roomHeart);
    }

    /**
     * The displayed text is the only running total. It is parsed, added to and written back, so
     * 120 plus 30 shows 150.
     */
    public void addRankScore(int score) {
        if (rankScoreView != null) {
            int result = Integer.valueOf(rankScoreView.getText().toString()) + score;
            rankScoreView.setText(String.valueOf(result));
        }
    }

    /**
     * Applies a full heartbeat snapshot: online count, room name when it is non-empty, top and MVP
     * users copied into roomDetail and passed back to the fragment, rank display, comment button
     * state, seats, teams and family tag.
     */
    public void updateFromHeartBeat(RoomHeartBeatBean roomBean) {
        onlineCount = roomBean.getOnline_users();
        // 设置房间的基本信息
        if(roomInfoView != null) {
            roomInfoView.setText(context.getString(R.string.chat_room_info,
                    roomDetail.getRoom_id(), onlineCount));
        }

        if (roomNameView != null && !TextUtils.isEmpty(roomBean.getRoom_name())) {
            roomNameView.setText(roomBean.getRoom_name());
        }

        if (roomDetail != null) {
            roomDetail.settop_user(roomBean.getTop_user());
            roomDetail.setmvp_user(roomBean.getmvp_user());
            fragment.setRoomDetail(roomDetail);
        }

        updateRankScore(roomBean.getScore(), roomBean.getTop_user_avatar());

        // The comment button is selected whenever the screen status is not 0. With status 0 it is
        // selected only when the fragment's room detail has disablesendmsg equal to 1.
        if (roomBean.getScreen_status() == 0) {
            if (fragment.getRoomDetail().getDisablesendmsg() != 1) {
                fragment.getCommentButton().setSelected(false);
            } else {
                fragment.getCommentButton().setSelected(true);
            }
        } else {
            fragment.getCommentButton().setSelected(true);
        }

        updateMicroList(roomBean.getMicrophones());

        loadTeams(roomBean.getTeams());
        updateFamilyInfo(roomBean.getFamily_id(), roomBean.getFamily_name(), roomBean.getFamily_member_count());
    }

    /**
     * Rebuilds the team list from scratch. Each member becomes a seat bean carrying uid, avatar
     * and nickname, with num -1 so it refers to no seat in the grid.
     */
    private void loadTeams(List<PKActBean.Team> teams) {
        teamPosList.clear();
        for (PKActBean.Team team : teams) {
            MicroPosBean pos = new MicroPosBean();
            pos.setUid(team.getUid());
            pos.setAvatar(team.getAvatar());
            pos.setNickname(team.getNickname());
            pos.setNum(-1);
            teamPosList.add(pos);
        }
    }
}
