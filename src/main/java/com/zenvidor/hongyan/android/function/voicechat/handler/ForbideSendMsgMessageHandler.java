/*
 * Shows each send-ban message in the chat list. When the ban names the current user, it also marks
 * the room as muted for them and selects the comment button.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.ForbideSendMsgMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ForbideSendMsgMessageHandler extends ChatRoomMessageHandler {

    public ForbideSendMsgMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        ForbideSendMsgMessage forbideSendMeMsg = (ForbideSendMsgMessage) message.getContent();
        fragment.getChatMessageController().addMessage(message);
        // The numeric user id is turned into a string so it can match the account uid.
        if (fragment.getCurrentAccount().getUid().equals(String.valueOf(forbideSendMeMsg.getUserID()))) {
            // Setting disablesendmsg to 1 also keeps PublicChannelSwitchMessageHandler from
            // deselecting the comment button when the public screen is turned back on.
            fragment.getRoomDetail().setDisablesendmsg(1);
            fragment.getCommentButton().setSelected(true);
        }

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(ForbideSendMsgMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
