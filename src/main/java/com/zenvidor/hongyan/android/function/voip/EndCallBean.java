/*
 * Parcelable record of one finished call, so it can be passed between components through a Parcel.
 * It holds the target id, the channel id and time, call durations, and several type and count
 * fields. Plain getters and setters give access to the fields, and the copy constructor copies
 * every one of them. writeToParcel and the Parcel constructor pack and unpack the fields in one
 * fixed order.
 */
package com.zenvidor.hongyan.android.function.voip;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvidor.hongyan.android.common.IBean;

public class EndCallBean implements Parcelable, IBean {

    // 聊天对象的id
    private String targetId;
    private int media_type;
    // 频道ID
    private int channel_id;
    // 通话创建时间
    private int channel_time;
    private int    call_type;
    private String invite_id;
    private int    callSourceId;
    private int    end_type;
    // 通话时长
    private int    call_totalTime;
    private int    honey;
    //剩余通话时长
    private int    limit_time;

    /**
     * Leaves the Strings null and the ints 0 until the setters run.
     */
    public EndCallBean() {
    }

    /**
     * Copies all eleven fields; the String fields share the same instances, which are immutable.
     */
    public EndCallBean(EndCallBean bean) {
        this.targetId = bean.targetId;
        this.media_type = bean.media_type;
        this.channel_id = bean.channel_id;
        this.channel_time = bean.channel_time;
        this.call_type = bean.call_type;
        this.end_type = bean.end_type;
        this.call_totalTime = bean.call_totalTime;
        this.honey = bean.honey;
        this.invite_id = bean.invite_id;
        this.callSourceId = bean.callSourceId;
        this.limit_time = bean.limit_time;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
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

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public int getEnd_type() {
        return end_type;
    }

    public void setEnd_type(int end_type) {
        this.end_type = end_type;
    }

    public int getCall_totalTime() {
        return call_totalTime;
    }

    public void setCall_totalTime(int call_totalTime) {
        this.call_totalTime = call_totalTime;
    }

    public int getHoney() {
        return honey;
    }

    public void setHoney(int honey) {
        this.honey = honey;
    }

    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public int getCallSourceId() {
        return callSourceId;
    }

    public void setCallSourceId(int callSourceId) {
        this.callSourceId = callSourceId;
    }

    public int getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(int limit_time) {
        this.limit_time = limit_time;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order and must match the reads in the
        // Parcel constructor exactly. A new field must go at the same position in both, or later
        // values are read into the wrong fields.
        dest.writeString(this.targetId);
        dest.writeInt(this.media_type);
        dest.writeInt(this.call_totalTime);
        dest.writeInt(this.call_type);
        dest.writeInt(this.end_type);
        dest.writeInt(this.honey);
        dest.writeInt(this.channel_id);
        dest.writeInt(this.channel_time);
        dest.writeString(this.invite_id);
        dest.writeInt(this.callSourceId);
        dest.writeInt(this.limit_time);
    }

    /**
     * Reads in the same order as writeToParcel: targetId, media_type, call_totalTime, call_type,
     * end_type, honey, channel_id, channel_time, invite_id, callSourceId, limit_time.
     */
    protected EndCallBean(Parcel in) {
        this.targetId = in.readString();
        this.media_type = in.readInt();
        this.call_totalTime = in.readInt();
        this.call_type = in.readInt();
        this.end_type = in.readInt();
        this.honey = in.readInt();
        this.channel_id = in.readInt();
        this.channel_time = in.readInt();
        this.invite_id = in.readString();
        this.callSourceId = in.readInt();
        this.limit_time = in.readInt();
    }

    /**
     * Parcelable needs this public static field named CREATOR; it builds instances through the
     * Parcel constructor.
     */
    public static final Creator<EndCallBean> CREATOR = new Creator<EndCallBean>() {
        @Override
        public EndCallBean createFromParcel(Parcel source) {
            return new EndCallBean(source);
        }

        @Override
        public EndCallBean[] newArray(int size) {
            // Returns an array of the requested size whose entries are all null.
            return new EndCallBean[size];
        }
    };
}
