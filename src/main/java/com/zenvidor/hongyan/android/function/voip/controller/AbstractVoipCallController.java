/*
 * Runs the once-a-second call timer that counts talk time, bills each started minute through
 * ChargingManager, ends the call when a time limit or the balance runs out, and shows the elapsed
 * or remaining time in a TextView. startTimer resets every counter and posts a CallTimerTask to
 * the class-wide handler. Each run adds the wall-clock seconds since the previous run and then
 * reposts itself, so the count follows clock time rather than the number of ticks. The timer ends
 * its call through CallProxy.onCallDisconnected, and showHangupReason and release stop it by
 * clearing all callbacks on the shared static handler. callBean must be set before the first tick,
 * since every run reads it.
 */
package com.zenvidor.hongyan.android.function.voip.controller;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.voip.CallProxy;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.bean.CallInfoBean;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.function.voip.manager.CallManager;
import com.zenvidor.hongyan.android.function.voip.manager.ChargingManager;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;

/**
 * 通话控制器基类，负责通话计时与按分钟扣费
 */
public abstract class AbstractVoipCallController {

    /**
     * Receives the running call length in seconds after each tick that keeps the call going; the
     * tick that ends the call does not report.
     */
    public interface TimeListener {
        void onTimeUpdate(int time);
    }

    /** Handler */
    protected static Handler handler = new Handler();
    /** 记录通话时长的 Runnable */
    private static Runnable timerTask;
    /** 通话时长 */
    protected int callSeconds = 0;
    /** 上次扣费的时间 */
    private long lastChargeTime = 0;
    /** 已经扣费的分钟数 */
    protected int chargedMinutes = 0;
    /** 通话开始的时间点 */
    private long callStartTime = 0;
    /** 上次显示通话时长的时间点 */
    private long lastTickTime = 0;
    protected AgoraAPIOnlySignal signalClient;
    protected VoipBean callBean;
    protected RtcEngine rtcEngine;
    public TimeListener timeListener;

    /**
     * The three view hooks are package-private abstract methods, so concrete controllers have to
     * be in this package.
     */
    abstract void setupLocalView(View localViewRoot);

    abstract void setupRemoteView(View remoteViewRoot);

    abstract void setupStatusView(View statusViewRoot);

