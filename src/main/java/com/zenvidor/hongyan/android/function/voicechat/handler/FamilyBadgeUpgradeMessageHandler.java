/*
 * Passes family badge upgrades to the chat message controller without adding the message itself to
 * the list.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.FamilyBadgeUpgradeMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族等级升级的通知
 */
public class FamilyBadgeUpgradeMessageHandler extends ChatRoomMessageHandler {
    public FamilyBadgeUpgradeMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        // The cast assumes the content is a FamilyBadgeUpgradeMessage, which the dispatcher's
        // exact class match ensures.
        FamilyBadgeUpgradeMessage msg = (FamilyBadgeUpgradeMessage) message.getContent();
        // Room id, family id, new badge level and tip text are passed through unchanged.
        fragment.getChatMessageController().updateFamilyInfo(msg.getRoomID(), msg.getFamilyID(), msg.getBadgeLevel(), msg.getUpgradeTipsTxt());

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(FamilyBadgeUpgradeMessage.class);
        return types;
    }




}
