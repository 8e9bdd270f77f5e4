/*
 * Handles padlock notices: the online count drops by one for each one, and the screen of the named
 * user closes.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.PadLockMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class PadLockMessageHandler extends ChatRoomMessageHandler {


    public PadLockMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        PadLockMessage msg = (PadLockMessage) message.getContent();
        // The count is lowered before the id check, so it also changes for the user whose activity
        // is about to finish.
        fragment.getBottomController().changeOnlineCount(false);
        String userid = AccountManager.getInstance().getAccountInfo().getUid();
        // Unlike a kick, a padlock adds no chat entry for other users.
        if (userid.equals(String.valueOf(msg.getUserID()))) {
            fragment.getActivity().finish();
        }

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(PadLockMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
