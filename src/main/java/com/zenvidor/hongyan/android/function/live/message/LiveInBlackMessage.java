/*
 * Carries a live-room blacklist event as Rong IM message content: the live id plus two id and
 * nickname pairs, one in the in_blacklist_by fields and one in the in_blacklist_for fields. The
 * same five values pass through two encodings, UTF-8 JSON through encode() and the byte[]
 * constructor, and an Android Parcel through writeToParcel(), CREATOR and the Parcel constructor.
 * Each writer and reader must agree on keys or on order, because neither side checks them.
 */
package com.zenvidor.hongyan.android.function.live.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvidor.hongyan.android.log.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间用户被拉入黑名单的消息类型
 */
@MessageTag(value = "HY:liveInBlacklist", flag = MessageTag.NONE)
public class LiveInBlackMessage extends MessageContent {

    private int live_id;
    private int in_blacklist_by_id;
    private int in_blacklist_for_id;
    /**
     * Both nickname keys are spelled nickName with a capital N in the JSON; encoder and decoder
     * use that exact spelling, so it must not be changed on one side only.
     */
    private String in_blacklist_by_nickName;
    private String in_blacklist_for_nickName;

    public int getLive_id() {
        return live_id;
    }

    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public int getIn_blacklist_by_id() {
        return in_blacklist_by_id;
    }

    public void setIn_blacklist_by_id(int in_blacklist_by_id) {
        this.in_blacklist_by_id = in_blacklist_by_id;
    }

    public int getIn_blacklist_for_id() {
        return in_blacklist_for_id;
    }

    public void setIn_blacklist_for_id(int in_blacklist_for_id) {
        this.in_blacklist_for_id = in_blacklist_for_id;
    }

    public String getIn_blacklist_by_nickName() {
        return in_blacklist_by_nickName;
    }

    public void setIn_blacklist_by_nickName(String in_blacklist_by_nickName) {
        this.in_blacklist_by_nickName = in_blacklist_by_nickName;
    }

    public String getIn_blacklist_for_nickName() {
        return in_blacklist_for_nickName;
    }

    public void setIn_blacklist_for_nickName(String in_blacklist_for_nickName) {
        this.in_blacklist_for_nickName = in_blacklist_for_nickName;
    }

    /**
     * Leaves ids at 0 and nicknames null until the setters are called.
     */
    public LiveInBlackMessage() {

    }

    /**
     * Missing id keys decode as 0 and missing nickname keys as empty strings, so a decoded message
     * cannot tell an absent id from an id of 0.
     */
    public LiveInBlackMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            live_id = jsonObj.optInt("live_id");
            in_blacklist_by_id = jsonObj.optInt("in_blacklist_by_id");
            in_blacklist_for_id = jsonObj.optInt("in_blacklist_for_id");
            in_blacklist_by_nickName = jsonObj.optString("in_blacklist_by_nickName");
            in_blacklist_for_nickName = jsonObj.optString("in_blacklist_for_nickName");
        } catch (JSONException e) {
            // Malformed JSON yields a message with every field at its default instead of an error
            // to the caller; the opt readers themselves do not throw.
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * 将消息转换成byte数组
     * @see MessageContent#encode()
     */
    @Override
    public byte[] encode() {
        // Keys match those read by the byte[] constructor; a null nickname is omitted by put() and
        // comes back as an empty string.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("live_id", live_id);
            jsonObj.put("in_blacklist_by_id", in_blacklist_by_id);
            jsonObj.put("in_blacklist_for_id", in_blacklist_for_id);
            jsonObj.put("in_blacklist_by_nickName", in_blacklist_by_nickName);
            jsonObj.put("in_blacklist_for_nickName", in_blacklist_for_nickName);
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if UTF-8 encoding fails, which every Java platform is required to support.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three ints then two strings, in the order the Parcel constructor reads them; changing
        // one side without the other shifts every later field.
        dest.writeInt(this.live_id);
        dest.writeInt(this.in_blacklist_by_id);
        dest.writeInt(this.in_blacklist_for_id);
        dest.writeString(this.in_blacklist_by_nickName);
        dest.writeString(this.in_blacklist_for_nickName);
    }

    protected LiveInBlackMessage(Parcel in) {
        this.live_id = in.readInt();
        this.in_blacklist_by_id = in.readInt();
        this.in_blacklist_for_id = in.readInt();
        this.in_blacklist_by_nickName = in.readString();
        this.in_blacklist_for_nickName = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild messages from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<LiveInBlackMessage> CREATOR = new Parcelable.Creator<LiveInBlackMessage>() {
        @Override
        public LiveInBlackMessage createFromParcel(Parcel source) {
            return new LiveInBlackMessage(source);
        }

        @Override
        public LiveInBlackMessage[] newArray(int size) {
            return new LiveInBlackMessage[size];
        }
    };
}
