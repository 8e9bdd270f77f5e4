/*
 * Registers for ForbideMircroMessage and takes no action itself.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.ForbideMircroMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：禁麦通知
 */
public class ForbideMicroMessageHandler extends ChatRoomMessageHandler {


    public ForbideMicroMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    /**
     * MicroNotifyMessageHandler also registers ForbideMircroMessage, so the bottom controller
     * still receives each one through that handler.
     */
    @Override
    public void onMessage(Message message) {

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(ForbideMircroMessage.class);
        return types;
    }


    @Override
    public void detach() {
        super.detach();
    }
}
