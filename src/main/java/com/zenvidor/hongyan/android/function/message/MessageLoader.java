package com.zenvidor.hongyan.android.function.message;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 锁屏消息提醒页用: 监听屏幕状态. 用户解锁后 (已能在应用里看到消息) 通知 onFinished,
 * 亮屏但仍在锁屏时通知 onUnfinished
 */
public class MessageLoader {

    public interface MessageLoadListener {
        void onFinished();

        void onUnfinished();
    }

    private final Context context;
    private MessageLoadListener listener;
    private boolean started = false;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener == null || intent == null) {
                return;
            }
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                listener.onFinished();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (isLocked()) {
                    listener.onUnfinished();
                } else {
                    listener.onFinished();
                }
            }
        }
    };

    public MessageLoader(Context context) {
        this.context = context;
    }

    public void setListener(MessageLoadListener listener) {
        this.listener = listener;
    }

    private boolean isLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            context.unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
