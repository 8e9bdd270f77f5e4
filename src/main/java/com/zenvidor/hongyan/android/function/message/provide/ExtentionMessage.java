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
 * 扩展消息: type 表示消息的用途 (2 开通会员, 3/9 美女上线/唤醒, 4 假呼叫, 5 通话忙/在线检查,
 * 6 强制结束通话, 8 挂断, 10 会员提示 ...), msgInfo 为对应内容的 json, 由 ExtentionValue 解析
 */
@MessageTag(value = "HY:extention", flag = MessageTag.NONE)
public class ExtentionMessage extends MessageContent {
    private int type;
    private String msgInfo;

    public ExtentionMessage(int type) {
        this.type = type;
    }

    public ExtentionMessage(int type, String msgInfo) {
        this.type = type;
        this.msgInfo = msgInfo;
    }

    public ExtentionMessage(byte[] data) {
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
            type = json.optInt("type");
            // msgInfo 可能是 json 对象, 也可能是字符串
            JSONObject info = json.optJSONObject("msgInfo");
            if (info != null) {
                msgInfo = info.toString();
            } else if (json.has("msgInfo")) {
                msgInfo = json.optString("msgInfo");
            }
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
            json.put("type", type);
            if (msgInfo != null) {
                Object info;
                try {
                    info = new JSONObject(msgInfo);
                } catch (JSONException e) {
                    info = msgInfo;
                }
                json.put("msgInfo", info);
            }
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

    public int getType() {
        return type;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, msgInfo);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public ExtentionMessage(Parcel in) {
        type = ParcelUtils.readIntFromParcel(in);
        msgInfo = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<ExtentionMessage> CREATOR = new Creator<ExtentionMessage>() {
        @Override
        public ExtentionMessage createFromParcel(Parcel source) {
            return new ExtentionMessage(source);
        }

        @Override
        public ExtentionMessage[] newArray(int size) {
            return new ExtentionMessage[size];
        }
    };
}
