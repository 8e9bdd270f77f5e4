package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息 (单条图文): 点击时按 action 和 ext 跳转
 */
@MessageTag(value = "HY:onenews", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class OneSystemMessage extends MessageContent {
    private String title;
    private String date;
    private String short_content;
    private String img;
    private String action;
    private String ext;

    public OneSystemMessage(byte[] data) {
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
            date = json.optString("date");
            short_content = json.optString("short_content");
            img = json.optString("img");
            action = json.optString("action");
            ext = json.optString("ext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("date", date);
            json.put("short_content", short_content);
            json.put("img", img);
            json.put("action", action);
            json.put("ext", ext);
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

    public String getDate() {
        return date;
    }

    public String getShort_content() {
        return short_content;
    }

    public String getImg() {
        return img;
    }

    public String getAction() {
        return action;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, date);
        ParcelUtils.writeToParcel(dest, short_content);
        ParcelUtils.writeToParcel(dest, img);
        ParcelUtils.writeToParcel(dest, action);
        ParcelUtils.writeToParcel(dest, ext);
    }

    public OneSystemMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        date = ParcelUtils.readFromParcel(in);
        short_content = ParcelUtils.readFromParcel(in);
        img = ParcelUtils.readFromParcel(in);
        action = ParcelUtils.readFromParcel(in);
        ext = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<OneSystemMessage> CREATOR = new Creator<OneSystemMessage>() {
        @Override
        public OneSystemMessage createFromParcel(Parcel source) {
            return new OneSystemMessage(source);
        }

        @Override
        public OneSystemMessage[] newArray(int size) {
            return new OneSystemMessage[size];
        }
    };
}
