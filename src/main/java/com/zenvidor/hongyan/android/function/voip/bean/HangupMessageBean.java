/*
 * Pairs a channel name with an int hang-up reason, both set by the constructor and changeable
 * through setters.
 */
package com.zenvidor.hongyan.android.function.voip.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class HangupMessageBean implements IBean {
    /**
     * Gives the reason value 0; the constructor still accepts any int, so other reasons are passed
     * as plain numbers.
     */
    public static int REASON_HANGUP = 0;
    private String channel_name;
    private int reason;

    public HangupMessageBean(String channel_name, int reason) {
        this.channel_name = channel_name;
        this.reason = reason;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
