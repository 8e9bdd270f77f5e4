/*
 * Watches the activity's content view for layout changes and decides whether the soft keyboard is
 * up by comparing the window's visible frame with ScreenInfo's screen size. Every layout pass
 * recomputes the state, but the listener hears only when the state flips, and the call is posted
 * through the handler rather than made from inside the layout callback. Construct it after
 * setContentView, and call release when the activity is destroyed so that the listener, the views
 * and any queued message are dropped.
 */
package com.zenvidor.hongyan.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * @Description 用于监听键盘收起打开
 */

public class KeyboardVisibilityObserver {
    private Activity activity;
    /**
     * Reused on every layout pass, since getWindowVisibleDisplayFrame overwrites it each time.
     */
    private Rect visibleFrame = new Rect();
    /**
     * Last reported state; comparing against it stops the same state from being reported twice.
     */
    private boolean keyboardShown = false;
    private KeyboardStateListener listener;
    private View rootView;
    private View.OnLayoutChangeListener layoutListener;

    public KeyboardVisibilityObserver(Activity activity,
                                      KeyboardStateListener listener) {
        this.activity = activity;
        this.listener = listener;
        rootView = activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        if (rootView == null)
            throw new RuntimeException(
                    "Root view doesn't attach to window, Please construt after activity setContentView");

        layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 计算视图可视高度
                KeyboardVisibilityObserver.this.activity.getWindow()
                        .getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

                // For example, on a 1920x1080 screen the threshold is 270 px, and a visible height
                // of 1100 leaves 820 px covered, so the keyboard counts as shown.
                if (ScreenInfo.screenHeight
                        - visibleFrame.height() > ScreenInfo.screenWidth / 4) {   // 被遮挡的高度超过阈值，认为键盘显示
                    if (!keyboardShown) {
                        keyboardShown = true;
                        handler.obtainMessage(0, keyboardShown).sendToTarget();
                    }
                } else {
                    if (keyboardShown) {
                        keyboardShown = false;
                        handler.obtainMessage(0, keyboardShown).sendToTarget();
                    }
                }
            }
        };
        rootView.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * 释放引用，通过Activity.onDestory()调用此函数进行相关变量回收
     */
    public void release() {
        if (rootView != null && layoutListener != null)
            rootView.removeOnLayoutChangeListener(layoutListener);
        rootView=null;
        layoutListener=null;
        listener=null;
        activity=null;
        handler.removeMessages(0);
    }

    /**
     * Instance initializers run before the constructor body, so this handler already exists when
     * the layout listener is registered. Message what 0 carries the new state boxed in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    boolean shown = (Boolean) msg.obj;
                    // Checked because release clears the listener while a message may still be
                    // queued.
                    if (listener != null) {
                        listener.onKeyboardStateChanged(shown);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface KeyboardStateListener {
        public void onKeyboardStateChanged(boolean shown);
    }
}
