package com.zenvidor.hongyan.android.common;

import io.rong.imlib.model.Message;

public class MessageWrapper {

    public MessageWrapper() {
    }

    public MessageWrapper(Message message) {
        this.message = message;
        // 构造时记录消息的发送时间
        message.setSentTime(System.currentTimeMillis());
    }

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
