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
 * 语音/视频通话结果, type 为通话类型 (1 视频, 0 语音)
 */
@MessageTag(value = "HY:callresult", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class VoiceOrVideoCallResultMessage extends MessageContent {
    private String content;
    private int type;

    public VoiceOrVideoCallResultMessage(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public VoiceOrVideoCallResultMessage(byte[] data) {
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
            content = json.optString("content");
            type = json.optInt("type");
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
            json.put("content", content);
            json.put("type", type);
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

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public VoiceOrVideoCallResultMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readIntFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<VoiceOrVideoCallResultMessage> CREATOR = new Creator<VoiceOrVideoCallResultMessage>() {
        @Override
        public VoiceOrVideoCallResultMessage createFromParcel(Parcel source) {
            return new VoiceOrVideoCallResultMessage(source);
        }

        @Override
        public VoiceOrVideoCallResultMessage[] newArray(int size) {
            return new VoiceOrVideoCallResultMessage[size];
        }
    };
}
