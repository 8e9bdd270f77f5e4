/*
 * Singleton holding an int index and a SparseArray of strings. putValue stores the string under
 * the given int and replaces any earlier string at that int.
 */
package com.zenvidor.hongyan.android.function.live.state;

import android.util.SparseArray;

/**
 * 直播里放的缓存
 */

public class LiveStateCache {

    private LiveStateCache() {
        values = new SparseArray();
    }

    private SparseArray values;
    /**
     * Set through setIndex; LiveChatFragment writes 2 when it creates its view.
     */
    private int index;

    public static class InstanceHolder {

        private static final LiveStateCache INSTANCE = new LiveStateCache();
    }

    public static LiveStateCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void putValue(String key, int index) {
        values.put(index, key);
    }
}
