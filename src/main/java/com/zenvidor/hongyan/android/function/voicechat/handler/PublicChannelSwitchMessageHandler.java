/*
 * Applies a public chat screen on/off switch to the comment button and the bottom controller, then
 * shows the notice in the chat list.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.message.PublicChannelSwitchMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class PublicChannelSwitchMessageHandler extends ChatRoomMessageHandler {

    public PublicChannelSwitchMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        PublicChannelSwitchMessage msg = (PublicChannelSwitchMessage) message.getContent();
        // screenOn 0 turns the screen off and selects the comment button. Any other value turns it
        // on.
        if (msg.getScreenOn() == 0) {
            fragment.getCommentButton().setSelected(true);
            fragment.getBottomController().setScreenStatus(false);
        } else {
            fragment.getBottomController().setScreenStatus(true);
            // The button is deselected only when the user is not muted on their own. With screenOn
            // 1 and disablesendmsg 1, it stays selected as ForbideSendMsgMessageHandler left it.
            if (fragment.getRoomDetail() != null && fragment.getRoomDetail().getDisablesendmsg() != 1) {
                fragment.getCommentButton().setSelected(false);
            }
        }
        fragment.getChatMessageController().addMessage(message);

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(PublicChannelSwitchMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }

}
