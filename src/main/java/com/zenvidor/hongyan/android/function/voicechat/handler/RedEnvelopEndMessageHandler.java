/*
 * Hides the red envelope when an end message arrives, without reading any of the message's fields.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.RedEnvelopEndMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopEndMessageHandler extends ChatRoomMessageHandler {



    public RedEnvelopEndMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        // Reaches the activity controller through the fragment, so it must run before detach
        // clears it.
        fragment.getActivityController().hideRedEnvelope();
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(RedEnvelopEndMessage.class);
        return types;
    }

}
