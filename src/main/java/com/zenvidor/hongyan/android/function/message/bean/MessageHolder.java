/*
 * Mutable box for one IM Message; its field is package-private, so code in this package can bypass
 * the accessors.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import io.rong.imlib.model.Message;

public class MessageHolder {
    Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
