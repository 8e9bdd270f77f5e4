package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户进入聊天室的通知
 */
@MessageTag(value = "HY:Entrance", flag = MessageTag.NONE)
public class EntranceMessage extends MessageContent {
    private int uid;
    private String nickname;
    private int role;
    private int level;
    private String avatar;
    private int MVP;
    private int topboard;
    private int is_family_member;
    private String tipsTxt;
    private int familyId;
    private String familyName;
    private int familyLevel;

    public EntranceMessage(byte[] data) {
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
            uid = json.optInt("uid");
            nickname = json.optString("nickname");
            role = json.optInt("role");
            level = json.optInt("level");
            avatar = json.optString("avatar");
            MVP = json.optInt("MVP");
            topboard = json.optInt("topboard");
            is_family_member = json.optInt("is_family_member");
            tipsTxt = json.optString("tipsTxt");
            familyId = json.optInt("familyId");
            familyName = json.optString("familyName");
            familyLevel = json.optInt("familyLevel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("nickname", nickname);
            json.put("role", role);
            json.put("level", level);
            json.put("avatar", avatar);
            json.put("MVP", MVP);
            json.put("topboard", topboard);
            json.put("is_family_member", is_family_member);
            json.put("tipsTxt", tipsTxt);
            json.put("familyId", familyId);
            json.put("familyName", familyName);
            json.put("familyLevel", familyLevel);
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

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMVP() {
        return MVP;
    }

    public int getTopboard() {
        return topboard;
    }

    public int getIs_family_member() {
        return is_family_member;
    }

    public String getTipsTxt() {
        return tipsTxt;
    }

    public int getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getFamilyLevel() {
        return familyLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, nickname);
        ParcelUtils.writeToParcel(dest, role);
        ParcelUtils.writeToParcel(dest, level);
        ParcelUtils.writeToParcel(dest, avatar);
        ParcelUtils.writeToParcel(dest, MVP);
        ParcelUtils.writeToParcel(dest, topboard);
        ParcelUtils.writeToParcel(dest, is_family_member);
        ParcelUtils.writeToParcel(dest, tipsTxt);
        ParcelUtils.writeToParcel(dest, familyId);
        ParcelUtils.writeToParcel(dest, familyName);
        ParcelUtils.writeToParcel(dest, familyLevel);
    }

    public EntranceMessage(Parcel in) {
        uid = ParcelUtils.readIntFromParcel(in);
        nickname = ParcelUtils.readFromParcel(in);
        role = ParcelUtils.readIntFromParcel(in);
        level = ParcelUtils.readIntFromParcel(in);
        avatar = ParcelUtils.readFromParcel(in);
        MVP = ParcelUtils.readIntFromParcel(in);
        topboard = ParcelUtils.readIntFromParcel(in);
        is_family_member = ParcelUtils.readIntFromParcel(in);
        tipsTxt = ParcelUtils.readFromParcel(in);
        familyId = ParcelUtils.readIntFromParcel(in);
        familyName = ParcelUtils.readFromParcel(in);
        familyLevel = ParcelUtils.readIntFromParcel(in);
    }

    public static final Creator<EntranceMessage> CREATOR = new Creator<EntranceMessage>() {
        @Override
        public EntranceMessage createFromParcel(Parcel source) {
            return new EntranceMessage(source);
        }

        @Override
        public EntranceMessage[] newArray(int size) {
            return new EntranceMessage[size];
        }
    };
}
