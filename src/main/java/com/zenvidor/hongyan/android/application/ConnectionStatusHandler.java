/*
 * Turns each connection status change reported by the IM client into an application event posted
 * through sfApplication.postEvent. The status is passed through a Handler, so the event is posted
 * on that Handler's thread rather than on the thread that delivered the callback.
 */
package com.zenvidor.hongyan.android.application;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenvidor.hongyan.android.log.Logger;

import io.rong.imlib.RongIMClient;

public class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener {
    private static final String logTag = ConnectionStatusHandler.class.getSimpleName();
    private Context appContext;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * handleMessage and the event post run on that thread. Constructing it on a thread without a
     * Looper fails at construction time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sfApplication.postEvent(msg.obj);
        }
    };

    public ConnectionStatusHandler(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        Message msg = new Message();
        msg.obj = connectionStatus;
        handler.sendMessage(msg);
        Logger.d(logTag, "======connectionStatus========" + connectionStatus);
    }

}
