/*
 * Callback that the countdown button calls when its timer reaches the end.
 */
package com.zenvidor.hongyan.android.function.live.view;

public interface TimerFinishListener {
    void onFinish();
}
