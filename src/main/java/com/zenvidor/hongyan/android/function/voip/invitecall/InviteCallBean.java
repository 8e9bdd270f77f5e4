/*
 * Holds the invite-call timing values, all in seconds, that InviteCallRequest fills with Gson and
 * InviteCallView reads for its countdown and rate-limit checks.
 */
package com.zenvidor.hongyan.android.function.voip.invitecall;

import com.zenvidor.hongyan.android.common.IBean;

public class InviteCallBean implements IBean {
    private int countdown;//邀请通话倒计时时长（单位：秒）
    private int interval;//普通用户邀请间隔时间（单位：秒）
    /**
     * Same meaning as interval, but applied when the account is VIP.
     */
    private int vip_interval;//vip用户邀请间隔时间（单位：秒）

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getVip_interval() {
        return vip_interval;
    }

    public void setVip_interval(int vip_interval) {
        this.vip_interval = vip_interval;
    }
}
