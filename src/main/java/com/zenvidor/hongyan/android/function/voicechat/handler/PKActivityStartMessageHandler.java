/*
 * Passes each PK start message, already cast to its own type, to the room info controller.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityStartMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class PKActivityStartMessageHandler extends ChatRoomMessageHandler {


    public PKActivityStartMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        // The cast relies on the dispatcher delivering only PKActivityStartMessage content here.
        PKActivityStartMessage msg = (PKActivityStartMessage) message.getContent();
        fragment.getRoomInfoController().onPkStart(msg);

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(PKActivityStartMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }
}
