/*
 * Handles a user being kicked from the room. The online count drops for every kick, the kicked
 * user's own screen closes, and everyone else sees the notice in the chat list.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.KickOffUserMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class KickOffUserMessageHandler extends ChatRoomMessageHandler {

    public KickOffUserMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        // The count is lowered before the id check, so it changes even for the user who is
        // leaving.
        fragment.getBottomController().changeOnlineCount(false);
        KickOffUserMessage msg = (KickOffUserMessage) message.getContent();
        String userID = AccountManager.getInstance().getAccountInfo().getUid();
        if (userID.equals(String.valueOf(msg.getUserID()))) {
            // For the kicked user, finishing the activity takes the place of the chat entry.
            fragment.getActivity().finish();

        } else {
            fragment.getChatMessageController().addMessage(message);
        }
    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(KickOffUserMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
