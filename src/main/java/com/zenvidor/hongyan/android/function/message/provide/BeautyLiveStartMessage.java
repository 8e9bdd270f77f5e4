/*
 * Defines a chat message announcing that a live stream has started, carrying a nickname, two live
 * ids, a header value and optional sender user info. It is tagged with flag NONE, where the other
 * messages here use ISCOUNTED or ISPERSISTED. encode and the byte[] constructor carry the fields
 * as UTF-8 JSON. writeToParcel and the Parcel constructor carry the same fields, plus user info,
 * in a fixed order that both sides share.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美女直播开始消息
 */
@MessageTag(value = "HY:beautylivestartmessage", flag = MessageTag.NONE)
public class BeautyLiveStartMessage extends MessageContent {

    private String nickname;
    private String live_id;
    private String third_live_id;
    private String beauty_header;

    public String getBeauty_header() {
        return beauty_header;
    }

    public void setBeauty_header(String beauty_header) {
        this.beauty_header = beauty_header;
    }

    public String getThird_live_id() {
        return third_live_id;
    }

    public void setThird_live_id(String third_live_id) {
        this.third_live_id = third_live_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public BeautyLiveStartMessage(String nickname, String live_id, String third_live_id, String beauty_header) {
        this.nickname = nickname;
        this.live_id = live_id;
        this.third_live_id = third_live_id;
        this.beauty_header = beauty_header;
    }


    /**
     * 消息的构造的过程中，传入一个byte数组，将byte数组转换为我们自己的自定义消息
     *
     * @param data
     */
    public BeautyLiveStartMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString with a null fallback returns null for a missing key rather than an empty
            // string. So absent fields stay null and parsing never stops on them. Only a malformed
            // body or a "user" value that is not an object reaches the catch.
            setNickname(jsonObject.optString("nickname", null));
            setLive_id(jsonObject.optString("live_id", null));
            setThird_live_id(jsonObject.optString("third_live_id", null));
            setBeauty_header(jsonObject.optString("beauty_header", null));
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
            // put drops null fields, and the byte[] constructor reads those back as null through
            // its fallback. For example, a message with only nickname "a" and no user info encodes
            // as {"nickname":"a"} and decodes to the same fields.
            jsonObject.put("nickname", nickname);
            jsonObject.put("live_id", live_id);
            jsonObject.put("third_live_id", third_live_id);
            jsonObject.put("beauty_header", beauty_header);
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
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
        // Written in the order nickname, live_id, third_live_id, beauty_header, user info. The
        // Parcel constructor reads in this same order, and a change to one side must be mirrored
        // on the other.
        ParcelUtils.writeToParcel(dest, getNickname());
        ParcelUtils.writeToParcel(dest, getLive_id());
        ParcelUtils.writeToParcel(dest, getThird_live_id());
        ParcelUtils.writeToParcel(dest, getBeauty_header());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * 实现 Parcelable.Creator 接口，生成Parcelable 对象或数组。
     */
    public static final Creator<BeautyLiveStartMessage> CREATOR = new Creator<BeautyLiveStartMessage>() {

        public BeautyLiveStartMessage createFromParcel(Parcel source) {
            return new BeautyLiveStartMessage(source);
        }

        public BeautyLiveStartMessage[] newArray(int size) {
            return new BeautyLiveStartMessage[size];
        }
    };

    /**
     * Parcel构造
     */
    public BeautyLiveStartMessage(Parcel in) {
        setNickname(ParcelUtils.readFromParcel(in));
        setLive_id(ParcelUtils.readFromParcel(in));
        setThird_live_id(ParcelUtils.readFromParcel(in));
        setBeauty_header(ParcelUtils.readFromParcel(in));
        // The class argument tells ParcelUtils which Parcelable type to rebuild for this last
        // slot.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }
}
