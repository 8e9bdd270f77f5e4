/*
 * Shows one voice chat room's detail screen: it reads a room bean from its arguments, builds the
 * bottom bar, message list, PK, red envelope and ad controllers, and refreshes all of them through
 * onRoomDetail. Room messages posted as events are kept only if they target this room or are
 * private. A message whose sent time matches one of the last ten accepted is dropped, and the rest
 * go to the registered handlers through a MessageDispatcher. A typed or guide comment first passes
 * a server request. On success it goes out as a Rong chatroom text message carrying a JSON profile
 * extra, and a weakly held callback appends it to the list and clears the input. onViewCreated
 * must bind views and create the controllers before its first onRoomDetail call, because that call
 * uses them.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.family.b.BadgeChange;
import com.zenvidor.hongyan.android.function.message.bean.CountBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.controller.AdvertBannerController;
import com.zenvidor.hongyan.android.function.voicechat.controller.ChatRoomController;
import com.zenvidor.hongyan.android.function.voicechat.controller.ChatRoomMessageController;
import com.zenvidor.hongyan.android.function.voicechat.controller.GuideMessageController;
import com.zenvidor.hongyan.android.function.voicechat.controller.PkController;
import com.zenvidor.hongyan.android.function.voicechat.controller.RedEnvelopeController;
import com.zenvidor.hongyan.android.function.voicechat.controller.RoomHeartBeatManager;
import com.zenvidor.hongyan.android.function.voicechat.handler.BlockMicroMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.ChatRoomGiftMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.ChatRoomInviteMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.CleanChannelMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.DownMicroNotifyMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.EntranceMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.FamilyBadgeUpgradeMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.ForbideMicroMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.ForbideSendMsgMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.KickOffUserMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.ManagerChangeMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.MessageDispatcher;
import com.zenvidor.hongyan.android.function.voicechat.handler.MicroNotifyMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.PKActivityEndMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.PKActivityStartMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.PadLockMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.PublicChannelSwitchMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.PublicMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.RedEnvelopEndMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.handler.RedEnvelopePrepareMessageHandler;
import com.zenvidor.hongyan.android.function.voicechat.messagewrap.RoomMessageWrapper;
import com.zenvidor.hongyan.android.function.voicechat.messagewrap.PublicMessageClickEvent;
import com.zenvidor.hongyan.android.function.voicechat.event.MessageListTapEvent;
import com.zenvidor.hongyan.android.function.voicechat.request.RoomFollowRequest;
import com.zenvidor.hongyan.android.function.voicechat.request.SendMessageRequest;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.RoomHelper;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseCallback;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间详情页部分
 */
