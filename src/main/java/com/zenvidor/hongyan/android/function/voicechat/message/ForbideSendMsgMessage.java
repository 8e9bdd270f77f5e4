package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户被禁止发言
 */
@MessageTag(value = "HY:ForbideSendMsg", flag = MessageTag.NONE)
public class ForbideSendMsgMessage extends MessageContent {
    private int userID;
    private String nickName;

    public ForbideSendMsgMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            userID = json.optInt("userID");
            nickName = json.optString("nickName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("userID", userID);
            json.put("nickName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, userID);
        ParcelUtils.writeToParcel(dest, nickName);
    }

    public ForbideSendMsgMessage(Parcel in) {
        userID = ParcelUtils.readIntFromParcel(in);
        nickName = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<ForbideSendMsgMessage> CREATOR = new Creator<ForbideSendMsgMessage>() {
        @Override
        public ForbideSendMsgMessage createFromParcel(Parcel source) {
            return new ForbideSendMsgMessage(source);
        }

        @Override
        public ForbideSendMsgMessage[] newArray(int size) {
            return new ForbideSendMsgMessage[size];
        }
    };
}
