/*
 * Adds a chat notice when someone is appointed room manager. Revocations are not shown.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.ManagerChange;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class ManagerChangeMessageHandler extends ChatRoomMessageHandler {


    public ManagerChangeMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        // 改变是否是管理的消息类
        //        0 为撤销管理
        //        1为任命管理员
        ManagerChange msg = (ManagerChange) message
                .getContent();
        String userID = AccountManager.getInstance().getAccountInfo().getUid();
        if (userID.equals(String.valueOf(msg.getUserID()))) {
        }
        if (msg != null) {
            // Only appointments produce a chat line, and a value of 0 is dropped here.
            // MicroNotifyMessageHandler also receives every ManagerChange.
            if (msg.getIsManager() == 1) {
                fragment.getChatMessageController().addMessage(message);
            }

        }

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(ManagerChange.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
