package com.zenvidor.hongyan.android.function.mine.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增粉丝的通知, num 为新增的粉丝数
 */
@MessageTag(value = "HY:newFansAdded", flag = MessageTag.ISCOUNTED)
public class NewFansNumMessage extends MessageContent {
    private int num;

    public NewFansNumMessage(byte[] data) {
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
            num = json.optInt("num");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("num", num);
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, num);
    }

    public NewFansNumMessage(Parcel in) {
        num = ParcelUtils.readIntFromParcel(in);
    }

    public static final Creator<NewFansNumMessage> CREATOR = new Creator<NewFansNumMessage>() {
        @Override
        public NewFansNumMessage createFromParcel(Parcel source) {
            return new NewFansNumMessage(source);
        }

        @Override
        public NewFansNumMessage[] newArray(int size) {
            return new NewFansNumMessage[size];
        }
    };
}
