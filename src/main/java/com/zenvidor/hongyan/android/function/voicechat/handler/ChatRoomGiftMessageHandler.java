/*
 * Routes each chat room gift message to the gift animation, the gift panel, the chat list and the
 * rank score, in that order.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.ChatRoomGiftMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomGiftMessageHandler extends ChatRoomMessageHandler {


    public ChatRoomGiftMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        // Without a bottom controller nothing happens, not even the chat entry, because the gift
        // controllers are reached through it.
        if (fragment.getBottomController() != null) {
            fragment.getBottomController().getGiftAnimationController().onMessage(message);
            fragment.getBottomController().getGiftController().onMessage(message);
            fragment.getChatMessageController().addMessage(message);
            // Through the dispatcher, which matches the exact content class, this check passes,
            // and the gift's gold value is added to the rank score.
            if (message.getContent() instanceof ChatRoomGiftMessage) {
                fragment.getBottomController().addRankScore(((ChatRoomGiftMessage) message.getContent()).getGiftGold());
            }
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(ChatRoomGiftMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
