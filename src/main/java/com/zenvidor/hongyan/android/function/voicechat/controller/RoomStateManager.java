/*
 * Keeps the chat room's comment list and sends room events over the RongIM chat room channel. The
 * list starts with a fixed top tip, may gain a pinned announcement, and grows as addMessage turns
 * each incoming message type into a RoomCommonBean, trimmed to 200 entries without touching the
 * pinned ones. joinRoom must run first: it records the room and snapshots the current account's
 * id, name, avatar and info, which the send methods read. Join success is forwarded to the
 * registered ChatRoomCallback; failure is only logged.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.MessageWrapper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.bean.AccountInfo;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.message.provide.ChatRoomInviteMessage;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.bean.MicroPosBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomCommonBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomPublicMessage;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomUserBean;
import com.zenvidor.hongyan.android.function.voicechat.message.ChatRoomGiftMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.CleanChannelMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.DownMicroNotifyMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.EntranceMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ForbideSendMsgMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.KickOffUserMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ManagerChange;
import com.zenvidor.hongyan.android.function.voicechat.message.PublicChannelSwitchMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.PublicMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.UpperMicroNotifyMessage;
import com.zenvidor.hongyan.android.log.Logger;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RoomStateManager {
    private static final String TAG = RoomStateManager.class.getSimpleName();

    private Context context;
    private int roomId;
    /**
     * Index 0 is always the top tip; index 1 is the announcement once addAnnouncement has inserted
     * it.
     */
    private List<RoomCommonBean> messageList;
    private ChatRoomCallback callback;
    private RongIMClient.OperationCallback operationCallback;
    private boolean isHost;
    /**
     * Count of pinned leading entries the 200-entry trim never removes: 1 for the tip alone, 2
     * once an announcement is pinned.
     */
    private int fixedCount = 1;

    private int role;
    private String uid;
    private String nickname;
    private String avatar;
    private AccountInfo accountInfo;

    /**
     * Created lazily by getInstance with the application context; the public constructor can still
     * make separate instances.
     */
    private static RoomStateManager instance = null;


    public static RoomStateManager getInstance() {
        if (instance == null) {
            instance = new RoomStateManager(sfApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Seeding the top tip keeps the list non-empty, so index 0 always exists for the pinning
     * rules.
     */
    public RoomStateManager(Context context) {
        this.context = context;
        this.messageList = new ArrayList<>();
        RoomCommonBean message = new RoomCommonBean(this.context.getString(R.string.chat_room_comment_top_tips), RoomCommonBean.TYPE_SYSMSG);
        messageList.add(message);
    }

    public void setCallback(ChatRoomCallback callback) {
        this.callback = callback;
    }

    public interface ChatRoomCallback {
        void onJoinSuccess();
    }

    /**
     * The announcement is pinned only while the list holds just the top tip: on a fresh list it
     * goes to index 1 and fixedCount becomes 2, but once any message or an earlier announcement is
     * present the call is ignored.
     */
    public void addAnnouncement(String announcement) {
        if (TextUtils.isEmpty(announcement)) {
            return;
        }
        if (messageList.size() == 1) {
            RoomCommonBean message = new RoomCommonBean(context.getString(R.string.chat_room_announcement, announcement), RoomCommonBean.TYPE_ANNOUNCEMENT);
            messageList.add(1, message);
            fixedCount = 2;
        }
    }

    private void notifyJoinSuccess() {
        if (callback != null) {
            callback.onJoinSuccess();
        }
    }

    /**
     * Reads the account state once per join; later account changes are not seen until joinRoom
     * runs again.
     */
    private void loadUserInfo() {
        role = AccountManager.getInstance().getAccountInfo().getRole();
        uid = AccountManager.getInstance().getAccountInfo().getUid();
        nickname = AccountManager.getInstance().getAccountInfo().getNickname();
        avatar = AccountManager.getInstance().getAccountInfo().getHeader();
        accountInfo = AccountManager.getInstance().getAccountInfo();
    }

    /**
     * Holds the manager weakly, so a result that arrives after it is collected is dropped.
     */
    private static class JoinCallback extends RongIMClient.OperationCallback {
        WeakReference<RoomStateManager> controllerRef;

        public JoinCallback(RoomStateManager controller) {
            controllerRef = new WeakReference<RoomStateManager>(controller);
        }

        @Override
        public void onSuccess() {
            RoomStateManager controller = controllerRef.get();
            if (controller != null) {
                controller.notifyJoinSuccess();
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            RoomStateManager controller = controllerRef.get();
            if (controller != null) {
                controller.onJoinFailed();
            }
        }
    }

    private void onJoinFailed() {
        Logger.log(TAG, "join chatroom failed");
    }

    /**
     * The join is attempted only while RongIM exists and reports CONNECTED; otherwise nothing is
     * sent and neither callback fires, though room and user data are still updated.
     */
    public void joinRoom(int roomId, boolean isHost) {
        this.isHost = isHost;
        this.roomId = roomId;
        loadUserInfo();
        if (RongIM.getInstance() != null
                && RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == RongIM.getInstance().getCurrentConnectionStatus()) {
            RongIM.getInstance().joinChatRoom(String.valueOf(roomId), -1, getJoinCallback());
        }
    }

    /**
     * One JoinCallback is created and reused for every join attempt.
     */
    private RongIMClient.OperationCallback getJoinCallback() {
        if (operationCallback == null) {
            operationCallback = new JoinCallback(this);
        }
        return operationCallback;
    }

    /**
     * Sends a fire-and-forget up-mic notice for the current account to the given room, not the
     * stored roomId; uid must be numeric or Integer.valueOf throws.
     */
    public void sendUpperMicroMessage(int roomId, int micPos) {
        if (RongIM.getInstance() != null
                && RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == RongIM.getInstance().getCurrentConnectionStatus()) {
            Message upMessage = new Message();
            upMessage.setTargetId(String.valueOf(roomId));
            upMessage.setConversationType(Conversation.ConversationType.CHATROOM);
            upMessage.setContent(new UpperMicroNotifyMessage(micPos, Integer.valueOf(uid), nickname, avatar, accountInfo.getRole(), ""));
            RongIM.getInstance().sendMessage(upMessage, null, null, (IRongCallback.ISendMessageCallback) null);
        }
    }

    /**
     * The notice describes the user in the passed mic slot, which need not be the current account.
     */
    public void sendDownMicroMessage(int roomId, MicroPosBean status) {
        if (RongIM.getInstance() != null
                && RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == RongIM.getInstance().getCurrentConnectionStatus()) {
            Message downMessage = new Message();
            downMessage.setConversationType(Conversation.ConversationType.CHATROOM);
            downMessage.setTargetId(String.valueOf(roomId));
            downMessage.setContent(new DownMicroNotifyMessage(status.getNum(), status.getUid(), status.getNickname(), status.getAvatar()));
            RongIM.getInstance().sendMessage(downMessage, null, null, (IRongCallback.ISendMessageCallback) null);
        }
    }

    /**
     * Sends a gift notice from the current account to the stored room and then feeds the same
     * message to ChatRoomManager.onMessageReceived as if it had arrived.
     */
    public void sendGiftMessage(GiftBean gift) {
        if (RongIM.getInstance() != null
                && RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == RongIM.getInstance().getCurrentConnectionStatus()) {
            Message giftMessage = new Message();
            giftMessage.setConversationType(Conversation.ConversationType.CHATROOM);
            giftMessage.setTargetId(String.valueOf(roomId));
            ChatRoomGiftMessage giftRoomMessage = new ChatRoomGiftMessage(Integer.valueOf(uid), nickname, avatar
                    , Integer.valueOf(gift.getTargetId()), gift.getRelateBeautyNickName(), gift.getTargetAvatar(), gift.getId(), gift.getLargeGiftImage(), gift.getCount(), gift.getIs_burst(), gift.getGold(), gift.getGift_array());
            giftRoomMessage.setSenderLevel(Integer.valueOf(accountInfo.getLevel()));
            giftRoomMessage.setGiftName(gift.getName());
            giftRoomMessage.setRole(0);
            // MVP and top-board flags are 1 only when the room detail's user id equals the
            // sender's numeric uid; without room detail they stay unset.
            if (ChatRoomManager.getInstance().getRoomDetail() != null) {
                giftRoomMessage.setsenderMVP(ChatRoomManager.getInstance().getRoomDetail().getmvp_user() == Integer.valueOf(uid) ? 1 : 0);
                giftRoomMessage.setsenderTopboard(ChatRoomManager.getInstance().getRoomDetail().gettop_user() == Integer.valueOf(uid) ? 1 : 0);
            }
            giftRoomMessage.setSvgaGiftUrl(gift.getSvg());
            giftMessage.setContent(giftRoomMessage);
            RongIM.getInstance().sendMessage(giftMessage, null, null, (IRongCallback.ISendMessageCallback) null);
            ChatRoomManager.getInstance().onMessageReceived(new MessageWrapper(giftMessage));
        }
    }

    /**
     * Converts one incoming message into a list entry by its type and returns the live list; null
     * or unmatched content adds nothing but the list is still trimmed and returned.
     */
    public List<RoomCommonBean> addMessage(MessageContent content) {
        RoomCommonBean message = null;
        if (content != null) {
            if (content instanceof TextMessage) {
                TextMessage textText = (TextMessage) content;
                String text = textText.getContent();
                message = new RoomCommonBean(text, RoomCommonBean.TYPE_COMMENT);
                // Sender details travel as JSON in the text message's extra field; without it the
                // comment has no sender data.
                if (!TextUtils.isEmpty(textText.getExtra())) {
                    RoomUserBean bean = new Gson().fromJson(textText.getExtra(), RoomUserBean.class);
                    message.setRole(bean.getRole());
                    message.setUid(bean.getUid());
                    message.setNickname(bean.getNickname());
                    message.setMVP(bean.getMVP());
                    message.setLevel(bean.getLevel());
                    message.setTopboard(bean.getTopboard());
                    message.setTargetAvatar(bean.getAvatar());
                    message.setWearingBadge(bean.getFamilyId(), bean.getFamilyName(), bean.getFamilyLevel());
                }
            } else if (content instanceof EntranceMessage) {
                EntranceMessage entranceMessage = (EntranceMessage) content;
                // An entrance without a nickname returns null instead of the list, so callers must
                // handle a null result.
                if (entranceMessage.getNickname() == null) {
                    return null;
                }
                String enter = context.getString(R.string.tips_entry_chat_room);
                message = new RoomCommonBean(enter, RoomCommonBean.TYPE_ENTRY);
                message.setRole(entranceMessage.getRole());
                message.setUid(String.valueOf(entranceMessage.getUid()));
                message.setNickname(entranceMessage.getNickname());
                message.setMVP(entranceMessage.getMVP());
                message.setLevel(entranceMessage.getLevel());
                message.setTopboard(entranceMessage.getTopboard());
                message.setTargetAvatar(entranceMessage.getAvatar());
                message.setWearingBadge(entranceMessage.getFamilyId(), entranceMessage.getFamilyName(), entranceMessage.getFamilyLevel());
            } else if (content instanceof PublicChannelSwitchMessage) {
                PublicChannelSwitchMessage publicChannelSwitchMessage = (PublicChannelSwitchMessage) content;
                String text = publicChannelSwitchMessage.getScreenOn() == 0 ? context.getString(R.string.msg_tips_room_public_screen_off) : context.getString(R.string.msg_tips_room_public_screen_on);
                message = new RoomCommonBean(text, RoomCommonBean.TYPE_SYSMSG);
            } else if (content instanceof ForbideSendMsgMessage) {
                ForbideSendMsgMessage msg = (ForbideSendMsgMessage) content;
                String text = context.getString(R.string.msg_tips_room_forbidden_send_msg, msg.getNickName());
                message = new RoomCommonBean(text, RoomCommonBean.TYPE_SYSMSG);
            } else if (content instanceof CleanChannelMessage) {
                String text = context.getString(R.string.str_room_clean);
                message = new RoomCommonBean(text, RoomCommonBean.TYPE_SYSMSG);
            } else if (content instanceof KickOffUserMessage) {
                KickOffUserMessage msg = (KickOffUserMessage) content;
                String text = context.getString(R.string.msg_tips_room_kicked, msg.getNickName());
                message = new RoomCommonBean(text, RoomCommonBean.TYPE_SYSMSG);
            } else if (content instanceof ManagerChange) {
                ManagerChange msg = (ManagerChange) content;
                String text = context.getString(R.string.text_become_manager, msg.getNickName());
                message = new RoomCommonBean(text, RoomCommonBean.TYPE_SYSMSG);
            } else if (content instanceof ForbideSendMsgMessage) {
                ForbideSendMsgMessage msg = (ForbideSendMsgMessage) content;
                String text = context.getString(R.string.msg_tips_room_ban_comment, msg.getNickName());
                message = new RoomCommonBean(text, RoomCommonBean.TYPE_SYSMSG);
            } else if (content instanceof ChatRoomGiftMessage) {
                ChatRoomGiftMessage giftMsg = (ChatRoomGiftMessage) content;
                String senderName = ((ChatRoomGiftMessage) content).getSenderName();
                int senderLevel = ((ChatRoomGiftMessage) content).getSenderLevel();
                String recieverName = ((ChatRoomGiftMessage) content).getRecieverName();
                int giftArray = ((ChatRoomGiftMessage) content).getgiftArray();
                String giftName = ((ChatRoomGiftMessage) content).getGiftName();
                // A gift count of 1 or less is shown as 1, e.g. 0 becomes 1 and 5 stays 5.
                message = new RoomCommonBean(RoomCommonBean.TYPE_GIFT, senderName, senderLevel, recieverName, (giftArray <= 1 ? 1 : giftArray), giftName);
                message.setGiftGold(giftMsg.getGiftGold());
                message.setMVP(giftMsg.getsenderMVP());
                message.setTopboard(giftMsg.getsenderTopboard());
                message.setRole(((ChatRoomGiftMessage) content).getRole());
            } else if (content instanceof ChatRoomInviteMessage) {
                ChatRoomInviteMessage invite = (ChatRoomInviteMessage) content;
                // The invite entry's text is the target room id as a string, and its sender data
                // is parsed from the extra JSON.
                String text = invite.getRoomId() + "";
                message = new RoomCommonBean(text, RoomCommonBean.TYPE_TICKET);
                RoomUserBean bean = new Gson().fromJson(invite.getExtra(), RoomUserBean.class);
                message.setRole(bean.getRole());
                message.setUid(bean.getUid());
                message.setNickname(bean.getNickname());
                message.setMVP(bean.getMVP());
                message.setLevel(bean.getLevel());
                message.setTopboard(bean.getTopboard());
                message.setType(RoomCommonBean.TYPE_TICKET);
                message.setWearingBadge(bean.getFamilyId(), bean.getFamilyName(), bean.getFamilyLevel());
                message.setTargetAvatar(bean.getAvatar());
            } else if (content instanceof PublicMessage) {
                PublicMessage publicMessage = (PublicMessage) content;
                String msgContent = publicMessage.getMsgContent();
                int textType = publicMessage.getTxtMsgType();
                String img = publicMessage.getUrl();
                message = new RoomPublicMessage(msgContent, RoomCommonBean.TYPE_PUBLIC_MESSAGE, textType, img);
            }
        }
        if (message != null) {
            messageList.add(message);
        }
        // keep at most the latest 200 entries
        while (messageList.size() > 200) {
            // Removing at fixedCount drops the oldest unpinned entry: with fixedCount 2 and 201
            // entries, index 2 goes and the tip and announcement stay.
            messageList.remove(fixedCount);
        }
        return messageList;
    }

    /**
     * Replaces the list with a new copy of the first entry, so lists returned earlier by
     * addMessage stop reflecting later changes; the announcement pin is dropped with fixedCount
     * reset to 1.
     */
    public void keepTopTip() {
        if (messageList == null || messageList.size() <= 1) {
            return;
        }
        messageList = new ArrayList<>(messageList.subList(0, 1));
        fixedCount = 1;
    }

    /**
     * Keeps the tip and the next entry in a new list object; fixedCount is left as it was.
     */
    public void keepTopTwo() {
        if (messageList == null || messageList.size() <= 2) {
            return;
        }
        messageList = new ArrayList<>(messageList.subList(0, 2));
    }

}
