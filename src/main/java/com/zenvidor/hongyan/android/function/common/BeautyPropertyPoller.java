/*
 * Polls beauty properties for the uids supplied by a StringListProvider and skips any uid
 * requested within the last minute. start cancels any running timer, optionally clears the per-uid
 * request times, and schedules a TimerTask that runs at once and then every 60000 ms on the timer
 * thread. Each run pulls fresh uids, filters them and sends one CommonBeautyPropertyRequest, whose
 * results are forwarded to the caller's callback. stop cancels the timer, and setActive maps to
 * start without clearing or to stop.
 */
package com.zenvidor.hongyan.android.function.common;

import android.content.Context;

import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BeautyPropertyPoller {
    private Timer timer;
    private TimerTask timerTask;

    private Context context;

    private List<String> uids;
    private CommonBeautyPropertyRequest request;
    private BaseRequest.ResponseCallback<Map<String,CommonBeautyPropertyRequest.BeautyProperty>> callback;

    /**
     * Records, per uid, the millisecond time it was last chosen for a request. It survives stop
     * and is emptied only by start(true).
     */
    private Map<String,Long> lastRequestTimes = new HashMap<>();
    private StringListProvider uidProvider;

    public BeautyPropertyPoller(Context context, StringListProvider uidProvider, BaseRequest.ResponseCallback<Map<String,CommonBeautyPropertyRequest.BeautyProperty>> callback) {
        this.context = context;
        this.uidProvider = uidProvider;
        this.callback = callback;
    }

    public void start(boolean clearRecord) {
        // With no network, start returns before stop is called, so a timer that is already running
        // keeps polling.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        // Stopping first keeps only one timer alive across repeated start calls.
        stop();
        if (clearRecord) {
            clearRecords();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                // The request is built once, on the first run, and reused; its uid list is
                // replaced before each execute.
                if (request == null) {
                    request = new CommonBeautyPropertyRequest(uids,new BaseRequest.ResponseCallback<Map<String, CommonBeautyPropertyRequest.BeautyProperty>>() {
                        @Override
                        public void onSuccess(Map<String, CommonBeautyPropertyRequest.BeautyProperty> response) {
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            if (callback != null) {
                                // Failures reach the caller through its onLoadError method.
                                callback.onLoadError(error);
                            }
                        }
                    });
                }

                if (uidProvider != null) {
                    uids = uidProvider.getItems();
                }

                if (uids != null) {
                    // For example, with uids a and b where a was chosen 30 s ago, only b is sent
                    // and b's time is set to now.
                    uids = filterRecentlyRequested(uids);
                    if (uids != null && uids.size()>0) {
                        request.setBeautyUids(uids);
                        request.execute();
                    }
                }
            }
        };

        timer.schedule(timerTask, 0, 60000L);
    }

    private List<String> filterRecentlyRequested(List<String> uids) {
        List<String> res = null;
        // Null or empty input returns null, which the caller treats as nothing to send.
        if (uids == null||uids.size() == 0) {
            return res;
        }

        int i=0,len = uids.size();
        long now = System.currentTimeMillis();
        res = new ArrayList<>();
        for (; i<len; i++){
            Long lastRequestTime = lastRequestTimes.get(uids.get(i));
            // A uid qualifies if it was never chosen or was last chosen at least 60000 ms ago. It
            // is stamped with the current time before the request is sent, whether or not that
            // request later succeeds.
            if (lastRequestTime == null || (now - lastRequestTime >= 60000L)) {
                res.add(uids.get(i));
                lastRequestTimes.put(uids.get(i),now);
            }
        }

        return res;
    }

    private void clearRecords() {
        lastRequestTimes.clear();
    }

    public void setActive(boolean active) {
        if (active) {
            start(false);
        } else {
            stop();
        }
    }

    public void stop() {
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again, so the reference is cleared and
            // start builds a new one.
            timer.cancel();
            timer = null;
        }
    }

}
