/*
 * Forwards mic-seat notices, plus kicks, padlocks and manager changes, to the bottom controller's
 * onRongMessage.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.BlockMicroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.DownMicroNotifyMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ForbideMircroMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.KickOffUserMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.ManagerChange;
import com.zenvidor.hongyan.android.function.voicechat.message.PadLockMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.UpperMicroNotifyMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Function：麦位通知
 */
public class MicroNotifyMessageHandler extends ChatRoomMessageHandler {

    public MicroNotifyMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        fragment.getBottomController().onRongMessage(message);
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        // Each of these types also has its own handler class, so the dispatcher calls both for one
        // message, in the order they were registered. For example, a KickOffUserMessage reaches
        // both this handler and KickOffUserMessageHandler.
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(UpperMicroNotifyMessage.class);
        types.add(DownMicroNotifyMessage.class);
        types.add(ForbideMircroMessage.class);
        types.add(BlockMicroMessage.class);
        types.add(KickOffUserMessage.class);
        types.add(PadLockMessage.class);
        types.add(ManagerChange.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }
}
