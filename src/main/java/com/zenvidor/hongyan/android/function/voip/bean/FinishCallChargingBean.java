/*
 * Carries end-of-call charging values for one channel: the id, the channel time, total minutes, an
 * int result, a long start time and an int duration. All six go to the one constructor and can be
 * replaced through setters. It has the same fields as CallInfoBean, but no no-argument constructor
 * and no toString, so printing it shows only the class name and hash code from Object.toString.
 */
package com.zenvidor.hongyan.android.function.voip.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class FinishCallChargingBean implements IBean {

    private int channel_id;
    private int channel_time;
    private int total_minutes;
    private int result;
    private long start_time;
    private int duration;

    /**
     * Copies all six values unchecked, and start_time keeps the full long passed here.
     */
    public FinishCallChargingBean(int channel_id, int channel_time, int total_minutes, int result, long start_time, int duration) {
        this.channel_id = channel_id;
        this.channel_time = channel_time;
        this.total_minutes = total_minutes;
        this.result = result;
        this.start_time = start_time;
        this.duration = duration;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getChannel_time() {
        return channel_time;
    }

    public void setChannel_time(int channel_time) {
        this.channel_time = channel_time;
    }

    public int getTotal_minutes() {
        return total_minutes;
    }

    public void setTotal_minutes(int total_minutes) {
        this.total_minutes = total_minutes;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
