/*
 * Base type for chat room message handlers. Each one declares the content classes it wants,
 * MessageDispatcher routes matching messages to onMessage, and detach cuts the link to the
 * fragment.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public abstract class ChatRoomMessageHandler {
    protected ChatRoomDetailFragment fragment;

    public ChatRoomMessageHandler(ChatRoomDetailFragment fragment) {
        this.fragment = fragment;
    }

    public abstract List<Class<? extends MessageContent>> getMessageTypes();

    public abstract void onMessage(Message message);

    public void detach(){
        fragment = null;
    }
}
