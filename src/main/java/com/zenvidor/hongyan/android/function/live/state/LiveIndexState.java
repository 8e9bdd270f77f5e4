/*
 * Process-wide holder of a current and a previous index, created the first time getInstance loads
 * the nested holder class. Both setters write inside a block synchronized on the instance, and
 * both indexes start at 0.
 */
package com.zenvidor.hongyan.android.function.live.state;

/**
 * 聊天室的状态
 */

public class LiveIndexState {

    private LiveIndexState() {

    }

    private int currentIndex;
    private int previousIndex = 0;

    public static class InstanceHolder {

        private static final LiveIndexState INSTANCE = new LiveIndexState();
    }

    public static LiveIndexState getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setCurrentIndex(int index) {
        synchronized (this) {
            this.currentIndex = index;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setPreviousIndex(int index) {
        synchronized (this) {
            this.previousIndex = index;
        }
    }

    public int getPreviousIndex() {
        return previousIndex;
    }
}
