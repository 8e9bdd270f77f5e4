/*
 * Carries a live-room mute notice (room id, user id, nickname) as a custom RongCloud message under
 * the tag in the annotation. encode and the byte-array constructor are the wire pair: one writes
 * the three fields as a UTF-8 JSON object and the other reads the same keys back. writeToParcel
 * and the Parcel constructor are the in-process pair, and CREATOR is what Android calls to rebuild
 * the object from a parcel.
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
 * 直播间禁言自定义消息类
 */
@MessageTag(value = "HY:liveShutup",flag = MessageTag.NONE)
public class LiveShutupMessage extends MessageContent {
    private int live_id;
    private int u_id;
    private String nickName;

    public int getLive_id() {
        return live_id;
    }

    public void setLive_id(int live_id) {
        this.live_id = live_id;
    }

    public int getU_id() {
        return u_id;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public void setNickName(String nickName){
        this.nickName = nickName;
    }

    public String getNickName(){
        return nickName;
    }

    public LiveShutupMessage() {
    }

    /**
     * Decodes the bytes produced by encode; if the JSON is malformed the error is only logged and
     * the fields keep their defaults (0, 0, null), so the caller still gets an object.
     */
    public LiveShutupMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The opt getters never throw: a missing live_id or u_id becomes 0 and a missing
            // nickName becomes an empty string, not null.
            live_id = jsonObject.optInt("live_id");
            u_id = jsonObject.optInt("u_id");
            nickName = jsonObject.optString("nickName");
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("live_id", live_id);
            jsonObject.put("u_id", u_id);
            // Putting a null value removes the key, so live_id 5, u_id 9 and no nickname encode as
            // {"live_id":5,"u_id":9}, which decodes back with nickName "".
            jsonObject.put("nickName",nickName);
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor below must read these in exactly this order and with the same
        // types, or every later field is misread.
        dest.writeInt(this.live_id);
        dest.writeInt(this.u_id);
        dest.writeString(this.nickName);
    }

    protected LiveShutupMessage(Parcel in) {
        this.live_id = in.readInt();
        this.u_id = in.readInt();
        this.nickName = in.readString();
    }

    public static final Parcelable.Creator<LiveShutupMessage> CREATOR = new Parcelable.Creator<LiveShutupMessage>() {
        @Override
        public LiveShutupMessage createFromParcel(Parcel source) {
            return new LiveShutupMessage(source);
        }

        @Override
        public LiveShutupMessage[] newArray(int size) {
            return new LiveShutupMessage[size];
        }
    };
}
