/*
 * Reports a user's weekly star rank on a 30-second timer once started. On Friday through Sunday
 * each tick starts the rank request unless one is running. On other days it posts -100 to the
 * listener on the main thread and sends no request. The request sends beauty_uid and returns the
 * response's rank through the same listener, or -100 when the body or its rank field is missing.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.os.Handler;
import android.os.Looper;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WeekStarRankPoller {
    private Timer timer ;
    private TimerTask task = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private RankRequest rankRequest;
    private BaseRequest.ResponseCallback<Integer> listener;
    public WeekStarRankPoller(String beautyUid, BaseRequest.ResponseCallback<Integer> listener){
        this.listener = listener;
        rankRequest = new RankRequest(beautyUid, listener);
    }

    private void requestRank() {
        if (!rankRequest.isRunning()){
            rankRequest.start();
        }
    }



    // Friday, Saturday or Sunday
    private boolean isWeekend(){
        // Locale.CHINA sets the calendar's week rules; the day itself comes from the current time
        // in the default time zone.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        int week = c.get(Calendar.DAY_OF_WEEK);
        return (week == Calendar.FRIDAY) || (week == Calendar.SATURDAY) || (week == Calendar.SUNDAY);
    }

    public void start(){
        // Stopping first means repeated start calls leave only one timer running.
        stop();

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if(isWeekend()){
                    requestRank();
                } else if (listener != null){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null){
                                listener.onSuccess(-100);
                            }
                        }
                    });
                }
            }
        };
        // The task runs at once and then every 30 seconds on the Timer's own background thread.
        // For this reason the non-request result is posted through mainHandler.
        timer.schedule(task, 0,30 * 1000);

    }
    public void stop(){
        if (timer != null) {
            // cancel discards the scheduled task; a request already started is not stopped here.
            timer.cancel();
            timer = null;
        }
    }

    class RankRequest extends BaseRequest<Integer> {
        private String beautyUid;
        public RankRequest(String beautyUid, ResponseCallback<Integer> listener){
            super(ServerUrls.apiUrl("current_week_star_beauty_rank"), listener);
            this.beautyUid = beautyUid;
            init();
        }
        @Override
        public Map<String, String> getParams() {
            Map<String,String> params = new HashMap<>();
            params.put("beauty_uid", beautyUid);
            return params;
        }
        @Override
        public Integer parseResponse(JSONObject response) throws JSONException, IllegalStateException {
            return parseRank(response);
        }

        public Integer parseRank(JSONObject body) throws JSONException, IllegalStateException {
            if(body == null || !body.has("rank")){
                return -100;
            }

            // optInt returns 0 when rank is present but not a number.
            return body.optInt("rank");
        }
    }

}
