/*
 * Empties the room's chat list when a clean channel message arrives, then shows that message as
 * the only entry.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.CleanChannelMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class CleanChannelMessageHandler extends ChatRoomMessageHandler {


    public CleanChannelMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        // Clearing first keeps the notice itself. Swapping the two calls would wipe it along with
        // the old messages.
        fragment.getChatMessageController().clearMessages();
        fragment.getChatMessageController().addMessage(message);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(CleanChannelMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
