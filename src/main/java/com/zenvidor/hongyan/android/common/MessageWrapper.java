/*
 * Wraps a Rong IM Message; the constructor that takes a Message also stamps a missing sent time on
 * it.
 */
package com.zenvidor.hongyan.android.common;

import io.rong.imlib.model.Message;

public class MessageWrapper {

    public MessageWrapper() {
    }

    public MessageWrapper(Message message) {
        this.message = message;
        // 构造时若消息尚无发送时间，则记录当前时间为发送时间
        if (message != null && message.getSentTime() <= 0) {
            message.setSentTime(System.currentTimeMillis());
        }
    }

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
