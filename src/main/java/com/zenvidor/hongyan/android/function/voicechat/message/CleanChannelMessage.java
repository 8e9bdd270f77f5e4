/*
 * Tells a voice chat room to clear its public chat screen. The message type alone carries the
 * meaning, so there is no payload: encode returns an empty array, and the Parcel constructor and
 * writeToParcel move nothing.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 清除公屏消息
 */

@MessageTag(value = "HY:CleanChannel", flag = 0)
public class CleanChannelMessage extends MessageContent {

    public static final Creator<CleanChannelMessage> CREATOR = new Creator<CleanChannelMessage>() {
        @Override
        public CleanChannelMessage createFromParcel(Parcel source) {
            return new CleanChannelMessage(source);
        }

        @Override
        public CleanChannelMessage[] newArray(int size) {
            return new CleanChannelMessage[size];
        }
    };

    /**
     * Passes the bytes only to the superclass; no field is read from them, because encode sends
     * none.
     */
    public CleanChannelMessage(byte[] data) {
        super(data);
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    /**
     * Reads nothing, to match writeToParcel, which writes nothing.
     */
    public CleanChannelMessage(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
