/*
 * Process-wide singleton that holds broadcast messages in memory. The nested holder creates the
 * one instance on the first call to getInstance, and messages only accumulate because nothing here
 * removes them.
 */
package com.zenvidor.hongyan.android.function.recommend.cache;

import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播消息缓存
 */

public class BroadcastMsgCache {
    public static class SingletonHolder {
        private final static BroadcastMsgCache instance = new BroadcastMsgCache();
    }


    public static BroadcastMsgCache getInstance() {
        return SingletonHolder.instance;
    }

    private List<BroadcastMsg> messages = new ArrayList<>();


    public void addAll(List<BroadcastMsg> msgs) { addMessages(msgs); }

    public void addMessages(List<BroadcastMsg> msgs) {
        messages.addAll(msgs);
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<BroadcastMsg> getMessages() {
        return messages;
    }
}
