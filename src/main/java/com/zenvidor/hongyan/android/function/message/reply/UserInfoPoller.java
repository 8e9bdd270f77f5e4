/*
 * Polls the server every minute for short user info about the ids shown in the conversation list.
 * It passes results to the shared conversation template and the adapter. start runs only when the
 * network is connected and replaces any running timer with one that fires at once and then every
 * 60 s. Each tick keeps the ids not fetched in the last minute, records their fetch time and
 * requests them. lastFetched is shared between the timer thread and start and is guarded by
 * synchronized methods.
 */
package com.zenvidor.hongyan.android.function.message.reply;

import android.content.Context;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.message.adapter.MessageConversationAdapter;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.function.message.blacklist.PublicImShotInfoRequest;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserInfoPoller {
    private Map<String, Long>  lastFetched = new HashMap<>();
    private Context context;
    /**
     * volatile so the timer thread sees the list most recently passed to setUserIds; that list is
     * read directly, not copied.
     */
    private volatile List<String> userIds;
    private MessageConversationAdapter adapter;

    private boolean running;

    private Timer timer;
    private TimerTask pollTask;

    public UserInfoPoller(Context context, MessageConversationAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    /**
     * Without a network connection nothing changes, and a timer that is already running keeps
     * running. clearHistory true makes every id due on the first tick.
     */
    public void start(boolean clearHistory) {
        if (NetworkUtils.isConnected(context)) {
            if (clearHistory) {
                clearFetchHistory();
            }

            // Stopping first leaves at most one timer alive.
            stop();
            running = true;
            timer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    if (userIds != null) {
                        List<String> staleIds = filterStale(userIds);
                        if(staleIds != null && staleIds.size() > 0) {
                            fetchInfo(staleIds);
                        }
                    }
                }
            };

            // No initial delay, then a fixed 60000 ms period.
            timer.schedule(pollTask, 0, 60 * 1000);
        }
    }

    private void fetchInfo(List<String> userIds) {
        requestUserInfo(userIds);
    }

    private void requestUserInfo(List<String> userIds) {
        new PublicImShotInfoRequest(userIds, new BaseRequest.ResponseCallback<Map<String, HongyanImUserInfo>>() {
            @Override
            public void onSuccess(Map<String, HongyanImUserInfo> shortUserInfoHashMap) {
                try {
                    sfApplication.conversationTemplate.putUserInfos(shortUserInfoHashMap);
                    // running tells the adapter whether the poller has been stopped since the
                    // request went out. Exceptions from either call are caught and printed here.
                    adapter.addUserInfos(shortUserInfoHashMap, running);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                // A failed request only redraws the list with the info it already has.
                adapter.notifyDataSetChanged();
            }
        }).submit();
    }

    //清除拉取时间记录
    private synchronized void clearFetchHistory() {
        lastFetched.clear();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
        }
        // Set after cancelling, so responses that arrive later are passed to the adapter with
        // false.
        running = false;
    }


    //筛选出一分钟内没有拉取过的用户,并记录本次拉取时间
    private synchronized List<String> filterStale(List<String> userIds) {
        // For example, an id fetched at time t is skipped at t + 59999 ms and included at t +
        // 60000 ms. The time is recorded before the request is sent, so a failed request still
        // holds that id back for a minute. Null or empty input returns null, which the tick
        // checks.
        if (userIds != null && userIds.size() != 0) {
            long now=0;
            List<String> tmpUserIds = new ArrayList<>();
            int length = userIds.size();
            int quickFetch = 60 * 1000;
            now = System.currentTimeMillis();
            for (int i = 0; i < length; i++) {
                Long lastTs = lastFetched.get(userIds.get(i));
                if (lastTs == null || now - lastTs >= quickFetch) {
                    tmpUserIds.add(userIds.get(i));
                    lastFetched.put(userIds.get(i), now);
                }
            }
            return tmpUserIds;
        } else {
            return null;
        }
    }
}
