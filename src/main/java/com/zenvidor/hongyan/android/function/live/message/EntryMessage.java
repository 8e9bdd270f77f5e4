/*
 * Carries a user's entry into a live room as Rong IM message content tagged HY:liveEnter. The
 * object moves between three forms: a UTF-8 JSON byte array built by encode() and read back by the
 * byte[] constructor, an Android Parcel written by writeToParcel() and rebuilt through CREATOR and
 * the protected Parcel constructor, and plain fields set through the setters or the all-fields
 * constructor. In each writer and reader pair the JSON keys and the Parcel field order must match,
 * since neither side checks names or counts. LiveUserbean copies the user fields out of this
 * message.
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
 * 进入直播间消息类
 */
@MessageTag(value = "HY:liveEnter", flag = MessageTag.NONE)
public class EntryMessage extends MessageContent {

    private int uid;                      // 用户id
    private int privatevip;               // 普通vip
    private int svip;                     // 年费vip
    private String header;                // 用户头像
    private int level;                    // 用户等级
    private String nickname;              // 昵称
    private int person_num;               // 直播间观众人数
    private int role;
    private boolean have_consume;         // 是否消费过
    /**
     * Optional; encode() leaves the u_ext key out when this is null, and the byte[] constructor
     * turns a missing key back into null.
     */
    private ExtInfo u_ext;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public boolean isVip() {
        // 包括年费会员及vip
        return privatevip == 1 || svip == 1;
    }

    public boolean isSvip() {
        return svip == 1;
    }

    public boolean isPrivateVip() {
        return privatevip == 1;
    }

    public int getPrivatevip() {
        return privatevip;
    }

    public void setPrivatevip(int privatevip) {
        this.privatevip = privatevip;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPerson_num() {
        return person_num;
    }

    public void setPerson_num(int person_num) {
        this.person_num = person_num;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isHave_consume() {
        // Reports true whenever svip is 1, even if the stored flag is false; encode() and
        // writeToParcel() send the raw field, so a message with svip 1 and have_consume false
        // still carries false when sent.
        return have_consume || svip == 1;
    }

    public void setHave_consume(boolean have_consume) {
        this.have_consume = have_consume;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public EntryMessage() {

    }

    public EntryMessage(int uid, int privatevip, int svip, String header, int level, String nickname,
                        int person_num, int role, boolean have_consume, ExtInfo u_ext) {
        this.uid = uid;
        this.privatevip = privatevip;
        this.svip = svip;
        this.header = header;
        this.level = level;
        this.nickname = nickname;
        this.person_num = person_num;
        this.role = role;
        this.have_consume = have_consume;
        this.u_ext = u_ext;
    }

    /**
     * Absent keys fall back to the org.json defaults of 0 for numbers, an empty string for text
     * and false for the boolean, so a decoded message never has a null header or nickname. UTF-8
     * is a charset every Java platform must support, so the empty catch is not expected to run.
     */
    public EntryMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            setUid(jsonObj.optInt("uid"));
            setPrivatevip(jsonObj.optInt("privatevip"));
            setSvip(jsonObj.optInt("svip"));
            setHeader(jsonObj.optString("header"));
            setLevel(jsonObj.optInt("level"));
            setNickname(jsonObj.optString("nickname"));
            setPerson_num(jsonObj.optInt("person_num"));
            role = jsonObj.optInt("role");
            have_consume = jsonObj.optBoolean("have_consume");
            // When the key is absent optString gives an empty string and Gson returns null, which
            // matches encode() leaving the key out for a null u_ext.
            u_ext = new Gson().fromJson(jsonObj.optString("u_ext"), ExtInfo.class);
        } catch (JSONException e) {
            // The opt readers do not throw, so a JSONException comes from malformed text and
            // leaves every field at its default; it is only logged, not passed to the caller.
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * 将消息转换成byte数组
     * @see MessageContent#encode()
     */
    @Override
    public byte[] encode() {
        // Android's put() removes the key when given a null value, so a null header or nickname is
        // left out of the JSON and decodes as an empty string.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("privatevip", privatevip);
            jsonObj.put("svip", svip);
            jsonObj.put("header", header);
            jsonObj.put("level", level);
            jsonObj.put("nickname", nickname);
            jsonObj.put("person_num", person_num);
            jsonObj.put("role", role);
            jsonObj.put("have_consume", have_consume);
            if (u_ext != null) {
                jsonObj.put("u_ext", u_ext.buildJson());
            }
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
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
        // Fields are written in a fixed order that the Parcel constructor reads back with the same
        // order and types; adding a field means changing both places together. writeParcelable
        // accepts null, so a missing u_ext comes back as null.
        dest.writeInt(this.uid);
        dest.writeInt(this.privatevip);
        dest.writeInt(this.svip);
        dest.writeString(this.header);
        dest.writeInt(this.level);
        dest.writeString(this.nickname);
        dest.writeInt(this.person_num);
        dest.writeInt(this.role);
        // The flag travels as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.have_consume ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.u_ext, flags);
    }

    protected EntryMessage(Parcel in) {
        this.uid = in.readInt();
        this.privatevip = in.readInt();
        this.svip = in.readInt();
        this.header = in.readString();
        this.level = in.readInt();
        this.nickname = in.readString();
        this.person_num = in.readInt();
        this.role = in.readInt();
        this.have_consume = in.readByte() != 0;
        this.u_ext = (ExtInfo) in.readParcelable(ExtInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<EntryMessage> CREATOR = new Parcelable.Creator<EntryMessage>() {
        @Override
        public EntryMessage createFromParcel(Parcel source) {
            return new EntryMessage(source);
        }

        @Override
        public EntryMessage[] newArray(int size) {
            return new EntryMessage[size];
        }
    };
}
