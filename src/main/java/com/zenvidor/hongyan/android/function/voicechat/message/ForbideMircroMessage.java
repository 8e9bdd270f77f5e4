package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 麦位禁麦/解禁: microID 麦位, forbidden == 1 为禁麦
 */
@MessageTag(value = "HY:ForbideMicro", flag = MessageTag.NONE)
public class ForbideMircroMessage extends MessageContent {
    private int microID;
    private int forbidden;

    public ForbideMircroMessage(byte[] data) {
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
            microID = json.optInt("microID");
            forbidden = json.optInt("forbidden");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("microID", microID);
            json.put("forbidden", forbidden);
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

    public int getMicroID() {
        return microID;
    }

    public int getForbidden() {
        return forbidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, microID);
        ParcelUtils.writeToParcel(dest, forbidden);
    }

    public ForbideMircroMessage(Parcel in) {
        microID = ParcelUtils.readIntFromParcel(in);
        forbidden = ParcelUtils.readIntFromParcel(in);
    }

    public static final Creator<ForbideMircroMessage> CREATOR = new Creator<ForbideMircroMessage>() {
        @Override
        public ForbideMircroMessage createFromParcel(Parcel source) {
            return new ForbideMircroMessage(source);
        }

        @Override
        public ForbideMircroMessage[] newArray(int size) {
            return new ForbideMircroMessage[size];
        }
    };
}
