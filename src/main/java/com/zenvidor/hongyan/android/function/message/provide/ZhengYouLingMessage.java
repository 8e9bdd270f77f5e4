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
 * 征友令消息
 */
@MessageTag(value = "HY:zhengyouling", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class ZhengYouLingMessage extends MessageContent {
    private String title;
    private String subTitle;

    public ZhengYouLingMessage(byte[] data) {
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
            title = json.optString("title");
            subTitle = json.optString("subTitle");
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
            json.put("title", title);
            json.put("subTitle", subTitle);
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

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, subTitle);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public ZhengYouLingMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        subTitle = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<ZhengYouLingMessage> CREATOR = new Creator<ZhengYouLingMessage>() {
        @Override
        public ZhengYouLingMessage createFromParcel(Parcel source) {
            return new ZhengYouLingMessage(source);
        }

        @Override
        public ZhengYouLingMessage[] newArray(int size) {
            return new ZhengYouLingMessage[size];
        }
    };
}
