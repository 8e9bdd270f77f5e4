/*
 * Carries two strings, a user nickname and a new level name, as Rong IM message content. encode()
 * writes them as a UTF-8 JSON object under the same keys the byte[] constructor reads, and
 * writeToParcel() writes them in the order the Parcel constructor reads them back through CREATOR.
 */
package com.zenvidor.hongyan.android.function.live.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvidor.hongyan.android.log.Logger;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间用户亲密度等级升级的消息类型
 */
@MessageTag(value = "HY:liveRoomUserQinmiLevelUpgrade", flag = MessageTag.NONE)
public class LiveHoneyLevelUpgradeMessage extends MessageContent {

    private String user_nickname;
    private String new_qinmi_level_name;

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getNew_qinmi_level_name() {
        return new_qinmi_level_name;
    }

    public void setNew_qinmi_level_name(String new_qinmi_level_name) {
        this.new_qinmi_level_name = new_qinmi_level_name;
    }

    public LiveHoneyLevelUpgradeMessage() {

    }

    /**
     * Missing keys decode to empty strings; malformed JSON leaves both fields null and only logs
     * the error.
     */
    public LiveHoneyLevelUpgradeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            user_nickname = jsonObj.optString("user_nickname");
            new_qinmi_level_name = jsonObj.optString("new_qinmi_level_name");
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * 将消息转换成byte数组
     * @see MessageContent#encode()
     */
    @Override
    public byte[] encode() {
        // Android's put() drops a key whose value is null, so a null field reads back as an empty
        // string after a JSON round trip rather than null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("user_nickname", user_nickname);
            jsonObj.put("new_qinmi_level_name", new_qinmi_level_name);
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only if UTF-8 encoding fails, which every Java platform is required to support.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings are written in the order the Parcel constructor reads them; writeString
        // accepts null, so null values survive the Parcel round trip, unlike the JSON one.
        dest.writeString(this.user_nickname);
        dest.writeString(this.new_qinmi_level_name);
    }

    protected LiveHoneyLevelUpgradeMessage(Parcel in) {
        this.user_nickname = in.readString();
        this.new_qinmi_level_name = in.readString();
    }

    public static final Parcelable.Creator<LiveHoneyLevelUpgradeMessage> CREATOR = new Parcelable.Creator<LiveHoneyLevelUpgradeMessage>() {
        @Override
        public LiveHoneyLevelUpgradeMessage createFromParcel(Parcel source) {
            return new LiveHoneyLevelUpgradeMessage(source);
        }

        @Override
        public LiveHoneyLevelUpgradeMessage[] newArray(int size) {
            return new LiveHoneyLevelUpgradeMessage[size];
        }
    };
}
