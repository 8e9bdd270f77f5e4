/*
 * Polls for broadcast messages and passes each result or error to an optional listener. It polls
 * again after sixty seconds when a request fails or returns no messages. A call to load clears the
 * cancelled flag, drops any pending delayed poll, and starts the one shared request unless it is
 * already running. The request's callback then either stops, after a non-empty result, or posts
 * message 0, which the handler turns back into load. A call to cancel sets the flag, so late
 * callbacks are ignored, and removes the pending poll.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.os.Handler;
import android.os.Message;

import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.function.recommend.girl.request.BroadcastMsgRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.List;

public class BroadcastMsgPoller {

    /**
     * Created lazily on the first load and reused for every later poll, so all polls share one
     * callback.
     */
    private BroadcastMsgRequest loader;
    private BaseRequest.ResponseCallback<List<BroadcastMsg>> listener;
    private boolean cancelled;

    /**
     * Message 0 is the only message handled here; the callbacks send it delayed, while cancel and
     * load remove it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    load();
                    break;
            }
        }
    };

    public void setListener(BaseRequest.ResponseCallback<List<BroadcastMsg>> listener) {
        this.listener = listener;
    }


    private BaseRequest.ResponseCallback<List<BroadcastMsg>> createCallback() {
        return new BaseRequest.ResponseCallback<List<BroadcastMsg>>() {

            @Override
            public void onSuccess(List<BroadcastMsg> broadcastMsgList) {
                if (cancelled) return;
                if (listener != null){
                    listener.onSuccess(broadcastMsgList);
                }
                // Retry in a minute when nothing was returned
                if (broadcastMsgList == null || broadcastMsgList.size() == 0){
                    handler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                if (cancelled) return;
                if (listener != null){
                    listener.onLoadError(error);
                }
                handler.sendEmptyMessageDelayed(0, 60 * 1000);
            }
        };
    }

    public void cancel(){
        cancelled = true;
        handler.removeMessages(0);
    }

    public void load() {
        cancelled = false;
        handler.removeMessages(0);
        if (loader == null){
            loader = new BroadcastMsgRequest(createCallback());
        }
        if (!loader.isRunning()) {
            loader.start();
        }
    }

}
