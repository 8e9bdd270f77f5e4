/*
 * Shows a red envelope for a prepare message and picks which call to use by conversation type.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.RedEnvelopePrepareMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopePrepareMessageHandler extends ChatRoomMessageHandler {


    public RedEnvelopePrepareMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        RedEnvelopePrepareMessage msg = (RedEnvelopePrepareMessage) message.getContent();
        // In a chat room conversation the fields are passed one by one, with no room check.
        // Conversation types other than chat room and private are ignored.
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            fragment.getActivityController().showRedEnvelope(msg.getStartTime(), msg.getEndTime(), msg.getGiverName(), msg.getRoomName(), msg.getRoomID(), msg.getRedEnvelopeID(), msg.getHeader());
        } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            // A private message is shown only when it is for another room. With current room 12,
            // an envelope for room 12 is skipped, while one for room 15 is shown using the whole
            // message.
            if (fragment.getRoomDetail().getRoom_id() != msg.getRoomID()) {
                fragment.getActivityController().showRedEnvelope(msg);
            }
        }

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(RedEnvelopePrepareMessage.class);
        return types;
    }
}
