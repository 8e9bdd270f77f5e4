/*
 * Holds one Rong IM Message, which is assigned through setMessage.
 */
package com.zenvidor.hongyan.android.common;

import io.rong.imlib.model.Message;

/**
 * io.rong.imlib.model.Message的Wrapper类，用于封装Message
 */
public class MessageHolder {
    private Message message;

    public void setMessage(Message message) {
        this.message = message;
    }
}
