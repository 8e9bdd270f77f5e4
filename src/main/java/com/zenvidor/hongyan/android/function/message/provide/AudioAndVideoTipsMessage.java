/*
 * Defines a custom chat message for audio and video call tips, carrying hongyanbi, type and time
 * plus optional sender user info. It has two serialized forms. encode and the byte[] constructor
 * write and read a UTF-8 JSON object. writeToParcel and the Parcel constructor pass the same
 * fields through a Parcel in a fixed order. When a field is added, both pairs must change
 * together.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频和视频的聊天tips
 */
@MessageTag(value = "HY:audioandvidetips", flag = MessageTag.ISPERSISTED)
public class AudioAndVideoTipsMessage extends MessageContent {

    private String hongyanbi;
    private int type;
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHongyanbi() {
        return hongyanbi;
    }

    public void setHongyanbi(String hongyanbi) {
        this.hongyanbi = hongyanbi;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AudioAndVideoTipsMessage(String hongyanbi, int type, String time) {
        this.hongyanbi = hongyanbi;
        this.type = type;
        this.time = time;
    }


    /**
     * 消息的构造的过程中，传入一个byte数组，将byte数组转换为我们自己的自定义消息
     *
     * @param data
     */
    public AudioAndVideoTipsMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // getString and getInt throw when a key is missing, and the catch stops parsing at
            // that point. For example, with no "type" key, hongyanbi is kept, type stays 0, and
            // time and user stay unset.
            JSONObject jsonObject = new JSONObject(jsonStr);
            setHongyanbi(jsonObject.getString("hongyanbi"));
            setType(jsonObject.getInt("type"));
            setTime(jsonObject.getString("time"));
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * 上行的时候会调用
     *
     * @return
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes a key whose value is null. So a null hongyanbi or time is
            // left out here, and the byte[] constructor then fails on getString when it reads the
            // message back.
            jsonObject.put("hongyanbi", hongyanbi);
            jsonObject.put("type", type);
            jsonObject.put("time", time);
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());

        } catch (JSONException e) {
            RLog.e("CallSTerminateMessage", "JSONException, " + e.getMessage());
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
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order hongyanbi, type, time, user info must match the reads in the Parcel
        // constructor, because a Parcel holds values by position, not by name.
        ParcelUtils.writeToParcel(dest, getHongyanbi());
        ParcelUtils.writeToParcel(dest, getType());
        ParcelUtils.writeToParcel(dest, getTime());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * 实现 Parcelable.Creator 接口，生成Parcelable 对象或数组。
     */
    public static final Creator<AudioAndVideoTipsMessage> CREATOR = new Creator<AudioAndVideoTipsMessage>() {

        public AudioAndVideoTipsMessage createFromParcel(Parcel source) {
            return new AudioAndVideoTipsMessage(source);
        }

        public AudioAndVideoTipsMessage[] newArray(int size) {
            return new AudioAndVideoTipsMessage[size];
        }
    };

    /**
     * Parcel构造
     */
    public AudioAndVideoTipsMessage(Parcel in) {
        setHongyanbi(ParcelUtils.readFromParcel(in));
        setType((int) ParcelUtils.readIntFromParcel(in));
        setTime(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }
}
