/*
 * Schedules a one-off tip that appears in a private conversation three minutes after start, unless
 * a message from that peer arrives first. start only schedules while the preference
 * "beauty_reply_is_start" is false, and scheduleTip sets it true before starting the timer. When
 * the timer fires, the tip is inserted locally through RongIM with the peer as target and the
 * current user as sender. onEventMainThread cancels the pending timer when a receive event comes
 * from the peer.
 */
package com.zenvidor.hongyan.android.function.message.reply;

import android.text.TextUtils;
import android.util.Log;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.Timer;
import java.util.TimerTask;

public class BeautyReplyManager {

    private String selfId;
    private String peerId;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile BeautyReplyManager instance;
    private PreferenceHelper prefs;
    private Timer timer;
    private TimerTask timerTask;


    private BeautyReplyManager() {
        prefs = PreferenceHelper.getInstance(sfApplication.getAppContext());
    }

    public static BeautyReplyManager getInstance() {
        if (instance == null) {
            synchronized (BeautyReplyManager.class) {
                if (instance == null) {
                    instance = new BeautyReplyManager();
                }
            }
        }
        // selfId is refreshed from the current account on every getInstance call, so the tip's
        // sender follows whoever is signed in.
        instance.selfId = AccountManager.getInstance().getAccountInfo().getUid();
        return instance;
    }


    public void start(String peerId) {
        boolean b = prefs.getBoolean("beauty_reply_is_start", false);
        Log.i("tmq","insert messageL:"+b);
        if (!b) {
            this.peerId = peerId;
            scheduleTip();
        }
    }

    private void scheduleTip() {

        // The flag is committed before the timer starts, so a second start call does nothing, even
        // before the tip fires.
        prefs.putBoolean("beauty_reply_is_start",true);
        prefs.commit();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                insertTip(ResourceUtils.getString(R.string.str_beauty_message_tips));
                // Cancelling from inside the task ends the timer's thread after the single run.
                cancelTimer();
            }
        };
        // 1000 * 60 * 3 = 180000 ms, three minutes, run once.
        timer.schedule(timerTask, 1000 * 60 * 3);
    }

    /**
     * Synchronized because it is called from the timer thread after the tip and from the event
     * handler when the peer writes. Fields are nulled so a second call does nothing.
     */
    private synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void insertTip(String tip) {
        InformationNotificationMessage message = InformationNotificationMessage.obtain(tip);
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, peerId, selfId, message, null);
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        // TextUtils.equals tolerates null ids. Messages from anyone other than peerId leave the
        // timer running.
        if (TextUtils.equals(event.getMessage().getSenderUserId(), peerId)) {
            cancelTimer();
        }
    }
}
