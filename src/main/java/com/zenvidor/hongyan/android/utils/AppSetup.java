package com.zenvidor.hongyan.android.utils;

import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 消息类型注册之后的应用设置：把发送消息监听、未读数监听的代理交给融云，页面通过 RongListenerRegistry 换入自己的监听
 */
public class AppSetup {

    private AppSetup() {
    }

    public static void init(sfApplication application) {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setSendMessageListener(RongListenerRegistry.getSendMessageListenerProxy());
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(RongListenerRegistry.getUnreadCountListenerProxy(),
                    Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
        }
    }
}
