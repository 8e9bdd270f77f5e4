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
 * 会员即将过期的提醒: 剩余天数和到期时间
 */
@MessageTag(value = "HY:vipexpired", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class VIPExpiredMessage extends MessageContent {
    private int days;
    private String end;

    public VIPExpiredMessage(byte[] data) {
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
            days = json.optInt("days");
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
            json.put("days", days);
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

    public int getDays() {
        return days;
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
        ParcelUtils.writeToParcel(dest, days);
        ParcelUtils.writeToParcel(dest, end);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public VIPExpiredMessage(Parcel in) {
        days = ParcelUtils.readIntFromParcel(in);
        end = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<VIPExpiredMessage> CREATOR = new Creator<VIPExpiredMessage>() {
        @Override
        public VIPExpiredMessage createFromParcel(Parcel source) {
            return new VIPExpiredMessage(source);
        }

        @Override
        public VIPExpiredMessage[] newArray(int size) {
            return new VIPExpiredMessage[size];
        }
    };
}
