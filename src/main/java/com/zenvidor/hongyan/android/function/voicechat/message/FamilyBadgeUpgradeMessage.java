package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族徽章升级的通知
 */
@MessageTag(value = "HY:FamilyBadgeUpgrade", flag = MessageTag.NONE)
public class FamilyBadgeUpgradeMessage extends MessageContent {
    private int roomID;
    private int familyID;
    private int badgeLevel;
    private String upgradeTipsTxt;

    public FamilyBadgeUpgradeMessage(byte[] data) {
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
            roomID = json.optInt("roomID");
            familyID = json.optInt("familyID");
            badgeLevel = json.optInt("badgeLevel");
            upgradeTipsTxt = json.optString("upgradeTipsTxt");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("roomID", roomID);
            json.put("familyID", familyID);
            json.put("badgeLevel", badgeLevel);
            json.put("upgradeTipsTxt", upgradeTipsTxt);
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

    public int getRoomID() {
        return roomID;
    }

    public int getFamilyID() {
        return familyID;
    }

    public int getBadgeLevel() {
        return badgeLevel;
    }

    public String getUpgradeTipsTxt() {
        return upgradeTipsTxt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, roomID);
        ParcelUtils.writeToParcel(dest, familyID);
        ParcelUtils.writeToParcel(dest, badgeLevel);
        ParcelUtils.writeToParcel(dest, upgradeTipsTxt);
    }

    public FamilyBadgeUpgradeMessage(Parcel in) {
        roomID = ParcelUtils.readIntFromParcel(in);
        familyID = ParcelUtils.readIntFromParcel(in);
        badgeLevel = ParcelUtils.readIntFromParcel(in);
        upgradeTipsTxt = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<FamilyBadgeUpgradeMessage> CREATOR = new Creator<FamilyBadgeUpgradeMessage>() {
        @Override
        public FamilyBadgeUpgradeMessage createFromParcel(Parcel source) {
            return new FamilyBadgeUpgradeMessage(source);
        }

        @Override
        public FamilyBadgeUpgradeMessage[] newArray(int size) {
            return new FamilyBadgeUpgradeMessage[size];
        }
    };
}
