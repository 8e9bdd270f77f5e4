package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除封禁 (禁言) 的通知
 */
@MessageTag(value = "HY:liftban", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class LiftBanMessage extends MessageContent {
    private String bancancelmessage;

    public LiftBanMessage(byte[] data) {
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
            bancancelmessage = json.optString("bancancelmessage");
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("bancancelmessage", bancancelmessage);
            if (getJSONUserInfo() != null) {
                json.putOpt("user", getJSONUserInfo());
            }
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

    public String getBancancelmessage() {
        return bancancelmessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, bancancelmessage);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public LiftBanMessage(Parcel in) {
        bancancelmessage = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<LiftBanMessage> CREATOR = new Creator<LiftBanMessage>() {
        @Override
        public LiftBanMessage createFromParcel(Parcel source) {
            return new LiftBanMessage(source);
        }

        @Override
        public LiftBanMessage[] newArray(int size) {
            return new LiftBanMessage[size];
        }
    };
}
