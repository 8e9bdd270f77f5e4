package com.zenvidor.hongyan.android.common;

import io.rong.imlib.model.Message;

public class MessageCounter {
    private Message message;
    private int count;

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
