/*
 * Pairs a Rong IM Message with an unread count; the count is a public field that is also exposed
 * through getCount and setCount.
 */
package com.zenvidor.hongyan.android.common;

import io.rong.imlib.model.Message;

public class MessageCounter {
    private Message message;
    public int unreadCount;

    public void setMessage(Message message) {
        this.message = message;
    }

    public int getCount() {
        return unreadCount;
    }

    public void setCount(int count) {
        this.unreadCount = count;
    }
}
