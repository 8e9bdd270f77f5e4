/*
 * Mutable holder for a single Rong IM Message, set and read through its accessors.
 */
package com.zenvidor.hongyan.android.common;

import io.rong.imlib.model.Message;

/**
 * 用于承载Message对象
 */
public class MessageCarrier {
    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
