/*
 * Carries a live-room notice that a user reached a new level, holding the nickname, the new level
 * number and its display name, as a custom RongCloud message under the annotated tag. encode turns
 * the three fields into a UTF-8 JSON object and the byte-array constructor parses the same keys
 * back, so the key strings in both must stay identical. For passing the object between Android
 * components, writeToParcel and the Parcel constructor write and read the same fields in the same
 * order, and CREATOR hands those parcels to that constructor.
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
 * 直播间用户升级自定义消息类
 */
@MessageTag(value = "HY:liveRoomUserLevelUpgrade", flag = MessageTag.NONE)
public class LiveUserLevelUpgradeMessage extends MessageContent {

    private String user_nickname; // 昵称
    private int new_user_level; // 升级后的等级
    private String new_user_level_name; // 升级后的等级名称

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getNew_user_level() {
        return new_user_level;
    }

    public void setNew_user_level(int new_user_level) {
        this.new_user_level = new_user_level;
    }

    public String getNew_user_level_name() {
        return new_user_level_name;
    }

    public void setNew_user_level_name(String new_user_level_name) {
        this.new_user_level_name = new_user_level_name;
    }

    public LiveUserLevelUpgradeMessage() {

    }

    /**
     * Rebuilds the message from encoded bytes; a JSONException is logged and swallowed, leaving
     * the fields at null, 0 and null instead of failing the caller.
     */
    public LiveUserLevelUpgradeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Absent keys do not fail: the two names fall back to an empty string and the level to
            // 0, so a bare {} decodes as "", 0, "".
            user_nickname = jsonObject.optString("user_nickname");
            new_user_level = jsonObject.optInt("new_user_level");
            new_user_level_name = jsonObject.optString("new_user_level_name");
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_nickname", user_nickname);
            jsonObject.put("new_user_level", new_user_level);
            // A null name is dropped rather than written as JSON null, so it comes back from
            // decoding as "" rather than null.
            jsonObject.put("new_user_level_name", new_user_level_name);
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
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
        // Order is string, int, string; the Parcel constructor mirrors it and must be changed
        // together with this method.
        dest.writeString(this.user_nickname);
        dest.writeInt(this.new_user_level);
        dest.writeString(this.new_user_level_name);
    }

    protected LiveUserLevelUpgradeMessage(Parcel in) {
        this.user_nickname = in.readString();
        this.new_user_level = in.readInt();
        this.new_user_level_name = in.readString();
    }

    /**
     * Android uses this to turn a parcel back into an object; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<LiveUserLevelUpgradeMessage> CREATOR = new Parcelable.Creator<LiveUserLevelUpgradeMessage>() {
        @Override
        public LiveUserLevelUpgradeMessage createFromParcel(Parcel source) {
            return new LiveUserLevelUpgradeMessage(source);
        }

        @Override
        public LiveUserLevelUpgradeMessage[] newArray(int size) {
            return new LiveUserLevelUpgradeMessage[size];
        }
    };
}