public class ChatRoomDetailFragment extends BaseFragment implements RoomHeartBeatManager.HeartBeatListener
        , RoomDetailCallback, RoomHelper.RoomHelperListener {

    private static final String LOG_TAG = ChatRoomDetailFragment.class.getSimpleName();

    /**
     * Created in onViewCreated and released in onDestroy; several callers null-check it before
     * use.
     */
    private ChatRoomController bottomController;
    private ChatRoomMessageController chatMessageController;//文本消息列表
    private PkController roomInfoController;
    /**
     * Receives red envelope starts from sendActivityStatusIfActive and room updates from
     * onRoomDetail, and is exposed through getActivityController.
     */
    private RedEnvelopeController activityController;

    /**
     * Rebuilt in initMessageHandlers with every handler, and cleared in onDestroy.
     */
    private MessageDispatcher messageDispatcher;
    //底部栏布局
    private View bottomBarView;
    //发言按钮;输入发言内容按钮;
    private ImageView commentButton;
    private RelativeLayout inputTextLayout;
    private RelativeLayout contentLayout;
    private EditText inputEditText;

    private RelativeLayout contentClickArea;
    private ImageView planeButton;
    private SimpleActionBar actionBar;

    /**
     * Told true when the keyboard opens in showKeyboard and false when onPanelToggled hides the
     * panel; filled with the message controller, then the bottom controller.
     */
    private List<PanelVisibilityListener> visibilityListeners;

    /**
     * Taken from the bean and used as the Rong target id string and in the copied room text; a
     * value of zero or less blocks copying.
     */
    private int roomId;
    /**
     * Starts as the "pos_num" argument and is replaced by the manager's current tag id when the
     * same room is already loaded.
     */
    private int positionNum;
    private ChatRoomDetailBean roomDetail;
    private String inRoomPattern = "";
    /**
     * Recomputed on every onRoomDetail: true only when the manager already holds a loaded room
     * with the same id.
     */
    private boolean resumeFromFloatView;

    /**
     * Kept so that a new send is ignored while the previous request is still running.
     */
    private SendMessageRequest sendCommentRequest;
    /**
     * Read once when the fragment is constructed; its uid and level strings are parsed with
     * Integer.valueOf, so they must be numeric text.
     */
    private AccountInfo currentAccount = AccountManager.getInstance().getAccountInfo();

    private RoomHelper roomHelper;

    /**
     * A sliding window of the last ten accepted messages, oldest at index 0, used only by
     * isDuplicateMessage.
     */
    private List<Message> recentMessages;//最近10条,去重用

    private View titleBarView;
    private ImageView adOneView;//广告位1
    private ImageView adTwoView;//广告位2
    private ImageView adThirdView;//广告位3
    /**
     * Replaced on each requestAttend call.
     */
    private RoomFollowRequest attendRequest;
    private LinearLayout advertLayout;
    private LinearLayout attendButton;
    private TextView attendText;
    private AdvertBannerController adController;//广告图片控制器
    private GuideMessageController guideController;

    /**
     * Shared by the comment button, the content area, the plane button and the follow button,
     * which are told apart by view id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the content restores the bottom bar and collapses the input row, undoing
                // what the comment button case does.
                case R.id.layout_content://点击去掉底部键盘
                    bottomBarView.setVisibility(View.VISIBLE);
                    inputTextLayout.setVisibility(View.GONE);
                    hideKeyboard();
                    break;
                case R.id.btn_comment://发言,按钮已选中时不可发言
                    // The selected state is set by refreshRoomState when sending is disabled or
                    // the public screen is off, so the input never opens then.
                    if (!commentButton.isSelected()) {
                        // Exists only while the guide has not been sent for this room.
                        if (guideController != null) {
                            guideController.hideGuide();
                        }
                        bottomBarView.setVisibility(View.GONE);
                        inputTextLayout.setVisibility(View.VISIBLE);
                        advertLayout.setVisibility(View.GONE);
                        showKeyboard();
                    }

                    break;
                case R.id.btn_plane://复制房间号
                    // The local variable shadows the field, so the field is read through the outer
                    // instance.
                    int roomId = ChatRoomDetailFragment.this.roomId;
                    if (roomId > 0) {
                        //未设置房间号时不可复制
                        String roomIdText = String.format(
                                getString(R.string.in_room), roomId);
                        // "ticket" is only the clip's label; the copied text is the formatted room
                        // string.
                        ClipData clipData = ClipData.newPlainText("ticket", roomIdText);
                        ClipboardManager clipboardManager = (ClipboardManager) getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(clipData);
                        ToastUtil.showToast(getString(R.string.copy_success));
                    } else {
                        ToastUtil.showToast(getString(R.string.room_id_error));
                    }
                    break;
                case R.id.btn_attend:
                    // Toggles the follow state: a room with is_followed 1 sends 0 (unfollow), and
                    // any other value sends 1; false keeps the user in the room afterwards.
                    requestAttend(roomDetail.getRoom_id()
                            , roomDetail.getIs_followed() == 1 ? 0 : 1, false);
                    break;
            }
        }
    };

    /**
     * Packs the arguments under the keys that onViewCreated and onRoomDetail read back; the bean
     * must be Serializable to go through putSerializable.
     */
    public static ChatRoomDetailFragment newInstance(ChatRoomDetailBean bean
            , boolean fromFloatView, int tagPos) {
        ChatRoomDetailFragment fragment = new ChatRoomDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("room_detail_bean", bean);
        args.putBoolean("floatview_resume", fromFloatView);
        args.putInt("pos_num", tagPos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_chat_room_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inRoomPattern = getContext().getString(R.string.in_room_pattern);
        visibilityListeners = new ArrayList<>();
        // The bean must be present and must be read before bindViews, because updateAttendButton
        // reads its follow flag.
        roomDetail = (ChatRoomDetailBean) getArguments().getSerializable("room_detail_bean");
        roomId = roomDetail.getRoom_id();
        positionNum = getArguments().getInt("pos_num");

        // Views must be bound before onRoomDetail, since refreshRoomState toggles commentButton.
        bindViews(view);
        // Overwritten again inside onRoomDetail; only a provisional value until then.
        resumeFromFloatView = getArguments().getBoolean("floatview_resume");

        // Each controller must exist before the onRoomDetail call below, which calls into all of
        // them.
        bottomController = new ChatRoomController(this, view);
        chatMessageController = new ChatRoomMessageController(this, getActivity(), view);

        roomInfoController = new PkController(this, view, roomId);
        activityController = new RedEnvelopeController(this, view);

        // The capacity of 10 matches the trim limit in the RoomMessageWrapper handler.
        recentMessages = new ArrayList<>(10);
        adController = new AdvertBannerController(adOneView, adTwoView, adThirdView);

        // Listeners are notified in insertion order, so the message controller hears panel changes
        // before the bottom controller.
        visibilityListeners.add(chatMessageController);
        visibilityListeners.add(bottomController);

        initMessageHandlers();

        // Heartbeats keep the worn emblem in roomDetail current; the listener is removed in
        // onDestroy.
        RoomHeartBeatManager.getInstance().addListener(this);
        // The first bind uses the argument bean; later beans arrive through the RoomDetailCallback
        // interface.
        onRoomDetail(roomDetail);

        //初始化引导消息控制器.
        if (!sfApplication.getInstance().preferences
                .getBoolean("chat_room_guide_msg_has_send" + roomId, false)) {
            guideController = new GuideMessageController(this, view);
            guideController.setListener(new GuideMessageController.GuideMessageListener() {
                @Override
                public void onGuideMessageSelected(String item) {
                    // A picked guide line takes the same checks and server request as typed text.
                    sendPublicComment(roomId, item);
                }
            });
        }
    }


    //用户活动状态为0且活动未结束时,交给红包控制器处理
    private void sendActivityStatusIfActive(int actStartTime
            , int actEndTime, int actId, String actOwnerIcon
            , String actOwnerIconUrl, int userActStatus, long serverTime, int userId, String actOwnerName) {
        if (userActStatus == 0) {
            if (actEndTime * 1000L >= serverTime) {
                activityController.onRedEnvelopeStart(actStartTime, actEndTime, actOwnerIcon, actOwnerName, userId, actId, actOwnerIconUrl);
            }
        }
    }

    @Override
    public void onRoomDetail(ChatRoomDetailBean bean) {
        roomDetail = bean;
        roomId = bean.getRoom_id();
        positionNum = getArguments().getInt("pos_num");
        resumeFromFloatView = getArguments().getBoolean("floatview_resume");

        // If the manager already holds this same room, the screen is treated as a resume, for
        // example from the float view. In that case it takes the manager's tag id; otherwise
        // resume is forced false even if the argument said true.
        if (ChatRoomManager.getInstance().isRoomLoaded() && bean.getRoom_id() == ChatRoomManager
                .getInstance().getRoomDetail().getRoom_id()) {
            positionNum = ChatRoomManager.getInstance().getCurrentTagId();
            resumeFromFloatView = true;
        } else {
            resumeFromFloatView = false;
        }
        // The manager is updated before refreshRoomState so that later readers of the manager see
        // this bean.
        ChatRoomManager.getInstance().setRoomDetail(roomDetail);
        refreshRoomState();
        // Called after bindRoom inside refreshRoomState, with the position chosen above.
        bottomController.changeMicroNum(positionNum);

        roomInfoController.onRoomDetail(bean);
        bottomController.onRoomDetail(bean);
        // Seeds the unread count from the application's launchCount; CountBean events update it
        // later.
        bottomController.updateMsgCount(sfApplication.launchCount);
        activityController.onRoomDetail(bean);
        chatMessageController.setWearingBadge(bean.getWore_emblem());
        sendActivityStatusIfActive(roomDetail.getAct_start_time()
                , roomDetail.getAct_end_time()
                , roomDetail.getAct_id(), roomDetail.getAct_owner_nickname()
                , roomDetail.getAct_owner_avatar(), roomDetail.getUser_act_status()
                , roomDetail.getServer_time(), roomDetail.getRoom_id()
                , roomDetail.getRoom_name());
    }

    /**
     * Also creates the RoomHelper with this fragment as listener, and ends by wiring the click and
     * editor listeners.
     */
    private void bindViews(View view) {
        titleBarView = view.findViewById(R.id.rl_title_bar);
        actionBar = (SimpleActionBar) view.findViewById(R.id.title_bar);
        actionBar.setTitle(null);
        // A menu tap opens the bottom controller's more menu when that controller exists.
        actionBar.addMenuIcon(R.drawable.btn_im_more__selector, R.id.menu_more);
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomController != null) {
                    bottomController.showMoreMenu();
                }
            }
        });
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatRoomActivity) getActivity()).handleExit(true);
            }
        });
        // mutate() gives this view its own drawable state, so setting alpha 0 (fully transparent)
        // does not change other users of the same background drawable.
        actionBar.getBackground().mutate().setAlpha(0);
        inputEditText = (EditText) view.findViewById(R.id.et_comment);
        inputTextLayout = (RelativeLayout) view.findViewById(R.id.ll_input_text);
        commentButton = (ImageView) view.findViewById(R.id.btn_comment);

        contentClickArea = (RelativeLayout) view.findViewById(R.id.layout_content);
        bottomBarView = view.findViewById(R.id.ly_bottombar);
        planeButton = (ImageView) bottomBarView.findViewById(R.id.btn_plane);
        roomHelper = new RoomHelper(getActivity(), this);
        adOneView = (ImageView) view.findViewById(R.id.iv_ad_one);
        adTwoView = (ImageView) view.findViewById(R.id.iv_ad_two);
        adThirdView = (ImageView) view.findViewById(R.id.iv_ad_third);
        advertLayout = (LinearLayout) view.findViewById(R.id.ll_advert);
        contentLayout = (RelativeLayout) view.findViewById(R.id.ll_content);
        attendButton = (LinearLayout) view.findViewById(R.id.btn_attend);
        attendText = (TextView) view.findViewById(R.id.tv_attend);

        // 1 shows the followed label; the bean here is still the argument bean.
        updateAttendButton(roomDetail.getIs_followed());

        bindClickListeners();
        bindEditorActionListener();
    }

    /**
     * Every handler is constructed with this fragment. A fresh dispatcher is built on each call,
     * so handlers registered earlier are not carried over.
     */
    private void initMessageHandlers() {
        messageDispatcher = new MessageDispatcher();
        messageDispatcher.register(new ChatRoomInviteMessageHandler(this));
        messageDispatcher.register(new CleanChannelMessageHandler(this));
        messageDispatcher.register(new ForbideMicroMessageHandler(this));
        messageDispatcher.register(new KickOffUserMessageHandler(this));
        messageDispatcher.register(new DownMicroNotifyMessageHandler(this));
        messageDispatcher.register(new BlockMicroMessageHandler(this));
        messageDispatcher.register(new PadLockMessageHandler(this));
        messageDispatcher.register(new ManagerChangeMessageHandler(this));
        messageDispatcher.register(new ForbideSendMsgMessageHandler(this));
        messageDispatcher.register(new MicroNotifyMessageHandler(this));
        messageDispatcher.register(new PKActivityEndMessageHandler(this));
        messageDispatcher.register(new PKActivityStartMessageHandler(this));
        messageDispatcher.register(new PublicChannelSwitchMessageHandler(this));
        messageDispatcher.register(new EntranceMessageHandler(this));
        messageDispatcher.register(new RedEnvelopePrepareMessageHandler(this));
        messageDispatcher.register(new RedEnvelopEndMessageHandler(this));
        messageDispatcher.register(new ChatRoomGiftMessageHandler(this));
        messageDispatcher.register(new PublicMessageHandler(this));
        messageDispatcher.register(new FamilyBadgeUpgradeMessageHandler(this));
    }

    /**
     * All four views share the single clickListener.
     */
    private void bindClickListeners() {
        commentButton.setOnClickListener(clickListener);
        contentClickArea.setOnClickListener(clickListener);
        planeButton.setOnClickListener(clickListener);
        attendButton.setOnClickListener(clickListener);
    }

    private void bindEditorActionListener() {
        if (inputEditText != null) {
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean consumed = false;
                    // Only the send action is consumed; any other action returns false so the
                    // default editor handling continues. The text is trimmed first, so "  hi "
                    // sends "hi" and all spaces becomes empty and is rejected.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        String content = inputEditText.getText().toString().trim();
                        sendPublicComment(roomId, content);
                        consumed = true;
                    }
                    return consumed;
                }
            });
        }
    }

    /**
     * Sets the MVP flag when the user's uid equals getmvp_user and the topboard flag when it
     * equals gettop_user. Integer.valueOf returns an Integer that is unboxed for ==, so the
     * comparison is numeric. For example, uid "305" with mvp_user 305 gives MVP 1.
     */
    private void sendTextWithProfile(String msg) {
        int isMVP = 0;
        if (Integer.valueOf(currentAccount.getUid()) == roomDetail.getmvp_user()) {
            isMVP = 1;
        }
        int isTopboard = 0;
        if (Integer.valueOf(currentAccount.getUid()) == roomDetail.gettop_user()) {
            isTopboard = 1;
        }
        JSONObject infoJson = buildUserInfoJson(
                currentAccount.getRole()
                , Integer.valueOf(currentAccount.getUid())
                , currentAccount.getNickname()
                , isMVP
                , Integer.valueOf(currentAccount.getLevel())
                , isTopboard
                , currentAccount.getHeader());
        // Adds family fields from the worn emblem, which must be non-null at this point.
        putFamilyInfo(infoJson, roomDetail.getWore_emblem().getFamily_id()
                , roomDetail.getWore_emblem().getFamily_name(), roomDetail.getWore_emblem().getLevel());
        sendRongMessage(msg, infoJson.toString());
    }

    /**
     * Wraps the text and the profile JSON extra in a TextMessage addressed to the room as a
     * CHATROOM conversation. Nothing is sent, and no callback runs, when RongIM.getInstance()
     * returns null.
     */
    private void sendRongMessage(String msg, String extra) {
        Message message = new Message();
        message.setSenderUserId(AccountManager.getInstance().getAccountInfo().getUid());
        TextMessage content = TextMessage.obtain(msg);
        content.setExtra(extra);
        message.setContent(content);
        message.setTargetId(Integer.toString(roomId));
        message.setConversationType(Conversation.ConversationType.CHATROOM);
        if (RongIM.getInstance() != null) {
            // The callback holds the fragment weakly, so a pending send does not keep a destroyed
            // fragment alive.
            RongIM.getInstance().sendMessage(message, null, null
                    , new SendMessageCallback(this));
        }
    }

    /**
     * Collects the sender profile under fixed keys that receivers read from the message extra. On
     * a JSONException the error is printed and the object filled so far is returned.
     */
    private JSONObject buildUserInfoJson(int role, int uid, String nickname, int mvp, int level
            , int topboard, String iconUrl) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("uid", uid);
            infoJson.put("role", role);
            infoJson.put("nickname", nickname);
            infoJson.put("MVP", mvp);
            infoJson.put("level", level);
            infoJson.put("topboard", topboard);
            infoJson.put("avatar", iconUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJson;
    }

    /**
     * Adds the three family keys to the given object in place; nothing is returned.
     */
    private void putFamilyInfo(JSONObject userJson, int familyId, String familyName, int familyLevel) {
        try {
            userJson.put("familyId", familyId);
            userJson.put("familyName", familyName);
            userJson.put("familyLevel", familyLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the comment button selected when either disablesendmsg or screen_status is 1. The
     * selected state blocks opening the input and sending.
     */
    private void refreshRoomState() {
        if (roomDetail.getDisablesendmsg() == 1 || roomDetail.getScreen_status() == 1) {
            commentButton.setSelected(true);
        } else {
            commentButton.setSelected(false);
        }

        if (bottomController != null) {
            bottomController.bindRoom(roomDetail, resumeFromFloatView);
            // Runs only once the bottom controller exists; the message controller is called with
            // null rather than a message.
            chatMessageController.onMessageReceived(null);
        }
    }

    /**
     * Updates both the list's badge and the bean, so later sends carry the new family fields.
     */
    public void onEventMainThread(BadgeChange event) {
        chatMessageController.setWearingBadge(event.getNewBadge());
        roomDetail.setWore_emblem(event.getNewBadge());
    }

    public void onEventMainThread(MessageListTapEvent two) {
        hideKeyboard();
    }

    public void onEventMainThread(PublicMessageClickEvent one) {
        bottomController.showSendGiftDialog(false);
    }

    /**
     * Accepts messages whose target id is this room, or any private conversation message. A new
     * message is appended, and once the list grows past ten the oldest is removed; for example,
     * the eleventh addition drops index 0. Only then is the message dispatched.
     */
    public void onEventMainThread(RoomMessageWrapper wrapper) {
        Message msg = wrapper.getMessage();
        if (msg.getTargetId().equals(Integer.toString(roomId)) || msg.getConversationType() == Conversation.ConversationType.PRIVATE) {
            if (!isDuplicateMessage(msg)) {
                recentMessages.add(msg);
                while (recentMessages.size() > 10) {
                    recentMessages.remove(0);
                }
                messageDispatcher.dispatch(msg);
            }
        }
    }

    public void onEventMainThread(CountBean event) {
        if (bottomController != null) {
            bottomController.updateMsgCount(event.getCount());
        }
    }

    /**
     * Marks the call as active before showing the receipt view with the application context.
     */
    public void onEventMainThread(VoipBean bean) {
        VoipManager.getInstance().setCallActive(true);
        CallReceiptView.show(sfApplication.getAppContext(), bean);
    }

    /**
     * 消息时间一样就认做重复
     */
    private boolean isDuplicateMessage(Message msg) {
        boolean isDuplicate = false;
        if (recentMessages.size() == 0) {
            return false;
        }
        for (Message message : recentMessages) {
            if (msg.getSentTime() == message.getSentTime()) {
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    /**
     * 发送公屏消息
     *
     * @param roomId  房间号
     * @param content 消息内容
     */
    private void sendPublicComment(int roomId, String content) {
        //发言内容非空判断
        if (TextUtils.isEmpty(content) || content.length() <= 0) {
            ToastUtil.showToast(R.string.tips_send_msg_comment);
            return;
        }
        //房间是否已关闭公屏
        if (commentButton.isSelected()) {
            //房间已关闭公屏
            ToastUtil.showToast(R.string.msg_tips_room_public_screen_off);
            return;
        }
        if (sendCommentRequest != null && sendCommentRequest.isRunning()) {
            return;
        }
        sendCommentRequest = new SendMessageRequest(roomId, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Sends the original content captured from this call.
                sendTextWithProfile(content);
            }

            @Override
            public void onError(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        });

        boolean isRunning = sendCommentRequest.isRunning();
        if (!isRunning) {
            sendCommentRequest.execute();
        }
    }

    /**
     * Unlike sendTextWithProfile, it sets the MVP flag from getMvp_beauty, always sends topboard 0
     * and trims the text. It does no empty or public screen check and makes no server request.
     */
    public void sendComment(String content) {
        int isMVP = 0;
        if (Integer.valueOf(currentAccount.getUid()) == roomDetail.getMvp_beauty()) {
            isMVP = 1;
        }
        JSONObject infoJson = buildUserInfoJson(currentAccount.getRole()
                , Integer.valueOf(currentAccount.getUid())
                , currentAccount.getNickname()
                , isMVP
                , Integer.valueOf(currentAccount.getLevel())
                , 0
                , currentAccount.getHeader());

        putFamilyInfo(infoJson, roomDetail.getWore_emblem().getFamily_id(),
                roomDetail.getWore_emblem().getFamily_name(), roomDetail.getWore_emblem().getLevel());
        String info = infoJson.toString();

        String sendMsg = content.trim();
        sendRongMessage(sendMsg, info);
    }

    /**
     * Delegates to the bottom controller's exitRoom when it exists.
     */
    public void refreshBottomBar() {
        if (bottomController != null) {
            bottomController.exitRoom();
        }
    }

    public ChatRoomDetailBean getRoomDetail() {
        return roomDetail;
    }

    /**
     * Keeps the manager's bean in step, but does not refresh any views.
     */
    public void setRoomDetail(ChatRoomDetailBean roomDetail) {
        this.roomDetail = roomDetail;
        ChatRoomManager.getInstance().setRoomDetail(roomDetail);
    }

    public RedEnvelopeController getActivityController() {
        return activityController;
    }

    /**
     * Releases each controller, the helper and the dispatcher if created, and detaches from
     * heartbeats before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (bottomController != null) {
            bottomController.releaseRoom();
        }
        if (roomHelper != null) {
            roomHelper.release();
        }
        if (messageDispatcher != null) {
            messageDispatcher.clear();
        }
        if (activityController != null) {
            activityController.release();
        }
        if (chatMessageController != null) {
            chatMessageController.release();
        }
        RoomHeartBeatManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach.
        sfApplication.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sfApplication.unregisterEventBus(this);
    }

    @Override
    public void onPanelToggled(boolean isShow) {
        // Only the hide case is handled here; showing is driven by showKeyboard. Hiding restores
        // the input, bottom bar, advert and content layouts and tells every listener false.
        if (!isShow) {//非展示状态
            inputTextLayout.setVisibility(View.GONE);
            bottomBarView.setVisibility(View.VISIBLE);
            advertLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < visibilityListeners.size(); i++) {
                visibilityListeners.get(i).onPanelVisibilityChanged(false);
            }
        }
    }

    @Override
    public void onHeartBeat(RoomHeartBeatBean bean) {
        // Heartbeats refresh only the worn emblem used in outgoing profiles.
        roomDetail.setWore_emblem(bean.getWore_emblem());
    }

    public ChatRoomController getBottomController() {
        return bottomController;
    }

    public ChatRoomMessageController getChatMessageController() {
        return chatMessageController;
    }

    public ImageView getCommentButton() {
        return commentButton;
    }

    public PkController getRoomInfoController() {
        return roomInfoController;
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Called from the send callback only after a successful send, so failed text stays in the box.
     */
    private void clearInputText() {
        inputEditText.getText().clear();
    }

    private void showKeyboard() {
        // Does nothing once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) sfApplication.getInstance()
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // The field gets focus before showSoftInput, which targets that view. The content
            // layout is then hidden and every listener is told true.
            inputEditText.requestFocus();
            imm.showSoftInput(inputEditText, 0);
            contentLayout.setVisibility(View.GONE);
            for (int i = 0; i < visibilityListeners.size(); i++) {
                visibilityListeners.get(i).onPanelVisibilityChanged(true);
            }
        }
    }

    public void hideKeyboard() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) sfApplication.getInstance()
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // Uses the input's window token, then clears focus so the field stops holding the
            // keyboard.
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            inputEditText.clearFocus();
        }
    }

    /**
     * An actionType of 1 follows and any other value unfollows. On success the bean and button are
     * updated, and when isExitRoom is true the activity's handleExit(false) runs afterwards. A new
     * request is built on each call.
     */
    public void requestAttend(int roomId, int actionType, final boolean isExitRoom) {
        attendRequest = new RoomFollowRequest(roomId, actionType,
                new BaseCallback(getActivity()) {
                    @Override
                    public void handleSuccess(Object response) {
                        onFollowResult((JSONObject) response);
                    }

                    public void onFollowResult(JSONObject response) {
                        if (actionType == 1) {
                            ToastUtil.showToast(R.string.attention_success);
                        } else {
                            ToastUtil.showToast(R.string.msg_remove_attention);
                        }
                        roomDetail.setIs_followed(actionType);
                        updateAttendButton(actionType);
                        if (isExitRoom) {
                            ((ChatRoomActivity) getActivity()).handleExit(false);
                        }
                    }

                    @Override
                    public void handleFailure(ApiError error) {
                        ToastUtil.showToast(error.getFirstMessage());
                    }
                });
        if (!attendRequest.isRunning()) {
            attendRequest.execute();
        }
    }

    /**
     * An action of 1 shows the followed label at 40% alpha; any other value shows the follow label
     * at full alpha.
     */
    private void updateAttendButton(int action) {
        if (action == 1) {
            attendText.setText(context.getString(R.string.title_attented));
            attendText.setAlpha(0.4f);
        } else {
            attendText.setText(context.getString(R.string.title_attent));
            attendText.setAlpha(1f);
        }
    }

    /**
     * Static, with a weak reference, so the Rong SDK's pending callback holds no strong link to
     * the fragment.
     */
    private static class SendMessageCallback implements IRongCallback.ISendMessageCallback {

        WeakReference<ChatRoomDetailFragment> fragmentRef;

        public SendMessageCallback(ChatRoomDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAttached(Message message) {

        }

        @Override
        public void onSuccess(Message message) {
            // If the fragment has been collected, the sent message is neither shown nor cleared.
            if (fragmentRef.get() != null) {
                ChatRoomDetailFragment fragment = fragmentRef.get();
                fragment.chatMessageController.onMessageReceived(message);
                fragment.clearInputText();
            }
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            // The failure toast is shown whether or not the fragment is still alive.
            ToastUtil.showToastRes(R.string.send_message_failed);
        }
    }

    /**
     * Implemented by the message and bottom controllers, which this fragment notifies when the
     * input panel opens or closes.
     */
    public interface PanelVisibilityListener {

        void onPanelVisibilityChanged(boolean isVisible);
    }
}
