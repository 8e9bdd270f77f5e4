/*
 * Announces in the live room that a user shared, carrying the sender's role, id, name, level, VIP
 * and true-love flags and an ExtInfo extension, as a custom RongCloud message under the annotated
 * tag. encode writes these as a UTF-8 JSON object and the byte-array constructor reads the same
 * keys back, with the extension nested under "u_ext" and parsed by Gson. writeToParcel and the
 * Parcel constructor carry the same fields across Android parcels, booleans as single bytes and
 * the extension as a nested Parcelable, and CREATOR connects the Parcel constructor to the
 * framework.
 */
package com.zenvidor.hongyan.android.function.live.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.google.gson.Gson;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息自定义消息类
 */
@MessageTag(value = "HY:Share", flag = MessageTag.NONE)
public class ShareMessage extends MessageContent {

    private int role;
    private int uid;
    private String userName;
    private int level;
    private boolean isVip;
    private boolean isTrueLove;
    private ExtInfo u_ext;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isTrueLove() {
        return isTrueLove;
    }

    public void setIsTrueLove(boolean isTrueLove) {
        this.isTrueLove = isTrueLove;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public ShareMessage() {

    }

    /**
     * Sets every field as given; u_ext may be null, which encode and the parcel methods both
     * handle.
     */
    public ShareMessage(int role, int uid, String userName, int level, boolean isVip, boolean isTrueLove, ExtInfo u_ext) {
        this.role = role;
        this.uid = uid;
        this.userName = userName;
        this.level = level;
        this.isVip = isVip;
        this.isTrueLove = isTrueLove;
        this.u_ext = u_ext;
    }

    /**
     * Decodes bytes from encode; a JSONException is logged and any fields not yet assigned keep
     * their defaults.
     */
    public ShareMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            role = jsonObject.optInt("role");
            uid = jsonObject.optInt("uid");
            // The JSON key is lowercase "username" while the field is userName; encode uses the
            // same key, so both must change together.
            userName = jsonObject.optString("username");
            level = jsonObject.optInt("level");
            isVip = jsonObject.optBoolean("isVip");
            isTrueLove = jsonObject.optBoolean("isTrueLove");
            // The nested object is read back as text and handed to Gson; when the key is absent,
            // optString hands Gson an empty string instead of an object.
            u_ext = new Gson().fromJson(jsonObject.optString("u_ext"), ExtInfo.class);
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("role", role);
            jsonObject.put("uid", uid);
            jsonObject.put("username", userName);
            jsonObject.put("level", level);
            jsonObject.put("isVip", isVip);
            jsonObject.put("isTrueLove", isTrueLove);
            // The key is left out entirely when there is no extension, so a message without one
            // decodes with no "u_ext" entry.
            if (null != u_ext) {
                jsonObject.put("u_ext", u_ext.buildJson());
            }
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
        dest.writeInt(this.role);
        dest.writeInt(this.uid);
        dest.writeString(this.userName);
        dest.writeInt(this.level);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTrueLove ? (byte) 1 : (byte) 0);
        // writeParcelable records a null marker when u_ext is null, so a missing extension
        // survives the round trip as null.
        dest.writeParcelable(this.u_ext, flags);
    }

    /**
     * Reads int, int, string, int, byte, byte, parcelable, the exact sequence writeToParcel
     * writes; reordering one side without the other shifts every later value.
     */
    protected ShareMessage(Parcel in) {
        this.role = in.readInt();
        this.uid = in.readInt();
        this.userName = in.readString();
        this.level = in.readInt();
        this.isVip = in.readByte() != 0;
        this.isTrueLove = in.readByte() != 0;
        // The ExtInfo class loader is passed so the nested object's own creator can be found when
        // it is rebuilt.
        this.u_ext = in.readParcelable(ExtInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShareMessage> CREATOR = new Parcelable.Creator<ShareMessage>() {
        @Override
        public ShareMessage createFromParcel(Parcel source) {
            return new ShareMessage(source);
        }

        @Override
        public ShareMessage[] newArray(int size) {
            return new ShareMessage[size];
        }
    };
}
