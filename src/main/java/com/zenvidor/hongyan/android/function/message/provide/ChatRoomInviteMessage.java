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
 * 聊天室邀请 (飞机票): 房间号, extra 为邀请人信息的 json
 */
@MessageTag(value = "HY:ChatRoomInvite", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class ChatRoomInviteMessage extends MessageContent {
    private int roomId;
    private String extra;

    public ChatRoomInviteMessage(byte[] data) {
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
            roomId = json.optInt("roomId");
            extra = json.optString("extra");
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
            json.put("roomId", roomId);
            json.put("extra", extra);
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

    public int getRoomId() {
        return roomId;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, roomId);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public ChatRoomInviteMessage(Parcel in) {
        roomId = ParcelUtils.readIntFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<ChatRoomInviteMessage> CREATOR = new Creator<ChatRoomInviteMessage>() {
        @Override
        public ChatRoomInviteMessage createFromParcel(Parcel source) {
            return new ChatRoomInviteMessage(source);
        }

        @Override
        public ChatRoomInviteMessage[] newArray(int size) {
            return new ChatRoomInviteMessage[size];
        }
    };
}
