/*
 * Registers for BlockMicroMessage and takes no action when one arrives.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.BlockMicroMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class BlockMicroMessageHandler extends ChatRoomMessageHandler {

    public BlockMicroMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    /**
     * MicroNotifyMessageHandler also registers BlockMicroMessage, so when both are registered the
     * dispatcher still hands these messages to the bottom controller through that handler.
     */
    @Override
    public void onMessage(Message message) {

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(BlockMicroMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