    // 显示通话中断原因
    public void showHangupReason(VoipConstants.CallAction hangupReason) {
        // Stays empty for any reason not handled below, and then no toast is shown. A null reason
        // skips both the toast and the clearing of the handler.
        String msg = "";
        if (hangupReason != null) {
            switch (hangupReason) {
                case CANCEL:
                case BUSY_LINE:
                case NO_RESPONSE:
                case REJECT:
                    msg = ResourceUtils.getString(R.string.voip_mo_cancel);
                    break;
                case REMOTE_CANCEL:
                    msg = ResourceUtils.getString(R.string.voip_remote_cancel);
                    break;
                case REMOTE_BUSY_LINE:
                case REMOTE_NO_RESPONSE:
                case REMOTE_REJECT:
                    msg = ResourceUtils.getString(R.string.voip_mt_busy);
                    break;
                case REMOTE_HANGUP:
                case HANGUP:
                case NETWORK_ERROR:
                case HANGUP_SYSTEM:
                case CHARGING_FAILURE:
                case INSUFFICIENT_BALANCE:
                    msg = ResourceUtils.getString(R.string.str_voip_talk_end);
                    // The end-of-talk text is refined here: network errors and low balance get
                    // their own messages. Any other reason in this group is shown as a remote
                    // hang-up when VoipManager reports that the hang-up was not local.
                    if (hangupReason == VoipConstants.CallAction.NETWORK_ERROR) {
                        msg = ResourceUtils.getString(R.string.str_network_error);
                    }else if(hangupReason==VoipConstants.CallAction.INSUFFICIENT_BALANCE){
                        msg = ResourceUtils.getString(R.string.str_call_end);
                    } else if (!VoipManager.getInstance().isLocalHangup()) {
                        msg = ResourceUtils.getString(R.string.voip_remote_cancel);
                    }
                    break;
                case REMOTE_ENGINE_UNSUPPORTED:
                    msg = ResourceUtils.getString(R.string.tips_agora_low_version);
                    break;
                case REMOTE_NETWORK_ERROR:
                case CANNOT_CONN:
                    msg = ResourceUtils.getString(R.string.tips_voip_cannot_conn);
                    break;
                case REMOTE_OFFLINE:
                    msg = ResourceUtils.getString(R.string.tips_voip_remote_offline);
                    break;
                case FORCE_CLOSE:
                    // The text comes from the current call's force-close reason rather than from
                    // resources; if it is empty, no toast appears.
                    msg = VoipManager.getInstance().getCurrentCall().getForce_close_reason();
                    break;
            }

            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show( msg);
            }

            // Clearing every pending callback on the shared handler stops the CallTimerTask from
            // reposting itself.
            AbstractVoipCallController.handler.removeCallbacksAndMessages(null);
        }
    }

    public void setTimeListener(TimeListener timeListener) { this.timeListener = timeListener; }

    public void startTimer(TextView textView) {
        // Cancels any earlier timer still queued, so an old task does not keep ticking the same
        // counters. The reset makes the first run take the callSeconds == 0 branch.
        AbstractVoipCallController.handler.removeCallbacksAndMessages(null);
        lastChargeTime = 0;
        chargedMinutes = 0;
        callStartTime = 0;
        lastTickTime = 0;
        callSeconds = 0;
        this.timerTask = new CallTimerTask(textView);
        handler.post(this.timerTask);
        // Stored in whole seconds. post only queues the task, so when startTimer runs on the
        // handler's thread, this value is set before the first run copies it into the
        // CallInfoBean.
        callStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * The tick that detects a system hang-up has already counted past the limit (limit 300 is
     * caught at callSeconds 301), so one second is dropped. Other actions return the raw count.
     */
    public int getAdjustedDuration(VoipConstants.CallAction action) {
        if (VoipConstants.CallAction.HANGUP_SYSTEM.equals(action)) {
            if (callSeconds > 0) {
                return callSeconds - 1;
            }
        }

        return callSeconds;
    }

    /**
     * The action is ignored. The result is the number of minutes billed so far, and the first
     * minute is billed at the very first tick.
     */
    public int getChargedMinutes(VoipConstants.CallAction action) {
        return chargedMinutes;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    /**
     * Replaces the view's layout params with fresh MATCH_PARENT RelativeLayout params, so any
     * earlier margins or rules on it are lost and only the bottom margin is set.
     */
    public void setBottomMargin(final View remoteViewRoot, int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = bottomMargin;

        remoteViewRoot.setLayoutParams(layoutParams);
    }

    /**
     * Detaches the VoipManager callback and stops the timer. Because the handler is static, this
     * also drops anything other instances posted to it.
     */
    public void release() {
        VoipManager.getInstance().setCallback((VoipManager.VoipCallback)null);
        handler.removeCallbacksAndMessages(null);

        this.timerTask = null;
        timeListener = null;
        timerTask = null;
    }

    private class CallTimerTask implements Runnable {

        private TextView timeView;

        public CallTimerTask(TextView textView) {
            timeView = textView;
        }

        @Override
        public void run() {
            // The first run counts as second 1. Later runs add the whole seconds of wall-clock
            // time since lastTickTime, so a late tick can add 2 or more and a quick one can add 0.
            if (callSeconds != 0) {
                callSeconds += (int) (System.currentTimeMillis() / 1000 - lastTickTime);
            } else {
                callSeconds = 1;
            }

            // A limit of zero or less means unlimited. Otherwise ticking goes on while callSeconds
            // is at most the limit: with limit 300, second 300 still runs and 301 goes to the
            // system hang-up.
            if (callBean.getLimit_time() <= 0 || callBean.getLimit_time() - callSeconds >= 0) {
                // (callSeconds - 1) / 60 is the index of the current minute, so equality with
                // chargedMinutes means that minute is not billed yet. Second 1 bills minute 1 (0 -
                // 0), second 61 bills minute 2 (1 - 1), and seconds 2 to 60 give -1 and bill
                // nothing. MATCH calls skip billing, so their chargedMinutes stays 0.
                if ((callSeconds - 1) / 60 - chargedMinutes == 0 && callBean.getSource() != VoipConstants.CallSource.MATCH.getValue()) {
                    // The first minute is billed without a balance check. From the second minute
                    // on, a balance below the call price ends the call, and this run returns
                    // without reposting.
                    if (callSeconds > 1) {
                        int callPrice = VoipManager.getInstance().getCurrentCall().getPrice();
                        if (ChargingManager.getInstance().getGold() < callPrice) {
                            // Takes back the second just added, so a call stopped at second 61
                            // reports 60.
                            callSeconds--;
                            CallProxy.getInstance().onCallDisconnected(VoipConstants.CallAction.INSUFFICIENT_BALANCE);
                            ToastUtil.showToast(R.string.str_call_end);
                            return;
                        }
                    }

                    ++chargedMinutes;
                    lastChargeTime = System.currentTimeMillis() / 1000;
                    //第一次扣费，存channelid,channeltime
                    if (callSeconds == 1) {
                        CallInfoBean callInfoBean = new CallInfoBean(callBean
                                .getChannel_id(), callBean.getChannel_time(), chargedMinutes, 1, callStartTime, callSeconds);
                        // Dial-back calls are saved through CallManager. Other sources update the
                        // local database entry, unless VoipManager already reports the call as
                        // ended.
                        if (callBean.getSource() == VoipConstants.CallSource.DIAL_BACK.getValue()) {
                            CallManager.getInstance().saveCallInfo(callInfoBean);
                        } else {
                            if (!VoipManager.getInstance().isCallEnded()) {
                                LocalDbManager.getInstance(sfApplication.getAppContext()).updateCallInfo(callInfoBean, null);
                            }
                        }
                    }
                    // Called for every billed minute. lastChargeTime is passed in seconds and the
                    // last argument in milliseconds.
                    ChargingManager.getInstance().startCharging(callBean
                            .getChannel_id(), callBean.getChannel_time(), chargedMinutes, lastChargeTime, System.currentTimeMillis());

                } else {
                    // Reached when no new minute is due. A negative difference (seconds 2 to 60 of
                    // a billed minute) keeps ticking. A positive one means a minute began without
                    // being billed and the call is hung up: for example, a jump from 60 to 122
                    // skips second 61, or a MATCH call reaches second 61.
                    if (callSeconds - 1 < 0 || (callSeconds - 1) / 60 - chargedMinutes > 0) {
                        CallProxy.getInstance().onCallDisconnected(VoipConstants.CallAction.HANGUP);
                        return;
                    }
                }

                Logger.debug("abc", "time:" + callSeconds+",chagingTime:"+chargedMinutes);
                // At an hour or more of talk, the elapsed time is shown as h:mm:ss. Below that,
                // the display shows |limit - callSeconds|. With no limit (0) that is the elapsed
                // time; with a limit it counts down, so limit 300 at second 10 shows 04:50.
                if (callSeconds >= 3600) {
                    timeView.setText(String.format(
                            "%d:%02d:%02d",
                            callSeconds / 3600 ,
                            callSeconds % 3600 / 60,
                            callSeconds % 60));
                } else if (Math.abs(callBean.getLimit_time() - callSeconds) >= 3600) {
                    int remaining = Math.abs(callBean.getLimit_time() - callSeconds);
                    timeView.setText(String.format("%d:%02d:%02d",
                            remaining / 3600, remaining % 3600 / 60, remaining % 60));
                } else {
                    // After % 3600 this branch only shows values under an hour, as mm:ss.
                    timeView.setText(String.format("%02d:%02d",
                            (Math.abs(callBean.getLimit_time() - callSeconds) % 3600) / 60,
                            (Math.abs(callBean.getLimit_time() - callSeconds) % 60)));
                }

                timeView.setVisibility(View.VISIBLE);
                if (timeListener != null) {
                    timeListener.onTimeUpdate(callSeconds);
                }
                // Reposted only while the call continues; each return above ends the timer,
                // because nothing else reposts it.
                handler.postDelayed(this,1000);
                // Recorded after posting, so the next run's elapsed-second difference is measured
                // from here.
                lastTickTime = System.currentTimeMillis() / 1000;
            } else {
                // 超过限制时长，系统挂断
                CallProxy.getInstance().onCallDisconnected(VoipConstants.CallAction.HANGUP_SYSTEM);
            }
        }
    }
}
