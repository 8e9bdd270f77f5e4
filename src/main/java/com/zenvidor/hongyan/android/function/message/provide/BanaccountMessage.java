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
 * 账号被封禁的通知: 原因, 处理结果, 封禁的起止时间
 */
@MessageTag(value = "HY:banaccount", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class BanaccountMessage extends MessageContent {
    private String reason;
    private String result;
    private String start;
    private String end;

    public BanaccountMessage(byte[] data) {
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
            reason = json.optString("reason");
            result = json.optString("result");
            start = json.optString("start");
            end = json.optString("end");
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
            json.put("reason", reason);
            json.put("result", result);
            json.put("start", start);
            json.put("end", end);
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

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, reason);
        ParcelUtils.writeToParcel(dest, result);
        ParcelUtils.writeToParcel(dest, start);
        ParcelUtils.writeToParcel(dest, end);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public BanaccountMessage(Parcel in) {
        reason = ParcelUtils.readFromParcel(in);
        result = ParcelUtils.readFromParcel(in);
        start = ParcelUtils.readFromParcel(in);
        end = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<BanaccountMessage> CREATOR = new Creator<BanaccountMessage>() {
        @Override
        public BanaccountMessage createFromParcel(Parcel source) {
            return new BanaccountMessage(source);
        }

        @Override
        public BanaccountMessage[] newArray(int size) {
            return new BanaccountMessage[size];
        }
    };
}
