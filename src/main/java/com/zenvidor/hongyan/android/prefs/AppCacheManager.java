/*
 * Runs one shared countdown on a Handler. start posts a runnable that lowers remainingSeconds once
 * a second and resets it to 900 when it reaches zero. getRemainingSeconds reads the value,
 * formatTime renders seconds as padded hours, minutes and seconds, and release stops the ticks and
 * drops the singleton.
 */
package com.zenvidor.hongyan.android.prefs;

import android.os.Handler;

/**
 * 倒计时管理类，每秒递减剩余秒数，归零后重新从15分钟开始
 */
public class AppCacheManager {

    private long remainingSeconds = 15 * 60;
    private long durationSeconds = 26 * 60;
    private static AppCacheManager instance;
    /**
     * Bound to the Looper of the thread that first calls getInstance, so ticks run on that thread.
     */
    Handler handler = new Handler();
    Runnable pengndingRunnable;
    Runnable tickRunnable;

    public static synchronized AppCacheManager getInstance() {
        if (instance == null) {
            instance = new AppCacheManager();
        }
        return instance;
    }

    public void start() {
        // The null check makes repeated start calls no-ops, so only one tick chain is posted.
        if (tickRunnable == null) {
            tickRunnable = new Runnable() {
                @Override
                public void run() {
                    remainingSeconds--;
                    if (remainingSeconds <= 0) {
                        remainingSeconds = 15 * 60;
                    }
                    handler.postDelayed(this, 1000);
                }
            };
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setDuration(int duration) {
        durationSeconds = duration;
    }

    /**
     * Example: 3725 gives hh 1, mm 2, ss 5, rendered as "01：02：05：", with each part followed by a
     * full-width colon.
     */
    public String formatTime(Long second) {
        int hh = 0, mm = 0, ss = 0;

        ss = second.intValue();
        if (ss >= 60) {
            mm = ss / 60;
            ss = ss % 60;
        }

        if (mm >= 60) {
            hh = mm / 60;
            mm = mm % 60;
        }
        return (hh < 10 ? "0" + hh + "：" : hh + "：") +
                (mm < 10 ? "0" + mm + "：" : mm + "：") +
                (ss < 10 ? "0" + ss + "：" : ss + "：");
    }

    // The names VipFragment uses for start, setDuration and formatTime.
    public void startCountdown() { start(); }
    public void setCountdown(int duration) { setDuration(duration); }
    public String formatCountdown(long second) { return formatTime(second); }

    public void release() {
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            handler.removeCallbacks(pengndingRunnable);
            handler = null;
        }
        instance = null;
    }
}
