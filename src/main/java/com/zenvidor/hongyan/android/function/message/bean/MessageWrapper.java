/*
 * Pairs one IM Message with a boolean flag and a String tag. The flag starts false and the message
 * and tag start null, and nothing here ties either extra to the message.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import io.rong.imlib.model.Message;

public class MessageWrapper {
    private Message message;
    private boolean flag;
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
