/*
 * Announces that a user left the live room, carrying only that user's id, as a custom RongCloud
 * message under the annotated tag. encode writes the id as a one-key UTF-8 JSON object that the
 * byte-array constructor reads back. For parcels the id goes through the library's ParcelUtils
 * helpers, and CREATOR routes incoming parcels to the Parcel constructor.
 */
package com.zenvidor.hongyan.android.function.live.message;

import android.os.Parcel;

import com.zenvidor.hongyan.android.log.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出直播自定义消息类
 */
@MessageTag(value = "HY:liveQuit",flag = MessageTag.NONE)
public class QuitMessage extends MessageContent{
    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * With no no-argument constructor, callers building a message to send must supply the id here.
     */
    public QuitMessage(int userId) {
        this.userId = userId;
    }

    /**
     * Parses bytes from encode; malformed JSON is logged and leaves userId at 0.
     */
    public QuitMessage(byte[] data){
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt gives 0 when the key is missing, so {} and a user id of 0 cannot be told
            // apart.
            int userId = jsonObject.optInt("userId");
            setUserId(userId);
        } catch (JSONException e) {
            Logger.error("JSONException",e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",userId);
        } catch (JSONException e) {
            Logger.error("JSONException",e.getMessage());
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


    /**
     * Reads the single int that writeToParcel below writes; both sides use the same helper class
     * so they stay in step.
     */
    public QuitMessage(Parcel parcel){
        setUserId(ParcelUtils.readIntFromParcel(parcel));
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, userId);
    }

    /**
     * Creator is the Parcelable interface reached through MessageContent, hence no import.
     */
    public static final Creator<QuitMessage> CREATOR = new Creator<QuitMessage>() {

        @Override
        public QuitMessage createFromParcel(Parcel parcel) {
            return new QuitMessage(parcel);
        }

        @Override
        public QuitMessage[] newArray(int i) {
            return new QuitMessage[i];
        }
    };
}
