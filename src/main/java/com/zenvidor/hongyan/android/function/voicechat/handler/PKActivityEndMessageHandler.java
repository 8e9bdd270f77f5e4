/*
 * Closes a PK round. It records the winning member as the room's MVP when the message carries one,
 * then tells the room info controller, hides the keyboard and dismisses any open info card.
 */
package com.zenvidor.hongyan.android.function.voicechat.handler;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.bean.PKActivityWinnerBean;
import com.zenvidor.hongyan.android.function.voicechat.message.PKActivityEndMessage;
import com.google.gson.Gson;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class PKActivityEndMessageHandler extends ChatRoomMessageHandler {

    public PKActivityEndMessageHandler(ChatRoomDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void onMessage(Message message) {
        PKActivityEndMessage msg = (PKActivityEndMessage) message.getContent();
        // TextUtils.isEmpty treats null and an empty string alike, so rounds without a winner skip
        // parsing.
        if (!TextUtils.isEmpty(msg.getWinner())) {
            // 这里是成员pk获胜
            PKActivityWinnerBean bean = new Gson().fromJson(msg.getWinner(), PKActivityWinnerBean.class);
            // Gson maps the winner JSON onto PKActivityWinnerBean. A winner without a user object
            // leaves the MVP unchanged.
            if (bean.getUser() != null) {
                fragment.getRoomDetail().setmvp_user(bean.getUser().getUserID());
            }
        }
        // These steps run whether or not a winner was found.
        fragment.getRoomInfoController().onPkEnd(msg);
        fragment.hideKeyboard();
        fragment.getBottomController().dismissInfoCard();

    }

    @Override
    public List<Class<? extends MessageContent>> getMessageTypes() {
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(PKActivityEndMessage.class);
        return types;
    }

    @Override
    public void detach() {
        super.detach();
    }
}
