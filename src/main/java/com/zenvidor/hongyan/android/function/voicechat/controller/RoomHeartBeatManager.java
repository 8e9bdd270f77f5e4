/*
 * Polls a room heartbeat on the main thread and passes each successful response to the registered
 * listeners and one optional callback. startHeartBeat cancels any pending loop, runs
 * requestHeartBeat at once and reposts itself every delay seconds. requestHeartBeat skips a tick
 * while the previous request is still running. reset stops the loop and drops all listeners but
 * keeps the callback.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.os.Handler;
import android.os.Looper;

import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.request.RoomHeartBeatRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 保持房间心跳
 */
public class RoomHeartBeatManager {

    public static final String TAG = RoomHeartBeatManager.class.getSimpleName();
    private RoomHeartBeatRequest heartBeatRequest;

    private static RoomHeartBeatManager instance;

    private List<HeartBeatListener> listeners;


    public static RoomHeartBeatManager getInstance() {
        if (instance == null) {
            instance = new RoomHeartBeatManager();
        }
        return instance;
    }

    /**
     * Static and bound to the main looper, so the loop runs on the UI thread and
     * removeCallbacksAndMessages(null) clears every runnable this class has posted.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private HeartBeatCallback callback;

    public void addListener(HeartBeatListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is notified twice per beat.
        listeners.add(listener);
    }


    public void setCallback(HeartBeatCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始心跳
     */
    public void startHeartBeat(final int room_id, final int status, final int delay) {
        // Cancels any earlier loop, so only one heartbeat runnable is pending after each call.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                requestHeartBeat(room_id, status);
                // Delay is in seconds: with delay 30 the runnable reposts after 30000 ms, so
                // requests go out at 0, 30 and 60 seconds.
                handler.postDelayed(this, delay * 1000);
            }
        });
    }

    public void removeListener(HeartBeatListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }

    }

    /**
     * 重置
     */
    public void reset() {
        if (listeners != null) {
            listeners.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }


    private void requestHeartBeat(int room_id, int status) {
        // While a request is still in flight this tick is skipped, and the next tick tries again.
        if (heartBeatRequest != null && heartBeatRequest.isRunning()) {
            return;
        }
        heartBeatRequest = new RoomHeartBeatRequest(room_id, status, new BaseRequest.ResponseCallback<RoomHeartBeatBean>() {
            @Override
            public void onSuccess(RoomHeartBeatBean response) {
                // A null response reaches neither the listeners nor the callback. Listeners are
                // notified before the callback.
                if (response != null && listeners != null) {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onHeartBeat(response);
                    }
                }
                if (response != null && callback != null) {
                    callback.onHeartBeat(response);
                }
            }

            @Override
            public void onError(ApiError e) {
            }
        });
        if (!heartBeatRequest.isRunning()) {
            heartBeatRequest.execute();
        }

    }

    public interface HeartBeatCallback {
        void onHeartBeat(RoomHeartBeatBean entity);
    }

    public interface HeartBeatListener {
        void onHeartBeat(RoomHeartBeatBean entity);
    }

}
