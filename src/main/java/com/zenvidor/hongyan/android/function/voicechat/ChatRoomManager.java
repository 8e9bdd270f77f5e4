/*
 * Keeps process-wide state for the current voice room: its detail bean, a loaded flag, an in-room
 * flag and the selected tag id, all in one lazily created singleton. onMessageReceived filters
 * incoming messages against the stored room id and posts them as events, in a different wrapper
 * depending on whether ChatRoomActivity is open. showRecommendDialog fetches and shows a
 * recommended-room dialog at most once per install, tracked by a stored preference flag.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.content.Context;
import android.view.View;

import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.MessageWrapper;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomRecommBean;
import com.zenvidor.hongyan.android.function.voicechat.messagewrap.RoomMessageHolder;
import com.zenvidor.hongyan.android.function.voicechat.messagewrap.RoomMessageWrapper;
import com.zenvidor.hongyan.android.function.voicechat.request.RecommendRoomRequest;
import com.zenvidor.hongyan.android.function.voicechat.ui.ChatRoomRecommendDialog;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseCallback;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ChatRoomManager {
    public static final String TAG = ChatRoomManager.class.getSimpleName();

    private ChatRoomDetailBean roomDetail;

    private boolean roomLoaded;
    private boolean inVoiceRoom;
    /**
     * Stays -1 until setCurrentTagId is called.
     */
    private int currentTagId = -1;

    private static ChatRoomManager instance;

    /**
     * Created on first use and kept for the life of the process.
     */
    public static ChatRoomManager getInstance() {
        if (instance == null) {
            instance = new ChatRoomManager();
        }
        return instance;
    }

    public ChatRoomDetailBean getRoomDetail() {
        return roomDetail;
    }

    /**
     * Storing a detail also marks the room loaded. setRoomLoaded(false) clears only the flag, so
     * hasRoomDetail and isRoomLoaded can disagree.
     */
    public void setRoomDetail(ChatRoomDetailBean roomDetail) {
        this.roomDetail = roomDetail;
        setRoomLoaded(true);
    }

    public void onMessageReceived(MessageWrapper messageWrapper) {
        // Without a room detail every message is dropped.
        if (roomDetail != null) {
            Message message = messageWrapper.getMessage();
            // Passes messages whose target id equals the room id as a decimal string (room 1024
            // matches "1024"), plus every private conversation message, whatever its target.
            if (message.getTargetId().equals(Integer.toString(roomDetail.getRoom_id())) || message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                // With ChatRoomActivity open, the message is posted as a RoomMessageWrapper;
                // otherwise it is posted as a RoomMessageHolder.
                if (ActivityStack.getInstance().isActivityExist(ChatRoomActivity.class.getName())) {
                    sfApplication.postEvent(new RoomMessageWrapper(message));
                } else {
                    sfApplication.postEvent(new RoomMessageHolder(message));
                }
            }
        }
    }

    /**
     * 显示推荐房间弹窗
     */
    public void showRecommendDialog(final Context context) {
        // The flag is written only on a successful response, so after a failed request the next
        // call tries again.
        if (!sfApplication.getInstance().preferences.getBoolean("is_has_show_recomm_chatroom", false)) {
            new RecommendRoomRequest(new BaseCallback<ChatRoomRecommBean>(context) {
                @Override
                public void handleSuccess(final ChatRoomRecommBean recommBean) {
                    // saved to shared must ensure show only once
                    sfApplication.getInstance().preferences.putBoolean("is_has_show_recomm_chatroom", true);
                    sfApplication.getInstance().preferences.save();
                    final ChatRoomRecommendDialog dialog = new ChatRoomRecommendDialog(context);
                    dialog.setMessage(recommBean.getRoom_name());
                    dialog.loadRoomPic(recommBean.getRoom_picture());
                    // Joining enters the recommended room by its id; the dialog itself has no
                    // dismiss call here.
                    dialog.setJoinListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VoiceChatManager2.enterRoom(context, recommBean.getRoom_id());
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                // Failures are ignored and leave no trace.
                public void handleFailure(ApiError error) {
                }
            }).execute();
        }
    }

    public int getCurrentTagId() {
        return currentTagId;
    }

    public void setCurrentTagId(int currentTagId) {
        this.currentTagId = currentTagId;
    }

    public boolean isRoomLoaded() {
        return roomLoaded;
    }

    public void setRoomLoaded(boolean roomLoaded) {
        this.roomLoaded = roomLoaded;
    }

    public boolean hasRoomDetail() { return roomDetail != null; }
    /**
     * Alias of isInVoiceRoom.
     */
    public boolean isInRoom() { return isInVoiceRoom(); }

    public boolean isInVoiceRoom() {
        return inVoiceRoom;
    }

    public void setInVoiceRoom(boolean inVoiceRoom) {
        this.inVoiceRoom = inVoiceRoom;
    }
}
