/*
 * Broadcasts the state of a live room's true-love group for one user: whether joining is open,
 * whether the user has joined, plus the user's and the host's ids and names, level, VIP and
 * true-love flags and an ExtInfo extension, under the annotated RongCloud tag. encode writes all
 * of this as a UTF-8 JSON object and the byte-array constructor reads the same keys back, with the
 * extension nested under "u_ext" and parsed by Gson. writeToParcel and the Parcel constructor move
 * the same eleven fields through Android parcels in one fixed order, and CREATOR connects that
 * constructor to the framework.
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
 * 直播间真爱团自定义消息类
 */
@MessageTag(value = "HY:liveZhenai", flag = MessageTag.NONE)
public class ZhenAiMessage extends MessageContent {
    private int role;      // 角色
    private boolean isOpenZhenai;     // 是否开启加入真爱团  true:开启  false:关闭
    private boolean isAttented;  // 是否已加入真爱团

    private int userId;  //用户id
    private int girlId; //直播间主播id
    private String userName;
    private String girlName;
    private int level; // 用户等级
    private boolean isVip;
    private boolean isTrueLove;
    private ExtInfo u_ext;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isAttented() {
        return isAttented;
    }

    public void setIsAttented(boolean isAttented) {
        this.isAttented = isAttented;
    }

    public boolean isOpenZhenai() {
        return isOpenZhenai;
    }

    public void setIsOpenZhenai(boolean isOpenZhenai) {
        this.isOpenZhenai = isOpenZhenai;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGirlId() {
        return girlId;
    }

    public void setGirlId(int girlId) {
        this.girlId = girlId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGirlName() {
        return girlName;
    }

    public void setGirlName(String girlName) {
        this.girlName = girlName;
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

    public ZhenAiMessage() {

    }

    /**
     * Sets all eleven fields as given; u_ext may be null, which both encode and writeToParcel
     * handle.
     */
    public ZhenAiMessage(int role, boolean isOpenZhenai, boolean isAttented, int userId, int girlId, String userName, String girlName, int level, boolean isVip, boolean isTrueLove, ExtInfo u_ext) {
        this.role = role;
        this.isOpenZhenai = isOpenZhenai;
        this.isAttented = isAttented;
        this.userId = userId;
        this.girlId = girlId;
        this.userName = userName;
        this.girlName = girlName;
        this.level = level;
        this.isVip = isVip;
        this.isTrueLove = isTrueLove;
        this.u_ext = u_ext;
    }

    /**
     * Decodes bytes from encode; malformed JSON is logged and the fields keep whatever they held,
     * defaults if not yet assigned.
     */
    public ZhenAiMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Every opt getter falls back instead of throwing: ints to 0, booleans to false,
            // strings to "", so {} decodes as role 0, both group flags false, empty names.
            role = jsonObject.optInt("role");
            isOpenZhenai = jsonObject.optBoolean("isOpenZhenai");
            isAttented = jsonObject.optBoolean("isAttented");
            userId = jsonObject.optInt("userId");
            girlId = jsonObject.optInt("girlId");
            // Both name keys are lowercase ("username", "girlname") although the fields are
            // camel-case; encode uses the same spellings.
            userName = jsonObject.optString("username");
            girlName = jsonObject.optString("girlname");
            level = jsonObject.optInt("level");
            isVip = jsonObject.optBoolean("isVip");
            isTrueLove = jsonObject.optBoolean("isTrueLove");
            // The nested extension is re-read as text and parsed by Gson; a missing key means Gson
            // receives an empty string.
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
            jsonObject.put("isOpenZhenai", isOpenZhenai);
            jsonObject.put("isAttented", isAttented);
            jsonObject.put("userId", userId);
            jsonObject.put("girlId", girlId);
            // A null name removes its key instead of writing JSON null, so it decodes back as ""
            // rather than null.
            jsonObject.put("username", userName);
            jsonObject.put("girlname", girlName);
            jsonObject.put("level", level);
            jsonObject.put("isVip", isVip);
            jsonObject.put("isTrueLove", isTrueLove);
            // u_ext is written only when present, so its absence on the wire means no extension.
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

    /**
     * Written as int, byte, byte, int, int, string, string, int, byte, byte, parcelable; the
     * Parcel constructor must read the same sequence, so any new field has to be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.role);
        // Each boolean takes one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.isOpenZhenai ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAttented ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userId);
        dest.writeInt(this.girlId);
        dest.writeString(this.userName);
        dest.writeString(this.girlName);
        dest.writeInt(this.level);
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTrueLove ? (byte) 1 : (byte) 0);
        // A null u_ext is recorded as a null marker and comes back as null.
        dest.writeParcelable(this.u_ext, flags);
    }

    protected ZhenAiMessage(Parcel in) {
        this.role = in.readInt();
        this.isOpenZhenai = in.readByte() != 0;
        this.isAttented = in.readByte() != 0;
        this.userId = in.readInt();
        this.girlId = in.readInt();
        this.userName = in.readString();
        this.girlName = in.readString();
        this.level = in.readInt();
        this.isVip = in.readByte() != 0;
        this.isTrueLove = in.readByte() != 0;
        // Passing ExtInfo's class loader lets the nested parcelable's creator be located when
        // reading.
        this.u_ext = in.readParcelable(ExtInfo.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild a message from a parcel; newArray just allocates
     * an empty array of the requested length.
     */
    public static final Parcelable.Creator<ZhenAiMessage> CREATOR = new Parcelable.Creator<ZhenAiMessage>() {
        @Override
        public ZhenAiMessage createFromParcel(Parcel source) {
            return new ZhenAiMessage(source);
        }

        @Override
        public ZhenAiMessage[] newArray(int size) {
            return new ZhenAiMessage[size];
        }
    };
}
