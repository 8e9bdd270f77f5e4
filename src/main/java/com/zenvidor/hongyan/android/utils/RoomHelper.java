package com.zenvidor.hongyan.android.utils;

import android.app.Activity;

/**
 * 聊天室页面的输入面板助手：监听软键盘弹出/收起，通知页面切换输入面板
 */
public class RoomHelper {

    public interface RoomHelperListener {
        void onPanelToggled(boolean isShow);
    }

    private KeyboardVisibilityObserver keyboardObserver;

    public RoomHelper(Activity activity, final RoomHelperListener listener) {
        keyboardObserver = new KeyboardVisibilityObserver(activity,
                new KeyboardVisibilityObserver.KeyboardStateListener() {
                    @Override
                    public void onKeyboardStateChanged(boolean shown) {
                        if (listener != null) {
                            listener.onPanelToggled(shown);
                        }
                    }
                });
    }

    public void release() {
        if (keyboardObserver != null) {
            keyboardObserver.release();
            keyboardObserver = null;
        }
    }
}
