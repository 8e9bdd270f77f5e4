/*
 * Adds each entrance or text message to the chat list and raises the online count when someone
 * other than the current user enters.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.EntranceMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class EntranceMessageHandler extends ChatRoomMessageHandler {

    public EntranceMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        fragment.getChatMessageController().addMessage(message);
        // Text messages stop here: they are listed but never change the count.
        if (message.getContent() instanceof EntranceMessage) {
            EntranceMessage msg = (EntranceMessage) message.getContent();
            // Ids are compared as strings, so a numeric uid 1024 matches an account uid of "1024".
            // The user's own entrance leaves the count unchanged.
            if (AccountManager.getInstance().getAccountInfo().getUid().equals(String.valueOf(msg.getUid()))) {

            } else {
                fragment.getBottomController().changeOnlineCount(true);
            }

        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(TextMessage.class);
        types.add(EntranceMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
